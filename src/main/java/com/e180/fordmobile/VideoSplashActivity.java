/*
 * Plays a bundled intro video full screen and, when it completes, opens MainActivity and closes
 * itself. A general-data callback is also defined: it stores the parsed reply in ResourcesFord and
 * calls startApp. startApp opens MainActivity only while neither the video nor a server request is
 * marked as running. A parse or request failure shows a dialog that ends the process.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.e180.fordmobile.utils.ResourcesFord;
import com.dalvinor.fordentities.General;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSplashActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {
	
	private final String TAG = "SplashActivity";
	
	private ResourcesFord resourcesFord = null;
	private static Runnable launchDownloadTask = null;
	private boolean isVideoPlaying = false;
	private boolean isDownloadingFromServer = false;
	/**
	 * Clears the downloading flag before startApp so its guard can pass once the video is no
	 * longer marked as playing.
	 */
	private ManagerConnection.ConnectionHandlerResponseBody responseGeneral = new ManagerConnection.ConnectionHandlerResponseBody() {
		@Override
		public void onSuccess(String response) {
			try {
				General generalResponse = JsonParser.ParserGeneral(new JSONObject(response));
				resourcesFord.setGeneralResponse(generalResponse);
				isDownloadingFromServer = false;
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
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_video_splash);
        
		resourcesFord = ResourcesFord.getInstance(getApplicationContext());
		        
        launchDownloadTask = new Runnable() {
        	@Override
        	public void run() {
        		// Set before the request so startApp cannot open the main screen while the reply
        		// is pending.
        		isDownloadingFromServer = true;
        		ConnectionsWSFord connWsFord = resourcesFord.getConnWsFord();
        		connWsFord.getGeneral(responseGeneral);
        	}
        };
         
        VideoView video = (VideoView)findViewById(R.id.videoView);
        // Raw resources are addressed by package name and resource id, so the path ends in the
        // integer id of R.raw.intro.
        video.setVideoPath("android.resource://com.e180.fordmobile/raw/" + R.raw.intro);
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        // VideoView holds the start request until the video is prepared, so calling start right
        // after setting the path is enough.
        video.start();
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Marks playback as under way; while it is set, startApp returns without doing anything.
		isVideoPlaying = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(TAG, "Destroy");
    }
    
    private void startApp() {
    	// Both flags must be false; for example, a reply that arrives while the intro plays leaves
    	// isVideoPlaying true, so nothing happens.
    	if(!isVideoPlaying && !isDownloadingFromServer) {
	    	Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
    	}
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
    			// Ends the whole process instead of only this activity.
    			System.exit(0);
    		}
    	});

    	alert.show();
    }
}
