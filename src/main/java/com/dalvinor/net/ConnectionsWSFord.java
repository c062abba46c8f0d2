/*
 * Client for the web service. Each public method names a fixed JSON file and goes through get,
 * which joins the ws_url string resource and the file name and passes them to
 * ManagerConnection.get. That call runs the request off the main thread and reports to the handler
 * on the main thread.
 */
package com.dalvinor.net;

import android.content.Context;

import com.e180.fordmobile.R;

/**
 * The web service calls: each one GETs a JSON file under the ws_url address.
 */
public class ConnectionsWSFord {
	private Context context;

	public ConnectionsWSFord(Context context) {
		this.context = context;
	}

	public void getGeneral(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("general.json", handler);
	}

	public void getHome(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("home.json", handler);
	}

	public void getPrincipal(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("principal.json", handler);
	}

	public void getAgenda(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("agenda.json", handler);
	}

	public void getNovedades(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("novedades.json", handler);
	}

	public void getApps(ManagerConnection.ConnectionHandlerResponseBody handler) {
		get("apps.json", handler);
	}

	private void get(String file, ManagerConnection.ConnectionHandlerResponseBody handler) {
		// Nothing is inserted between the base and the file name, so ws_url must end with "/": a
		// base ending in "/ws/" gives ".../ws/agenda.json".
		ManagerConnection.get(context.getString(R.string.ws_url) + file, handler);
	}
}
