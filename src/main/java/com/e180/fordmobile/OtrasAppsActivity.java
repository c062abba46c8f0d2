/*
 * Lists other apps fetched from the web service, sorted with CustomComparator, and opens
 * OtrasAppItemDetail for a tapped entry. onCreate starts getApps with the handler field. A
 * response that parses fills the list and is then stored in the cache. A network error, or a
 * response that fails to parse, falls back to the cached JSON. After a fallback, one dialog tells
 * the user either that cached content is shown or that there is no connection.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.e180.fordmobile.list.ItemApp;
import com.e180.fordmobile.utils.AdapterGeneric;
import com.e180.fordmobile.utils.CustomComparator;
import com.e180.fordmobile.utils.Item;
import com.dalvinor.fordentities.App;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.CacheManager;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtrasAppsActivity extends Activity {
	
	private ListView lvApps;
	private List<Item> itemsList = null;

	/**
	 * new JSONObject throws on text that is not JSON, and a false from loadFromResponse is turned
	 * into a JSONException, so both cases reach the same cache fallback. The response is cached
	 * only after it has loaded.
	 */
	ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {
		
		@Override
		public void onSuccess(String response) {
			try {
				if(!loadFromResponse(new JSONObject(response))){
					throw new JSONException("");
				}
				CacheManager.getInstance(OtrasAppsActivity.this).setResponseApps(OtrasAppsActivity.this, response);
			}catch (JSONException e) {
				e.printStackTrace();
				tryLoadFromCache();
			}
		}
		
		@Override
		public void onError(String response) {
			tryLoadFromCache();
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otrasappsactivity);
		initComponents();
		prepareActionBar();
		ConnectionsWSFord connection = new ConnectionsWSFord(this);
		connection.getApps(handler);
			
	}

	private void prepareActionBar() {		
		ImageView ivBtnMenuSliding = (ImageView)findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			onBackPressed();
	            }
	        });
	}
	
	private void initComponents() {
		String title = getString(R.string.title_masdeford);
		TextView tvTitleTop  = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		lvApps =(ListView)findViewById(R.id.lv_apps);
		
	}
	
	private void tryLoadFromCache() {
		boolean isFromCache = false;
		// A cache that parses leads to the cached-content dialog; a missing cache or one that does
		// not parse leads to the no-internet dialog.
		JSONObject cache = CacheManager.getInstance(OtrasAppsActivity.this).getCacheJSON(CacheManager.CacheType.CACHE_APP);
		if(cache != null){
			isFromCache = loadFromResponse(cache);
		}
		showLoadInfoDialog(isFromCache);
	}
	
	/**
	 * Returns false only when JsonParser gives null, and then leaves the list untouched. Items are
	 * appended to itemsList rather than replacing its contents.
	 */
	private boolean loadFromResponse(JSONObject response) {
		List<App> listAppResponse = JsonParser.parserApps(response);
		if (listAppResponse != null){
			if (itemsList == null) {
				itemsList =new ArrayList<Item>();
			}
			Collections.sort(listAppResponse, new CustomComparator());

			int positionDividedBy4 = 0;
			for (int indexApp = 0; indexApp < listAppResponse.size(); indexApp++) {
				App app= listAppResponse.get(indexApp);
				ItemApp item = new ItemApp();
				item.setData(app);

				// Positions cycle 0, 1, 2, 3 and back to 0, so six apps get the positions 0, 1, 2,
				// 3, 0, 1.
				item.setPosition(positionDividedBy4);
				if (++positionDividedBy4 > 3) {
					positionDividedBy4 = 0;
				}

				itemsList.add(item);
			}
			
			// An existing AdapterGeneric is given the list and notified; otherwise a new one is
			// created. The click listener is set on both paths.
			if (lvApps.getAdapter() instanceof AdapterGeneric) {
				AdapterGeneric adapter = (AdapterGeneric) lvApps.getAdapter();
				adapter.setItemsList(itemsList); 
				adapter.notifyDataSetChanged();
				lvApps.refreshDrawableState();
				lvApps.setOnItemClickListener(listListener);
			} else {
				lvApps.setAdapter(new AdapterGeneric(this,itemsList));
				lvApps.setOnItemClickListener(listListener);
			}
			return true;
		}
		return false;
	}

	private void showLoadInfoDialog(boolean isFromCache){
		// Called only after a fallback, so in that case one of the two dialogs always appears.
		if(!isFromCache){
			OtrasAppsActivity.this.onInternetError();
		}else{
			OtrasAppsActivity.this.onCacheContentAlert();
		}
	}
	
	public void onInternetError(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.nointernetdialog))
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void onCacheContentAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.oncachedialog))
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("LIST", "OnItemClick");
			// Only App data opens the detail screen. It travels as a Serializable under
			// OtrasAppItemDetail.APP_ITEM, which that screen needs in order to load.
			if(itemsList.get(position).getData() instanceof App){
				Intent detail = new Intent(OtrasAppsActivity.this, OtrasAppItemDetail.class);
				detail.putExtra(OtrasAppItemDetail.APP_ITEM, (Serializable)itemsList.get(position).getData());
				startActivity(detail);
			}
		}
	};
	
}
