/* Stand-in for Google Maps' GoogleMap (map service, not served by Maven): the camera and markers
 * its SupportMapFragment shows; GPS fixes go to the OnMyLocationChangeListener. */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	final List<Marker> markers = new ArrayList<Marker>();
	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private LocationManager locationManager;
	private OnMyLocationChangeListener myLocationListener;

	private final Runnable onChange = new Runnable() {
		public void run() {
			fragment.refresh();
		}
	};

	private final LocationListener gps = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (myLocationListener != null)
				myLocationListener.onMyLocationChange(location);
		}
	};

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		onChange.run();
	}

	/** Moves at once, then calls onFinish. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		// durationMs is ignored and the move is instant, with onFinish called before returning;
		// the real map animates and calls onFinish later.
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, onChange);
		markers.add(marker);
		onChange.run();
		return marker;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public boolean isMyLocationEnabled() {
		return locationManager != null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && locationManager == null) {
			// Fixes come straight from LocationManager's GPS provider, and no location dot is
			// drawn, unlike the real map.
			locationManager = (LocationManager) fragment.getActivity().getSystemService(
					Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps,
					Looper.getMainLooper());
		} else if (!enabled && locationManager != null) {
			locationManager.removeUpdates(gps);
			locationManager = null;
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationListener = listener;
	}
}
