/* Stand-in for Google Maps' CameraUpdateFactory (map service). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/** Side in pixels of the square view that newLatLngBounds fits the bounds into. */
	static final int VIEW_SIZE = 512;

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, 0, 0);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, 0, 0);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, 0, 0);
	}

	/** Positive x scrolls east, positive y south. */
	public static CameraUpdate scrollBy(float x, float y) {
		return new CameraUpdate(null, Float.NaN, x, y);
	}

	/** Centres the bounds at the largest zoom that fits them, padding pixels inside each edge. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		double pixels = Math.max(1, VIEW_SIZE - 2 * padding);
		return new CameraUpdate(bounds.getCenter(),
				(float) (Math.log(pixels * 360 / 256 / span) / Math.log(2)), 0, 0);
	}
}
