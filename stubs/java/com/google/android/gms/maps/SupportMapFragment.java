/* Stand-in for Google Maps' SupportMapFragment (map renderer, not served by Maven): a text view
 * listing its GoogleMap's camera and markers. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap(this);
	private TextView text;

	/**
	 * The map exists before the view here; the real fragment's getMap gives null until its view is
	 * created.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		text = new TextView(getActivity());
		text.setId(android.R.id.text1);
		refresh();
		return text;
	}

	void refresh() {
		if (text == null)
			return;
		CameraPosition camera = map.getCameraPosition();
		StringBuilder sb = new StringBuilder("Cámara: " + camera.target + " zoom " + camera.zoom);
		for (Marker m : map.markers)
			sb.append("\nMarcador: " + (m.getTitle() == null ? "" : m.getTitle() + " ")
					+ m.getPosition());
		text.setText(sb);
	}

	@Override
	public void onDestroy() {
		map.setMyLocationEnabled(false);
		super.onDestroy();
	}
}
