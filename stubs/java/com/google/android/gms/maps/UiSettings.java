/* Stand-in for Google Maps' UiSettings (map service). */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
