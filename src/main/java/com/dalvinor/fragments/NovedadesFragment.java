/*
 * Shows a list of news items. Each time the view is created it requests the news from the web
 * service, and the handler either builds the list from the response and caches the raw text, or
 * falls back to the cached copy. Parsed News objects are kept in newsResponse, sorted by date, and
 * items holds one row per news in the same order, so a row position also indexes newsResponse.
 * After a failed or cached load, the hosting MainActivity is told which alert to show.
 */
package com.dalvinor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.NovedadesActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.list.ItemNovedades;
import com.e180.fordmobile.utils.AdapterGeneric;
import com.e180.fordmobile.utils.Item;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.fordentities.News;
import com.dalvinor.net.CacheManager;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NovedadesFragment extends FragmentBase implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
    
    private static final String TAG = "NovedadesFragment";
    
    /**
     * Inflated once and reused when the fragment's view is created again; onDestroyView detaches
     * it from its parent so it can be attached once more.
     */
    private View view;
    private List<Item> items;
    
    private ListView listView;

    protected List<News> newsResponse;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	hideLoading();
    	
    	// Clears whatever the container already holds before this fragment's view goes in.
    	if(container != null)
            container.removeAllViews();
    	 
        if (view == null)
            view = inflater.inflate(R.layout.novedades_fragment, container, false);
        
        initUI();
        
        // A new request is sent on every view creation, and its result arrives in handler.
        Utilities.handleLoadingView((RelativeLayout)view.findViewById(R.id.progressLayout), view.findViewById(R.id.listView));
        ConnectionsWSFord connections = new ConnectionsWSFord(getActivity());
        connections.getNovedades(handler);
        return view;
    }

    
    private void initUI(){
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        
        ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.title_novedades));
    }

	/**
	 * Sorts newsResponse in place and rebuilds items from it, one row per news, so the list and
	 * newsResponse share positions.
	 */
	private void generateNewsListItems(){
		items = new ArrayList<Item>();
		
		ItemNovedades option = new ItemNovedades();
        ItemNovedades.NovedadesData data = new ItemNovedades.NovedadesData();
        
        // newest first; dates come as dd-mm-yyyy
	    Collections.sort(newsResponse, new Comparator<News>() {
	        @Override
	        public int compare(News lhs, News rhs) {
	            // Stays -1 if either date is missing or fails to parse, so such a pair is ordered
	            // with lhs first.
	            int  r = -1;
	            
				String[] aux;
	            try {
					int dia, mes, anio;
					Date dateFirst, dateSecond;
		            // Each date is split on '-' and built as Date(year - 1900, month - 1, day), so
		            // "05-03-2014" gives Date(114, 2, 5); comparing the second date to the first
		            // puts later dates ahead.
		            aux = lhs.getDate().split("-");
		            dia = Integer.parseInt(aux[0]);
		            mes = Integer.parseInt(aux[1]);
		            anio = Integer.parseInt(aux[2]);
		            dateFirst = new Date(anio - 1900, mes - 1, dia);
		            
		            aux = rhs.getDate().split("-");
		            dia = Integer.parseInt(aux[0]);
		            mes = Integer.parseInt(aux[1]);
		            anio = Integer.parseInt(aux[2]);
		            dateSecond = new Date(anio - 1900, mes - 1, dia);
		            
		            r = dateSecond.compareTo(dateFirst);     
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return r;
	        }
		});
	    
        // Rows get image types 0, 1, 2 and 3 in turn, so the fifth news is back to 0 and the sixth
        // gets 1.
        int imageType = 0;
        for (News news : newsResponse){
        	    data.setTitle(news.getTitle());
				data.setDescription(news.getDescShort());
				data.setDate(news.getDate());
				data.setImageType(imageType);
				// The same option and data objects are refilled on every pass, and the list
				// receives what copy() returns from them.
				option.setData(data.copy());
				items.add(option.copy());
				imageType++;
				if(imageType > 3)
					imageType = 0;
        }
	}
    
	/**
	 * With no cached JSON, or one that fails to load, showLoadInfoDialog gets false and the
	 * internet error is shown; otherwise the cache alert is shown.
	 */
	private void tryLoadFromCache(){
		
		JSONObject response;
		boolean loaded = false;
		response = CacheManager.getInstance(getActivity()).getCacheJSON(CacheManager.CacheType.CACHE_NOVEDADES);
		    	     
		if(response != null)
			loaded = loadFromResponse(response);

		showLoadInfoDialog(loaded);	 
	}

	
	/**
	 * Returns false when JsonParser.ParserNews gives null, leaving the list as it was; otherwise
	 * it sets a new adapter over the freshly built items.
	 */
	private boolean loadFromResponse(JSONObject response){
		
		boolean loaded = false;
		newsResponse = JsonParser.ParserNews(response);
		
		if(newsResponse != null)	    	
		{
			generateNewsListItems();
			
			AdapterGeneric adapGeneric = new AdapterGeneric(getActivity(), items);
			listView.setAdapter(adapGeneric);
			listView.setDividerHeight(0);

			Utilities.handleLoadingView((RelativeLayout)view.findViewById(R.id.progressLayout), 
					view.findViewById(R.id.listView));
			loaded = true;

		}
		
		return loaded;
	}

	private void showLoadInfoDialog(boolean loaded){
		// Nothing is shown when the fragment has no activity or the activity is not a
		// MainActivity.
		if(getActivity() != null && getActivity() instanceof MainActivity){
    		MainActivity mainActivity = (MainActivity) getActivity();

    		if (! loaded){ 				// muestra alerta cuando no hay internet ni cache
	    		Utilities.handleLoadingView((RelativeLayout)view.findViewById(R.id.progressLayout), 
						view.findViewById(R.id.listView));
	    		mainActivity.onInternetError();
    		}
    		else{						// se cargo el cache. ALERT de cache loading
    			mainActivity.onCacheContentAlert();
    		}
    	}
	}
	
	/**
	 * Handles the request sent from onCreateView; a network error and an unusable body both end in
	 * tryLoadFromCache.
	 */
	ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody(){
		@Override
		public void onSuccess(String response){

			JSONObject jsonResponse;
			try {
				jsonResponse = new JSONObject(response);
	    		// A body that is not JSON, or that loadFromResponse rejects, lands in the catch
	    		// below, so it is never cached and the cached copy is tried instead.
	    		if(! loadFromResponse(jsonResponse))
	    			throw new JSONException("");
	    		
	    		// Only a response that loaded into the list is stored for a later cache fallback.
	    		CacheManager.getInstance(getActivity()).setResponseNovedades(getActivity(), response);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    		tryLoadFromCache();
	    	}
			
			Log.i(TAG, response);
		}
		
		@Override
		public void onError(String response){
			Log.i(TAG, response);
			tryLoadFromCache();
		}
	};
	
    @SuppressWarnings("unused")
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
        Log.i(TAG, "DestroyView");

        // A view can have only one parent, so the reused view is detached here to let the next
        // onCreateView attach it again.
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
		Log.i(TAG, "Button logged " + view.getTag());
	}


	/**
	 * The position indexes newsResponse and items alike because both were filled in the same
	 * sorted order, and the row's image type travels with the news item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			Intent i = new Intent(getActivity(), NovedadesActivity.class);
			i.putExtra("novedad", newsResponse.get(position));
			
			ItemNovedades.NovedadesData data =  (ItemNovedades.NovedadesData)items.get(position).getData();
			int imageType = data.getImageType();
			i.putExtra("image", imageType);
			getActivity().startActivity(i);
		
	}

}
