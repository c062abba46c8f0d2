/*
 * Shows two buttons that open social network pages. The Facebook button always opens the in-app
 * web browser activity. The YouTube button does the same on Honeycomb and later, while older
 * systems hand the link to the YouTube app or, failing that, to any app that views URLs. The
 * buttons are told apart by the string tag set in initButtons.
 */
package com.dalvinor.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.WebBroserActivity;
import com.e180.fordmobile.utils.Utilities;

public class RedesSocialesFragment extends FragmentBase implements android.view.View.OnClickListener{
	
    private static final String TAG = "RedesFragment";
    private static final String FACEBOOKBTN = "facebook";
    private static final String YOUTUBEBTN = "youtube";
    
    /**
     * Inflated once and reused; onDestroyView detaches it from its parent so the next onCreateView
     * can attach it again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	hideLoading();
    	
    	if(container != null)
            container.removeAllViews();
    	 
        if (view == null)
            view = inflater.inflate(R.layout.redessociales_fragment, container, false);
        initButtons();
        
        return view;
    }
    
    /**
     * Runs on every onCreateView, so tags and listeners are set again even on the reused view; it
     * requires the host to be a MainActivity.
     */
    private void initButtons(){
    	
    	Button btnFacebook = (Button) view.findViewById(R.id.redes_btn_facebook);
    	btnFacebook.setTag(FACEBOOKBTN);
    	btnFacebook.setOnClickListener(this);
    	
    	Button btnYoutube = (Button) view.findViewById(R.id.redes_btn_youtube);
    	btnYoutube.setTag(YOUTUBEBTN);
    	btnYoutube.setOnClickListener(this);
    	
    	Utilities.buttonEffect(btnFacebook);
    	Utilities.buttonEffect(btnYoutube);
    	
    	((MainActivity)getActivity()).setActionBarTitle(getString(R.string.title_redes));
    }
    
    @SuppressWarnings("unused")
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
        Log.i(TAG, "DestroyView");
        if (view != null) {
          ViewGroup parentViewGroup = (ViewGroup) view.getParent();
          if (parentViewGroup != null) { parentViewGroup.removeAllViews(); }
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


	@Override
	public void onClick(View v) {
		try{
			Log.i(TAG, "Button logged " + v.getTag());
		}catch(Exception e)
		{
			Log.i(TAG, "Button logged with null tag");
		}
		
   		// Tags are compared by identity, which matches only because initButtons stored these same
   		// constants.
   		if(v.getTag() == FACEBOOKBTN){
   			Intent i = new Intent(getActivity(), WebBroserActivity.class);
			i.putExtra("urlToWeb", "https://www.facebook.com/acmeapp");
			i.putExtra("title", getString(R.string.title_redes));
			startActivity(i);
			// Replaces the default activity transition with a fade in and out.
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
		}
		
   		if(v.getTag() == YOUTUBEBTN){
   			// Below API 11 the link goes to the YouTube app package first; if no such app is
   			// installed, ActivityNotFoundException sends it to any app that can view it.
   			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
   				try {
   					Intent intent = new Intent(Intent.ACTION_VIEW);
   					intent.setPackage("com.google.android.youtube");
   					intent.setData(Uri.parse(getString(R.string.youtube_url)));
   					startActivity(intent);
   				} catch (ActivityNotFoundException ex) {
   					Intent intent = new Intent(Intent.ACTION_VIEW); 
   					intent.setData(Uri.parse(getString(R.string.youtube_url)));
   					startActivity(intent);
   				}
   			}
   			else
   			{
   				// From API 11 on, YouTube opens in the in-app browser with the same extras and
   				// fade transition as Facebook.
   				Intent i = new Intent(getActivity(), WebBroserActivity.class);
   				i.putExtra("urlToWeb", getString(R.string.youtube_url));
   				i.putExtra("title", getString(R.string.title_redes));
   				startActivity(i);
   				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   			}	
		}
	}

}
