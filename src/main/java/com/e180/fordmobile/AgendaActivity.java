/*
 * Shows an event agenda as a list. onCreate shows the loading state and requests the agenda, with
 * results arriving through the handler field. On success the JSON is parsed into the eventResponse
 * field, turned into the items list (one header, then one entry per event), bound to the list, and
 * the raw response is stored in the cache. If parsing fails, returns null, or the request errors,
 * tryLoadFromCache replays the same load path on the cached JSON. It then shows either a notice
 * that cached content is displayed, or a no-internet dialog that closes the screen.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e180.fordmobile.list.ItemAgenda;
import com.e180.fordmobile.list.ItemHeader;
import com.e180.fordmobile.utils.AdapterGeneric;
import com.e180.fordmobile.utils.Item;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.Event;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.CacheManager;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaActivity extends Activity {	 
	private static final String TAG = "AgendaFragment";
	
	private ListView listView; 
	protected List<Event> eventResponse;
	private List<Item> items;
	static public String tittle;
	private int agendaId;
 
	ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {
		
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				if(loadFromResponse(obj)){
					// The cache is written only after loadFromResponse succeeds, so a response
					// that cannot be parsed never replaces the last good copy.
					CacheManager.getInstance(AgendaActivity.this).setResponseAgenda(AgendaActivity.this, response);							
				}else{
					// A null parse result is turned into a JSONException so it shares the catch
					// below with malformed JSON, and both fall back to the cache.
					throw new JSONException("");
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
				tryLoadFromCache();
			}
			// Logging happens after any fallback, so the raw response is logged whether or not it
			// was usable.
			Log.i(TAG, response);				
	
		}
		
		@Override
		public void onError(String response) {
			Log.i(TAG, response);
			// Any request failure goes straight to the cache, which also decides which dialog is
			// shown.
			tryLoadFromCache();
	
	
		}

	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.agenda_fragment);
	
		initUI();	
 
		
		// Puts the screen into its loading state. The same helper with the same two views is
		// called again when loading ends, either in loadFromResponse or in showLoadInfoDialog.
		Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.listView));
		
		ConnectionsWSFord connection = new ConnectionsWSFord(this);
		// The result is not returned here: it reaches onSuccess or onError of the handler field
		// above.
		connection.getAgenda(handler);		
 
		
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
 
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.agenda, menu);
		return true;
	}
 
	private void initUI() {
		listView = (ListView)findViewById(R.id.listView);	
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_actionbar_title);
		tvTitle.setText(R.string.title_agenda);		
	}
	
	
	
	 /**
	  * Rebuilds items from eventResponse, so it must run only after a non-null parse. The header
	  * is always the first item. One data object and one item object are reused as templates, and
	  * each iteration adds option.copy() rather than option itself.
	  */
	 private void generateAgendaListItems() {
			items = new ArrayList<Item>();
			ItemAgenda option = new ItemAgenda();
			ItemAgenda.AgendaData data = new ItemAgenda.AgendaData();
			items.add(new ItemHeader());
			int imageType = 0;
			for (Event event : eventResponse) {
				data.setTitle(event.getTitle());
				// The date slot receives the event's place value, not a date.
				data.setDate(event.getPlace());
				data.setDescription(event.getDesc());
				data.setFrom(event.getFrom());
				data.setTo(event.getTo());
				data.setImageType(imageType);
				option.setData(data.copy());			
				items.add(option.copy());
				// cycle through the image types 0..3
				imageType++;
				// Wraps after 3, so five events get image types 0, 1, 2, 3, 0.
				imageType = imageType > 3 ? 0 : imageType;
			}		
	}
	 
	
	/**
	 * If no agenda cache exists, or it does not parse, isFromCache stays false and the no-internet
	 * dialog follows.
	 */
	private void tryLoadFromCache() {
		boolean isFromCache = false;
		JSONObject cache = CacheManager.getInstance(this).getCacheJSON(CacheManager.CacheType.CACHE_AGENDA);
		if(cache != null){
			isFromCache = loadFromResponse(cache);				
		}							
		showLoadInfoDialog(isFromCache);

	}

		private boolean loadFromResponse(JSONObject response) {
			boolean loaded = false;
			// The field is overwritten on every call, including with null when parsing fails.
			eventResponse = JsonParser.ParserEvents(response, this); 
	
			if (eventResponse != null) {
				generateAgendaListItems();
				AdapterGeneric adapGeneric = new AdapterGeneric(this, items);
				listView.setAdapter(adapGeneric);		
				listView.setDividerHeight(0);				
				// Ends the loading state started in onCreate, now that the adapter holds the
				// items.
				Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.listView));
				loaded = true;
			} 
			
			return loaded;
		}

		/**
		 * true means cached data is already on screen, so only a notice is needed. false means
		 * nothing loaded, so the loading state is ended before the closing dialog.
		 */
		private void showLoadInfoDialog(boolean isFromCache) {

				if (!isFromCache) {
					Utilities.handleLoadingView((RelativeLayout)findViewById(R.id.progressLayout), findViewById(R.id.listView));
					onInternetError();
				} else {
					onCacheContentAlert();
				}		
		
		}
		
		/**
		 * The dialog cannot be cancelled, so its Ok button, which finishes the activity, is the
		 * only way out.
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
		 * Ok only dismisses the dialog, and the cached list stays visible.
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
}
