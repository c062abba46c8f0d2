/*
 * Shows one main event: a header image, date, title, description and an action button. onCreate
 * looks up the views, then loadInfo shows the loading state and requests the data, with the reply
 * arriving through the handler field. A usable reply is displayed and cached; a bad reply or an
 * error falls back to the cached copy and then shows a dialog, as on the agenda screen.
 * loadFromResponse fills nameActivity, url and starWeb, which the button listener reads later.
 * Until a load succeeds, the button does nothing. Depending on the action name, the button either
 * records a target screen on the shared resources singleton and closes, or opens the web browser
 * activity.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e180.fordmobile.utils.ResourcesFord;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.EventMain;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.CacheManager;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EventoActivity extends Activity {
	
	private static final String TAG = "EventoActivity";
	
	private int eventId;
	private ImageView ivHeader;
	private TextView tvFecha;
	private TextView tvTitle;
	private TextView tvDescription;	
	private TextView tvSpecialText;	
	private RelativeLayout btnSpecial;	
	/**
	 * The action name from the last loaded event. It stays null until a load succeeds, and the
	 * click listener ignores the button while it is null.
	 */
	private String nameActivity;
	private String url;
	/**
	 * Prefix put in front of url when opening the browser. loadFromResponse clears it when url
	 * already carries a scheme.
	 */
	private String starWeb = "http://";
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_fragment);		
		initComponents();
		loadInfo(eventId);
		prepareActionBar();	
	
	}
	
	private void prepareActionBar() {
		ImageView ivBtnMenuSliding = (ImageView)findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
	}
	
	private void loadInfo(int eventId)
	{		
		// Enters the loading state over the scroll view. loadFromResponse or showLoadInfoDialog
		// leaves it with the same views.
		Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.scrollView));
		
		ConnectionsWSFord connection = new ConnectionsWSFord(this);
		// The event data comes back through the handler field. Its callbacks use views that
		// initComponents has already set, which is why onCreate calls initComponents first.
		connection.getPrincipal(handler);		
	}
	
	private void initComponents()
	{
		ivHeader = (ImageView)findViewById(R.id.iv_event_header);
		tvFecha = (TextView)findViewById(R.id.tv_event_date);
		tvTitle = (TextView)findViewById(R.id.tv_event_title);
		tvDescription = (TextView)findViewById(R.id.tv_event_description);
		btnSpecial = (RelativeLayout)findViewById(R.id.btn_special_relativelayout);
		tvSpecialText = (TextView)findViewById(R.id.tv_generic_text);		
		
		btnSpecial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Names are compared ignoring case, so "Novedades" and "novedades" take the same
				// branch. A name matching no branch leaves the click without effect.
				if(nameActivity!=null)
					if(nameActivity.equalsIgnoreCase("novedades"))
					{
						// Each named branch sets the come-from-event flag and the fragment name on
						// the singleton before finish(), so both values are in place when this
						// screen closes.
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("novedades");
						finish();
					}
					else if(nameActivity.equalsIgnoreCase("ford_live"))
					{
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("ford_live");
						finish();
					}
					else if(nameActivity.equalsIgnoreCase("redes_sociales"))
					{
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("redes_sociales");
						finish();
					}
					else if(nameActivity.equalsIgnoreCase("mas_de_ford"))
					{
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("mas_de_ford");
						finish();
					}
					else if(nameActivity.equalsIgnoreCase("lector_qr"))
					{
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("lector_qr");
						finish();
					}
					else if(nameActivity.equalsIgnoreCase("encontra_mi_auto"))
					{
						ResourcesFord.getInstance(EventoActivity.this).setComeFromEvent(true);
						ResourcesFord.getInstance(EventoActivity.this).setFragmentToOpen("encontra_mi_auto");
						finish();
					}
				
					else if(nameActivity.equalsIgnoreCase("url"))
					{
						// Unlike the other branches, this one does not finish, so this screen
						// stays below the browser.
						Intent intent = new Intent(EventoActivity.this, WebBroserActivity.class);
						intent.putExtra("urlToWeb",starWeb+url);
						intent.putExtra("title", ResourcesFord.getInstance(EventoActivity.this).getHomeTitle());
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);						
					}
					
					
			}
		});
		Utilities.buttonEffect(btnSpecial);
		
		// The action bar shows the singleton's home title, and the same title is handed to the
		// browser screen.
		String title = ResourcesFord.getInstance(this).getHomeTitle();
		// This local view is the action bar title and hides the tvTitle field, which holds the
		// event title view.
		TextView tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitle.setText(title);
	}
	
	private void tryLoadFromCache() {
		boolean isFromCache = false;
		// Reads the event cache that the handler writes after a successful load.
		JSONObject cache = CacheManager.getInstance(this).getCacheJSON(CacheManager.CacheType.CACHE_EVENTO);
		if(cache != null){
			isFromCache = loadFromResponse(cache);				
		}							
		showLoadInfoDialog(isFromCache);
	}

	/**
	 * Returns true only when the JSON parses into an event, which the handler uses to decide
	 * whether to cache the response.
	 */
	private boolean loadFromResponse(JSONObject response) {
		boolean loaded = false;

		EventMain eventResponse  = JsonParser.ParserEventMain(response);
		if(eventResponse != null){
			
			// The picture field is only a file name appended to a fixed base address. The listener
			// below keeps a local copy of each image for later offline use.
			ImageLoader.getInstance().displayImage("http://backends.example/client/files/uploads/"+
					eventResponse.getPicture(), ivHeader, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// When the download fails, the bitmap saved earlier under the file
							// name derived from the same URL is shown. The placeholder is used if
							// no file exists or the URL is malformed.
							Bitmap bitmap = null;	
							try {
								bitmap = CacheManager.loadBitmapFromInternalStorage(EventoActivity.this, CacheManager.getFileName(new URL(imageUri)));
								if (null == bitmap ) {
									((ImageView)view).setImageResource(R.drawable.image_load_720);
								} else {
									((ImageView)view).setImageBitmap(bitmap);
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
								((ImageView)view).setImageResource(R.drawable.image_load_720);
							}	
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							try {
								// Saves every downloaded header under the same derived file name
								// that onLoadingFailed reads back.
								CacheManager.saveBitmapToInternalStorage(EventoActivity.this, loadedImage, CacheManager.getFileName(new URL(imageUri)));
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
			
			tvDescription.setText(eventResponse.getDesc());
			tvFecha.setText(eventResponse.getDate());
			tvTitle.setText(eventResponse.getTitle());
			tvSpecialText.setText(eventResponse.getSpecial_text());
			// Stored for the click listener. Only "url" needs extra data, read just below.
			nameActivity = eventResponse.getAction();
			if(nameActivity!= null)
				if(nameActivity.equalsIgnoreCase("url"))
				{
					url = eventResponse.getAction_url();
					// only prepend the scheme when the URL does not already carry one
					if(url.regionMatches(true, 0, "https://", 0, 8)||url.regionMatches(true, 0, "http://", 0, 7))
					{
						starWeb = "";
					}
				}
			// Ends the loading state only after the text and action fields are filled.
			Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.scrollView));
			loaded = true;
		}
		
		return loaded;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.evento, menu);
		return true;
	}	
	
	/**
	 * false means nothing could be shown, so the loading state is ended and the closing dialog
	 * appears. true means cached data is on screen and only a notice is needed.
	 */
	private void showLoadInfoDialog(boolean isFromCache) {

		if (!isFromCache) {
			Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.scrollView));
			onInternetError();
		} else {
			onCacheContentAlert();
		}		

	}
	
	/**
	 * The dialog cannot be cancelled, so its Ok button, which finishes this screen, is the only
	 * way to dismiss it.
	 */
	public void onInternetError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.nointernetdialog)).setCancelable(false)
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	
		            	finish();
		            }
		        }).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Ok only closes the dialog, and the cached event stays on screen.
	 */
	public void onCacheContentAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.oncachedialog)).setCancelable(false)
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            }
		        }).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same fade transition as opening the browser.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
	}
	
	/**
	 * Created with the activity, before onCreate, but it only receives callbacks after loadInfo
	 * has sent the request.
	 */
	ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {
		
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				if(loadFromResponse(obj)){
					CacheManager.getInstance(EventoActivity.this).setResponseEvento(EventoActivity.this, response);								
				}else{
					// A null parse is thrown as a JSONException so it shares the cache fallback
					// with malformed JSON.
					throw new JSONException("");
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
				tryLoadFromCache();
			}
			Log.i(TAG, response);
		}
		
		@Override
		public void onError(String response) {
			Log.i(TAG, response);
			// A request error skips parsing and goes straight to the cached event.
			tryLoadFromCache();
		}

	};	
}
