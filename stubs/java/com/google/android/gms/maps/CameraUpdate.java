/* Stand-in for Google Maps' CameraUpdate (map service): target, zoom (null, NaN: keep) and scroll. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom, scrollX, scrollY;

	CameraUpdate(LatLng target, float zoom, float scrollX, float scrollY) {
		this.target = target;
		this.zoom = zoom;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	/** Zoom stays within 2..21; a pixel spans 360 / (256 * 2^zoom) degrees. */
	CameraPosition apply(CameraPosition camera) {
		LatLng t = target != null ? target : camera.target;
		float z = Math.max(2, Math.min(21, Float.isNaN(zoom) ? camera.zoom : zoom));
		double degrees = 360 / (256 * Math.pow(2, z));
		return new CameraPosition(new LatLng(t.latitude - scrollY * degrees,
				t.longitude + scrollX * degrees), z);
	}
}
