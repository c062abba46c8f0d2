/*
 * Shows one tutorial page. newInstance stores a drawable resource id in the fragment's arguments,
 * and onCreateView reads it back and sets it on the layout's image view. Because the id travels in
 * the arguments, it is still available when the framework recreates the fragment.
 */
package com.e180.fordmobile.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e180.fordmobile.R;

public class TutorialFragment extends Fragment
{
	public static final String EXTRA_IMAGE = "EXTRA_IMAGE";

	public static final TutorialFragment newInstance(int imageResource)
	{		
		TutorialFragment tutorialFragment = new TutorialFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt(EXTRA_IMAGE, imageResource);
		tutorialFragment.setArguments(bundle);
		return tutorialFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		// The fragment must come from newInstance; without arguments, getArguments() returns null
		// and this line throws.
		int imageResId =  getArguments().getInt(EXTRA_IMAGE);

		View rootView = inflater.inflate(R.layout.tutorialpagefragment, container, false);
		ImageView ivTutorial = (ImageView)rootView.findViewById(R.id.imageView);
		ivTutorial.setImageResource(imageResId);

		return rootView;
	}
}
