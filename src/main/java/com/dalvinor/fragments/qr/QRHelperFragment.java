/*
 * Helper screen whose layout and single start control depend on a type string passed in the
 * arguments Bundle. newInstance stores the type under EXTRA_TYPE. onCreateView reads it into
 * qrType, inflates the matching layout, and then calls initButtons to tag R.id.qr_btn_comenzar
 * with the same constant object. onClick compares that tag by reference and opens
 * QRCameraActivity, QRCreateActivity or TutorialActivity, each with a fade transition.
 */
package com.dalvinor.fragments.qr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.TutorialActivity;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fragments.FragmentBase;

public class QRHelperFragment extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "QRHelperFragment";
	/**
	 * Bundle key that newInstance writes and onCreateView reads.
	 */
	public static final String EXTRA_TYPE = "EXTRA_IMAGE";
	public static final String QRCAMERA = "QRCAMERA";
	public static final String QRGENERATE = "QRGENERATE";
	public static final String QRTUTORIAL = "QRTUTORIAL";
	private View view;
	
	/**
	 * Overwritten from the arguments in onCreateView before initButtons reads it.
	 */
	private String qrType = new String();

	/**
	 * The type is kept in the arguments Bundle so it is still there when the framework recreates
	 * the fragment.
	 */
	public static final QRHelperFragment newInstance(String item) {
		QRHelperFragment f = new QRHelperFragment();
		final Bundle bdl = new Bundle(1);
		bdl.putString(EXTRA_TYPE, item);
		f.setArguments(bdl);
		return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	hideLoading();
		// Arguments are set only by newInstance, so a fragment built another way, or one given no
		// type, makes the equals calls below throw on null.
		qrType = getArguments().getString(EXTRA_TYPE);

		// Each type has its own layout. An unknown type inflates nothing, which leaves view null
		// on first creation, and initButtons then throws.
		if(qrType.equals(QRCAMERA)) {
			view = inflater.inflate(R.layout.qrhelpercamerafragment, container, false);
		}
		else if(qrType.equals(QRGENERATE)) {
			view = inflater.inflate(R.layout.qrhelpercreatefragment, container, false);
		}
		else if(qrType.equals(QRTUTORIAL)) {
			view = inflater.inflate(R.layout.qrhelpertutorialfragment, container, false);
		}
		
		// Must run after inflation because it looks up the start control inside view.
		initButtons();
		
        return view;
    }
    
    private void initButtons() {
    	if(qrType.equals(QRCAMERA)) {
    		Button btnAction = (Button) view.findViewById(R.id.qr_btn_comenzar);
    		btnAction.setTag(QRCAMERA);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    	else if(qrType.equals(QRGENERATE)) {
    		// In the create layout the start control is an ImageView rather than a Button, hence
    		// the different cast; all three layouts use the same id.
    		ImageView btnAction = (ImageView) view.findViewById(R.id.qr_btn_comenzar);
    		btnAction.setTag(QRGENERATE);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    	else if(qrType.equals(QRTUTORIAL)) {
    		Button btnAction = (Button) view.findViewById(R.id.qr_btn_comenzar);
    		btnAction.setTag(QRTUTORIAL);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "DestroyView");
        if(view!=null) {
            // Clears every child of the parent, which leaves this view detached when the
            // fragment's view is destroyed.
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }
    
    @Override
	public void onClick(View view) {
    	try {
    		Log.i(TAG, "Button logged " + view.getTag());
    	}
    	catch(Exception e) {
    		Log.i(TAG, "Button logged with null tag");
    	}
		// Reference comparison that works because initButtons tagged the view with these exact
		// constants.
		if (view.getTag() == QRCAMERA)
		{
			Intent intent = new Intent(getActivity(), QRCameraActivity.class);	
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (view.getTag() == QRGENERATE)
		{
			Intent intent = new Intent(getActivity(), QRCreateActivity.class);	
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (view.getTag() == QRTUTORIAL)
		{
			Intent intent = new Intent(getActivity(), TutorialActivity.class);	
			// Passes TutorialActivity.QRTUTORIAL under EXTRA_TUTORIAL for the started activity to
			// read.
			intent.putExtra(TutorialActivity.EXTRA_TUTORIAL, TutorialActivity.QRTUTORIAL);
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}
