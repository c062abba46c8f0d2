/*
 * Offers sharing of an app invitation by email, Facebook or Twitter from a custom dialog, and
 * holds helpers around the Facebook SDK Session. Each button is told apart by a string tag set in
 * initUI. Email and Twitter hand an intent to other apps, while Facebook posting goes through
 * ManagerFacebook. checkFacebookLogin makes sure an active Session exists and starts opening it,
 * so a caller must try again until it returns true.
 */
package com.dalvinor.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.ListenerShareFacebook;
import com.e180.fordmobile.utils.ManagerFacebook;
import com.e180.fordmobile.utils.Utilities;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

public class ShareDialog extends DialogFragment implements android.view.View.OnClickListener{

    private static final String TAG = "ShareDialogFragment";
    
	private static final String EMAILBTN = "email";
	private static final String FACEBOOKBTN = "facebook";
	private static final String TWITTERBTN = "twitter";
	private static final String CLOSEBTN = "close";
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){		
		
		Dialog dialog = new Dialog (getActivity(), R.style.CustomDialogTheme);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.sharedialog_fragment, null, false);
		initUI(v);
		
		dialog.setTitle(null);
		dialog.setContentView(v);
		dialog.show();
		
		return dialog;
	}
	
	
	private void initUI(View dialog){
		Button btnEmail = (Button) dialog.findViewById(R.id.masdeford_dialog_btn_email);
		btnEmail.setTag(EMAILBTN);
		btnEmail.setOnClickListener(this);
	
		Button btnFacebook = (Button) dialog.findViewById(R.id.masdeford_dialog_btn_facebook);
		btnFacebook.setTag(FACEBOOKBTN);
		btnFacebook.setOnClickListener(this);
		
		Button btnTwitter = (Button) dialog.findViewById(R.id.masdeford_dialog_btn_twitter);
		btnTwitter.setTag(TWITTERBTN);
		btnTwitter.setOnClickListener(this);
		
		// The close icon gets a tag and a listener but, unlike the three buttons, no button
		// effect.
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_masdeford_dialog_close);
		ivClose.setTag(CLOSEBTN);
		ivClose.setOnClickListener(this);
		
		Utilities.buttonEffect(btnEmail);
		Utilities.buttonEffect(btnFacebook);
		Utilities.buttonEffect(btnTwitter);
	}


	@Override
	public void onClick(View v) {
		// Tags are compared by identity, so only the constants stored in initUI match.
		if(v.getTag() == EMAILBTN){
	    	Intent email = new Intent(Intent.ACTION_SEND);
	    	email.putExtra(Intent.EXTRA_EMAIL, "");
	    	email.putExtra(Intent.EXTRA_SUBJECT, "Descargá la Aplicación ACME APP");
	    	email.putExtra(Intent.EXTRA_TEXT, "Estoy usando ACME APP. Descargala de tu tienda y comenzá a vivir el mundo Acme"
	    									   +" de otra manera.");
	    	// The message/rfc822 type limits the chooser to apps that handle email.
	    	email.setType("message/rfc822");
	    	startActivity(Intent.createChooser(email, "Por favor, seleccione un aplicación:"));
		}
		else if(v.getTag() == FACEBOOKBTN){
			ManagerFacebook managerFacebook = new ManagerFacebook();
			 // Both listener callbacks only log, and the dialog stays open whatever the outcome.
			 managerFacebook.updateStatus("Acme App", "", 
		        		"Estoy usando la nueva aplicación ACME APP. Descargala entrando aquí",
		        		"https://play.google.com/store/apps/details?id=com.e180.fordmobile", "", 
		        		getActivity(), new ListenerShareFacebook(){
		        	@Override
		        	public void onShareFacebookSuccess(){
		        		Log.i("Facebook", "success");
		        	}
		        	@Override
		        	public void onShareFacebookFailure(String error){
		        		Log.i("Facebook", "fail");
		        	}
		        }
		        );
			 Log.i("Facebook", "ligubsuccess");
		}
		else if(v.getTag() == TWITTERBTN){	
		
			// Builds a Twitter web intent with text and url query parameters and lets the system
			// pick the app that opens it.
			String tweetUrl = "https://twitter.com/intent/tweet?text=Estoy usando la nueva aplicación ACME APP. "
								+"Descargala entrando aquí:  &url=https://play.google.com/store/apps/details?id=com.e180.fordmobile";
			Uri uri = Uri.parse(tweetUrl);
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		else if(v.getTag() == CLOSEBTN){
			dismiss();
		}
	}
	
	/**
	 * Does nothing unless the active Session is open; otherwise it shows a feed dialog with msg as
	 * the name and url as the link, and ignores its outcome.
	 */
	public static void postFacebook(Activity activity, String msg, String url){
		Session session = Session.getActiveSession();

		    if (session != null && session.isOpened()) {

		    Bundle params = new Bundle();
		    params.putString("name", msg);
		    params.putString("link", url);

		    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,Session.getActiveSession(),params))
		    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
		        @Override
		        public void onComplete(Bundle values,FacebookException error) {

		        }
		    })
		    .build();
		    feedDialog.show();

		    }
	}
	
	/**
	 * Closes any active Session and clears its tokens, then installs a new, unopened one for
	 * appId; it always returns true.
	 */
	public static boolean createNewSession(Activity activity, String appId){
	    Session session = Session.getActiveSession();
	    
	    if (session != null){
	        session.closeAndClearTokenInformation();
	    }
	    Session.setActiveSession(new Session.Builder(activity).setApplicationId(appId).build());
	    return true;
	    
	}
	
	/**
	 * Returns true only when the active Session is already open. Otherwise it starts a login and
	 * returns false, and the outcome arrives later through the session callback.
	 */
	public boolean checkFacebookLogin(Activity activity) {

	    Session session = Session.getActiveSession();

	    // A missing session, or one whose login failed, is replaced by a new one built from the
	    // "appID" in the "appData" preferences, defaulting to R.string.app_id.
	    if (session == null || session.getState() == SessionState.CLOSED_LOGIN_FAILED){

	        SharedPreferences sharedPreferences = activity.getSharedPreferences("appData", Context.MODE_PRIVATE);

	        session = new Session.Builder(activity.getApplicationContext()).setApplicationId(sharedPreferences.getString("appID", activity.getString(R.string.app_id))).build();
	        Session.setActiveSession(session);
	    }
	    // create the callback object
	    if (!session.isOpened()) {

	        Session.StatusCallback callback = new Session.StatusCallback() {
	            // initialize the boolean to check the status. 
	            private boolean opening = false;

	            @Override
	            public void call(Session session, SessionState state, Exception exception) {

	                if (state == SessionState.OPENING) {
	                  opening = true;
	                }

	                if (state == SessionState.OPENED && opening) {
	                  opening = false;
	                }
	            }

	        };
	        // A session that is neither open nor closed, such as one just built above, is opened
	        // for read; a closed one is replaced through openActiveSession with the login UI
	        // allowed.
	        if (!session.isOpened() && !session.isClosed()) {
	            session.openForRead(new Session.OpenRequest(activity).setCallback(callback));

	        } else {

	            try{
	            Session.openActiveSession(activity, true, callback);
	            }catch(Exception e){}
	        }
	        return false;

	    } else { 
	        return true;
	    }
	}
}
