/*
 * Loads the agenda of events into a list. Creating the view asks ConnectionsWSFord for the agenda,
 * and the result arrives at handler. A good response is parsed into events and turned into a
 * header plus one item per event. Those items are bound to the ListView, and the raw response is
 * then stored in the cache. A bad response or a network error falls back to the cached agenda
 * JSON, after which MainActivity is told whether cached content is shown or loading failed.
 */
package com.dalvinor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.list.ItemAgenda;
import com.e180.fordmobile.list.ItemHeader;
import com.e180.fordmobile.utils.AdapterGeneric;
import com.e180.fordmobile.utils.Item;
import com.e180.fordmobile.utils.ResourcesFord;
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

public class AgendaFragment extends FragmentBase implements View.OnClickListener {

	private final static String TAG = "AgendaFragment";

	private View view;

	private ListView listView;
	private List<Item> items;

	protected List<Event> eventResponse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.hideLoading();

		if (container != null) {
			container.removeAllViews();
		}
		// The inflated view is kept for the fragment's life and reused when the view is recreated;
		// onDestroyView detaches it from its parent, since Android refuses to add a view that
		// still has one.
		if (view == null) {
			view = inflater.inflate(R.layout.agenda_fragment, container, false);
		}
		initUI();

		// The same helper runs again, with the progress layout and the list, once a list is bound
		// or loading fails.
		Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.listView));

		ConnectionsWSFord connections = new ConnectionsWSFord(getActivity());
		connections.getAgenda(handler);

		return view;
	}

	private void initUI() {
		listView = (ListView) view.findViewById(R.id.listView);
		// the layout's own bar serves AgendaActivity; here MainActivity's bar is above it
		view.findViewById(R.id.actionbar).setVisibility(View.GONE);
		((MainActivity) getActivity()).setActionBarTitle(ResourcesFord.getInstance(getActivity()).getHomeTitle());
	}

	private void generateAgendaListItems() {
		items = new ArrayList<Item>();
		ItemAgenda ita = new ItemAgenda();
		ItemAgenda.AgendaData itad = new ItemAgenda.AgendaData();

		// The header always takes position 0, so the list has one row even with zero events.
		items.add(new ItemHeader());
		// Image types cycle 0, 1, 2, 3 and then back to 0, so five events get 0, 1, 2, 3, 0.
		int i = 0;
		for (Event event : eventResponse) {
			itad.setTitle(event.getTitle());
			itad.setDate(event.getPlace());
			itad.setDescription(event.getDesc());
			itad.setFrom(event.getFrom());
			itad.setTo(event.getTo());
			itad.setImageType(i);
			ita.setData(itad.copy());
			items.add(ita.copy());
			i++;
			if (i > 3) {
				i = 0;
			}
		}
	}

	ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {

		@Override
		public void onSuccess(String response) {

			try {
				// Only a response that parses into events is cached. A null parse result is turned
				// into a JSONException so that it shares the cache fallback with malformed JSON.
				if (loadFromResponse(new JSONObject(response)))
					CacheManager.getInstance(getActivity()).setResponseAgenda(getActivity(), response);
				else
					throw new JSONException("");
			} catch (JSONException e) {
				e.printStackTrace();
				tryLoadFromCache();
			}
			Log.i(TAG, response);
		}

		@Override
		public void onError(String response) {
			Log.i(TAG, response);
			tryLoadFromCache();
		}
	};

	/**
	 * Reports cache use only if a cached agenda exists and parses into events; either way the
	 * outcome goes to showLoadInfoDialog.
	 */
	private void tryLoadFromCache() {
		boolean isFromCache = false;
		JSONObject cache = CacheManager.getInstance(getActivity()).getCacheJSON(CacheManager.CacheType.CACHE_AGENDA);
		if (cache != null) {
			isFromCache = loadFromResponse(cache);
		}
		showLoadInfoDialog(isFromCache);
	}

	/**
	 * Returns false and leaves the list untouched when the parser yields null; an empty event list
	 * still counts as loaded.
	 */
	private boolean loadFromResponse(JSONObject response) {
		boolean loaded = false;
		eventResponse = JsonParser.ParserEvents(response, getActivity());
		if (eventResponse != null) {
			generateAgendaListItems();
			AdapterGeneric adapGeneric = new AdapterGeneric(getActivity(), items);
			listView.setAdapter(adapGeneric);
			listView.setDividerHeight(0);
			Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.listView));
			loaded = true;
		}
		return loaded;
	}

	private void showLoadInfoDialog(boolean isFromCache) {

		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			// Without any data the loading view is reset before MainActivity reports the internet
			// error; with cached data only a cache notice is raised, and nothing happens outside a
			// MainActivity.
			if (!isFromCache) {
				Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.listView));
				fca.onInternetError();
			} else {
				fca.onCacheContentAlert();
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.i(TAG, "DestroyView");
		if (view != null) {
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "Button logged " + view.getTag());
		// not used
	}
}
