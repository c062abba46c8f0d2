/*
 * Shows a helper screen picked by a type string passed in the arguments Bundle, and wires its
 * single start button. newInstance stores the type under EXTRA_TYPE. onCreateView reads it back
 * into mapType, inflates the layout and then calls initButtons, which tags the button with the
 * same constant object. onClick compares that tag by reference to choose what to do, and for
 * MAPLOCALIZAR it opens the tutorial activity.
 */
package com.dalvinor.fragments.encontra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e180.fordmobile.R;
import com.e180.fordmobile.TutorialActivity;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fragments.FragmentBase;

public class EncontraHelperFragment extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "EncontraHelperFragment";
	/**
	 * Bundle key that newInstance writes and onCreateView reads.
	 */
	public static final String EXTRA_TYPE = "EXTRA_IMAGE";
	public static final String MAPREGISTRAR = "MAPREGISTRAR";
	public static final String MAPLOCALIZAR = "MAPLOCALIZAR";
	/**
	 * Holds the same text as MAPLOCALIZAR, so passing this value selects the same branches as
	 * MAPLOCALIZAR.
	 */
	public static final String MAPTUTORIAL = "MAPLOCALIZAR";
	private View view;
	
	private String mapType = new String();

	/**
	 * The type travels in the arguments Bundle, which the framework keeps with the fragment, so
	 * onCreateView can still read it after the fragment is recreated.
	 */
	public static final EncontraHelperFragment newInstance(String item) {
		EncontraHelperFragment f = new EncontraHelperFragment();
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
		mapType = getArguments().getString(EXTRA_TYPE);

		// The type must equal one of the constants; otherwise view is never inflated, stays null
		// on first creation, and the lookup in initButtons throws.
		if(mapType.equals(MAPREGISTRAR)) {
			view = inflater.inflate(R.layout.maphelpertutorialfragment, container, false);
		}
		else if(mapType.equals(MAPLOCALIZAR)) {
			view = inflater.inflate(R.layout.maphelpertutorialfragment, container, false);
		}
		else if(mapType.equals(MAPLOCALIZAR)) {
			view = inflater.inflate(R.layout.maphelpertutorialfragment, container, false);
		}
		
		// Must come after inflation because it looks the button up inside view.
		initButtons();
		
        return view;
    }
    
    private void initButtons() {
    	if(mapType.equals(MAPREGISTRAR)) {
    		Button btnAction = (Button) view.findViewById(R.id.qr_btn_comenzar);
    		// The tag is the constant object itself, which is what lets the == test in onClick
    		// match it.
    		btnAction.setTag(MAPREGISTRAR);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    	else if(mapType.equals(MAPLOCALIZAR)) {
    		Button btnAction = (Button) view.findViewById(R.id.qr_btn_comenzar);
    		btnAction.setTag(MAPLOCALIZAR);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    	else if(mapType.equals(MAPLOCALIZAR)) {
    		Button btnAction = (Button) view.findViewById(R.id.qr_btn_comenzar);
    		btnAction.setTag(MAPLOCALIZAR);
        	btnAction.setOnClickListener(this);
        	Utilities.buttonEffect(btnAction);
    	}
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "DestroyView");
        // Clears every child of the parent, not only this view, so the view is left without a
        // parent when the fragment's view is destroyed.
        if(view!=null) {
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
		// Tags are compared by reference, and this works because initButtons stored these very
		// constants; the MAPREGISTRAR branch takes no action.
		if (view.getTag() == MAPREGISTRAR)
		{
			
		}
		if (view.getTag() == MAPLOCALIZAR)
		{
			Intent intent = new Intent(getActivity(), TutorialActivity.class);	
			// Passes TutorialActivity.MAPTUTORIAL under EXTRA_TUTORIAL for the started activity to
			// read.
			intent.putExtra(TutorialActivity.EXTRA_TUTORIAL, TutorialActivity.MAPTUTORIAL);
			startActivity(intent);
			// Called right after startActivity so that the fade animations replace the default
			// transition for this launch.
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}
