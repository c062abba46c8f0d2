/* Stand-in for Google Analytics v3's Tracker (analytics service): logs each hit, tag "GAV3". */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i("GAV3", "Hit for " + trackingId + ": " + params);
	}
}
