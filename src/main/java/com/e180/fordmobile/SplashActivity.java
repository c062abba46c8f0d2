/*
 * Shows a full-screen splash, waits two seconds, then asks the shared connection object from the
 * ResourcesFord singleton for the general data. A parsed reply is stored back in that singleton
 * and the screen hands over to VideoSplashActivity, finishing itself. A failed request or an
 * unparsable reply shows a dialog whose button ends the process. The delayed request and its
 * cancellation in onDestroy share the handler and the task field.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.e180.fordmobile.utils.ResourcesFord;
import com.dalvinor.fordentities.General;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private final String TAG = "SplashActivity";

	private ResourcesFord resourcesFord = null;
	private static Runnable launchDownloadTask = null;
	private MyHandler handler;
	/**
	 * Runs when the general request completes; a JSONException from building or parsing the object
	 * leads to the same exit dialog as a request error.
	 */
	private ManagerConnection.ConnectionHandlerResponseBody responseGeneral = new ManagerConnection.ConnectionHandlerResponseBody() {
		@Override
		public void onSuccess(String response) {
			try {
				General generalResponse = JsonParser.ParserGeneral(new JSONObject(response));
				resourcesFord.setGeneralResponse(generalResponse);
				startApp();
			} catch (JSONException e) {
				e.printStackTrace();
				alertDialog();
			}
		}
		
		@Override
		public void onError(String response) {
			alertDialog();
		}
	};
		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_splash);
		resourcesFord = ResourcesFord.getInstance(getApplicationContext());
        
        launchDownloadTask = new Runnable() {
        	@Override
        	public void run() {
        		ConnectionsWSFord connWsFord = resourcesFord.getConnWsFord();
        		connWsFord.getGeneral(responseGeneral);
        	}
        };
        
        // A plain Handler created on the main thread posts to that thread's looper, so the request
        // starts on the UI thread 2000 ms after onCreate.
        handler = new MyHandler();
        handler.postDelayed(launchDownloadTask, 2000);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A splash left within the two seconds makes no request.
    	handler.removeCallbacks(launchDownloadTask);
    	Log.i(TAG, "Destroy");
    }
    
    private void startApp() {
    	Intent intent = new Intent(this, VideoSplashActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
    }
    
    private static class MyHandler extends Handler {}
    
    private void alertDialog()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this)
    	.setMessage("Error")
    	.setNeutralButton("Accept", new DialogInterface.OnClickListener() 
    	{			
    		@Override
    		public void onClick(DialogInterface dialog, int id)
    		{
    			dialog.dismiss();   
    			// System.exit(0) ends the whole process, not just this screen.
    			System.exit(0);
    		}
    	});

    	alert.show();
    }
}
