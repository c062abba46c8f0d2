/* Stand-in for Google Analytics v3's MapBuilder (analytics service): builds a hit's parameters. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public MapBuilder set(String key, String value) {
		params.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
