/*
 * Shows one news item received as a serialized News extra: a header that holds either a remote
 * picture or a streamed video, then the title, then a description whose tapped links open in the
 * in-app browser. onCreate reads the extras and calls initComponents to bind the views, and
 * loadData and PlayVideo later write into those views, so that order must hold. When the picture
 * download fails, the picture path falls back to a copy that CacheManager saved earlier in
 * internal storage. Link taps come back through the handler field, which is passed to
 * LinkMovementMethodExt as the target for its messages.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.News;
import com.dalvinor.net.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;

public class NovedadesActivity extends Activity {

	private TextView tvTitle;
	private TextView tvDescription;
	private ImageView ivHeader;
	private RelativeLayout headerLayout;
	private VideoView videoView;
	private ProgressBar progressLay;
	/**
	 * Set once from the "novedad" extra, and loadData uses it without a null check, so the extra
	 * is required.
	 */
	private News novedad;
	/**
	 * Selects one of four border drawables in loadImage; a missing extra gives 0.
	 */
	private int imageType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novedadesactivity);		
		novedad = (News) getIntent ().getSerializableExtra ("novedad");
		imageType = getIntent().getIntExtra("image", 0);
		// Must run before loadData, which writes into the views found here.
		initComponents();
		loadData();
		prepareActionBar();
	}
	
	private void prepareActionBar() {
		ImageView ivBtnMenuSliding = (ImageView)findViewById(R.id.iv_menu_icon_actionbar);
		// On this screen the menu icon is reused as a back arrow.
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			onBackPressed();
	            }
	        });
	}
		
	private void loadData(){
		// A picture takes priority over a video. The literal text "null" counts as no picture,
		// just like an empty string. getPicture() itself must not return null, or the equals call
		// throws.
		if(!novedad.getPicture().equals("null")&& novedad.getPicture().length()>0){
			ImageLoader.getInstance().displayImage("http://backends.example/app/files/uploads/" + novedad.getPicture(), ivHeader, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri,View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				 // When the download fails, look for a copy stored under the file name
				 // CacheManager derives from the same URI. Show the placeholder drawable when
				 // there is no copy or the URI cannot be parsed.
				 try {
					Bitmap bitmap = CacheManager.loadBitmapFromInternalStorage(NovedadesActivity.this, CacheManager.getFileName(new URL(imageUri)));
					if(bitmap==null){
						((ImageView)view).setImageResource(R.drawable.image_load_720);
					}else{
						((ImageView)view).setImageBitmap(bitmap);	
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					((ImageView)view).setImageResource(R.drawable.image_load_720);
				}
				 
			}

			@Override
			public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
				try {
					// Saving each successful download is what lets the failure branch above find a
					// copy on a later load.
					CacheManager.saveBitmapToInternalStorage(NovedadesActivity.this, loadedImage, CacheManager.getFileName(new URL(imageUri)));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
			// A picture is shown, so the video view is hidden, while the header layout stays
			// visible.
			videoView.setVisibility(View.GONE);	
		}else if(!novedad.getVideo().equals("null")){
			PlayVideo();
		}else{
			// Neither picture nor video is present, so the whole header area is removed from the
			// layout.
			headerLayout.setVisibility(View.GONE);
		}
		tvTitle.setText(novedad.getTitle());	
		tvDescription.setText(novedad.getDesc());
		// Gives handler to the custom movement method so that taps on URLSpan links reach it as
		// messages.
		tvDescription.setMovementMethod (LinkMovementMethodExt.getInstance (handler, URLSpan.class));
		
	}
	
	private void loadImage(ImageView imageDetail) {
		// Values 0 to 3 map to the four detail drawables; any other value leaves the layout's own
		// image in place.
		switch (imageType) {
		case 0:
			imageDetail.setImageResource(R.drawable.novedades_list_detail1);
			break;
		case 1:
			imageDetail.setImageResource(R.drawable.novedades_list_detail2);
			break;
		case 2:
			imageDetail.setImageResource(R.drawable.novedades_list_detail3);
			break;
		case 3:
			imageDetail.setImageResource(R.drawable.novedades_list_detail4);
			break;
		}		
	}
	
	private void initComponents() {
		ivHeader = (ImageView) findViewById(R.id.iv_novedades_header);
		ImageView ivDetail = (ImageView) findViewById(R.id.iv_novedades_borderdetail);
		loadImage(ivDetail);
		tvTitle = (TextView) findViewById(R.id.tv_novedades_title);
		tvDescription = (TextView) findViewById(R.id.tv_novedades_description);
		headerLayout = (RelativeLayout) findViewById(R.id.headerlay);
		videoView = (VideoView) findViewById(R.id.videoview);
		progressLay = (ProgressBar)findViewById(R.id.progressBar);
		// This button closes the screen with finish(), while the action-bar arrow goes through
		// onBackPressed().
		Button btnNovedades = (Button) findViewById(R.id.btn_novedades_button);
		Utilities.buttonEffect(btnNovedades);
		String title = getString(R.string.title_novedades);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		
		btnNovedades.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void PlayVideo()
	{
		
		try
		{
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			Uri video = Uri.parse("http://backends.example/app/files/uploads/" + novedad.getVideo());
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(video);
						
			videoView.requestFocus();
			// Streaming starts asynchronously. The spinner is hidden and playback begins only once
			// the player reports it is prepared.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp) {
					progressLay.setVisibility(View.GONE);
					videoView.start();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					progressLay.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
					return true;
				}
			});
		}
		catch(Exception e)
		{
			// An exception during setup only hides the spinner; the header stays visible.
			progressLay.setVisibility(View.GONE);
			System.out.println("Video Play Error :"+e.toString());
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.novedades, menu);
		return true;
	}
	
	// 100: a link in the description was tapped; 200: clear the highlight span
	private Handler handler = new Handler () {
        public void handleMessage (Message msg) {
            // Message 100 carries the tapped spans. Each URLSpan among them opens
            // WebBroserActivity with its URL and a fixed title, using a fade transition.
            if (msg.what == 100) {
                MessageSpan ms = (MessageSpan) msg.obj;
                Object [] spans = (Object[]) ms.getObj ();

                for (Object span : spans) {
                    if (span instanceof URLSpan) {
                        System.out.println (((URLSpan) span).getURL ());
                        Intent i = new Intent(NovedadesActivity.this, WebBroserActivity.class);
                        i.putExtra("urlToWeb", ((URLSpan)span).getURL());
                        i.putExtra("title", "Ford Mobile");
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            } else if (msg.what == 200) {
                // Message 200 removes the color span from the view's text, sets the text back and
                // reattaches the movement method so links stay tappable.
                MessageSpan ms = (MessageSpan) msg.obj;
                TextView view = (TextView) ms.getView ();
                Spannable text = (Spannable) view.getText ();

                text.removeSpan(color);

                view.setText(text);
                view.setMovementMethod (LinkMovementMethodExt.getInstance (handler, URLSpan.class));

            }

        }
    };
    
    /**
     * The span that the 200 branch of handler removes from the description text.
     */
    private BackgroundColorSpan color = null;
}
