/*
 * Fetches the general data with its own connection object and, if the reply names a streaming
 * address, plays that stream in a VideoView with media controls. initUI runs before the request so
 * the callbacks can hide the progress layout. Every failure path sets the internet-error flag in
 * ResourcesFord and closes the screen: an empty address, a player error or a setup exception close
 * it at once, while a request error or bad JSON closes it only after the user accepts a dialog.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.e180.fordmobile.utils.ResourcesFord;
import com.dalvinor.fordentities.General;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class TransmitionActivity extends Activity {

	@SuppressWarnings("unused")
	private static final String YOUTUBEBTN = "YOUTUBEBTN";
	private static final String TAG = "FordLiveFragment";
	VideoView videoView;
	String videourl;
	private ViewGroup container;
	private LayoutInflater inflater;
	RelativeLayout videoLay;
	private RelativeLayout progressLay;
	private RelativeLayout popUpLay;
	private String videoPath;
	private  General generalResponse;
	private ResourcesFord resourcesFord;
	private ImageView ivBtnMenuSliding;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_ford_live);
        
        resourcesFord = ResourcesFord.getInstance(TransmitionActivity.this);
                
    	videoView = (VideoView)findViewById(R.id.videoview);
    	
    	initUI();
    		
    	ConnectionsWSFord connWsFord = new ConnectionsWSFord(TransmitionActivity.this);
		// The handler field is initialised when the activity is constructed, so it is already set
		// here even though it is declared further down.
		connWsFord.getGeneral(handler);
		
		prepareActionBar();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ford_live, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
    
    private void prepareActionBar() {
		
		ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
    
    /**
     * Response callback; a null or zero-length streaming address is treated like a lost connection
     * but closes the screen at once, without the dialog.
     */
    ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {
		@Override
		public void onSuccess(String response) {
			try {
				generalResponse = JsonParser.ParserGeneral(new JSONObject(response));
				videoPath = generalResponse.getVideoStreaming();
				Log.i(TAG, response);
				
				if(videoPath != null && videoPath.length() > 0)
				{
					PlayVideo();
				}
				else
				{
					resourcesFord.setErrorInternet(true);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onInternetError();
			}
		}
		
		@Override
		public void onError(String response) {
			Log.i(TAG, response);
			onInternetError();
		}
	};
	
	private void initUI()
    {
		this.videoLay = (RelativeLayout) findViewById(R.id.lay_live_video);
		this.popUpLay = (RelativeLayout) findViewById(R.id.lay_live_popup);
		this.progressLay = (RelativeLayout) findViewById(R.id.progressLayout);
		
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title); 
		tvTitleTop.setText(R.string.title_transmision_en_vivo);
    }
	
	/**
	 * The flag comes before the dialog, whose Ok button closes the screen. A screen the user has
	 * already left shows no dialog.
	 */
	private void onInternetError() {
		progressLay.setVisibility(View.GONE);
		resourcesFord.setErrorInternet(true);
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setMessage(getString(R.string.nointernetfordlivedialog))
		       .setCancelable(false)
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   finish();
		           }
		       }).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();		
	}

	/**
	 * Swaps the popup layout for the video layout once the stream is ready.
	 */
	private void showVideoView()
	{	
		videoLay.setVisibility(View.VISIBLE);
		popUpLay.setVisibility(View.GONE);
	} 
	
	
	/**
	 * setVideoURI starts preparing the stream asynchronously; hiding the progress, starting
	 * playback and the layout swap all wait for onPrepared.
	 */
	private void PlayVideo() {
		try {

			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			MediaController mediaController = new MediaController(this);
			// The controller is anchored to the VideoView so its play and seek controls appear
			// over the video.
			mediaController.setAnchorView(videoView);
			Uri video = Uri.parse(videoPath);

			videoView.setMediaController(mediaController);
			videoView.setVideoURI(video);

			videoView.requestFocus();
			
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					progressLay.setVisibility(View.GONE);
					videoView.start();
					showVideoView();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					progressLay.setVisibility(View.GONE);
					resourcesFord.setErrorInternet(true);
					finish();
					// Returning true tells MediaPlayer the error is handled, so the completion
					// listener is not called afterwards.
					return true;
				}
			});

		} catch (Exception e) {
			progressLay.setVisibility(View.GONE);
			System.out.println("Video Play Error :" + e.toString());
			resourcesFord.setErrorInternet(true);
			finish();
		}
	}
}
