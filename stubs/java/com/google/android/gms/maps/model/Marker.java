/* Stand-in for Google Maps' Marker (map service); onChange shows a new title. */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private String title;
	private boolean infoWindowShown;
	private final Runnable onChange;

	public Marker(MarkerOptions options, Runnable onChange) {
		position = options.getPosition();
		title = options.getTitle();
		this.onChange = onChange;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		onChange.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/**
	 * Only sets a flag; nothing is drawn, unlike the real marker.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
