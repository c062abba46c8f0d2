/* Stand-in for Google Maps' BitmapDescriptor (map service): a marker image, by resource id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
