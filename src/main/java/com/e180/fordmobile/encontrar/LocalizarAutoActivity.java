/*
 * Shows a saved car position on a map next to the user's current location. onCreate reads the
 * latitude and longitude strings from the "myCarLocation" preferences, the same keys
 * RegistrarMapaActivity writes, and closes the activity if they cannot be parsed. Otherwise the
 * map is set up with this activity as its my-location listener. The first location fix drops the
 * car marker, titled with a geocoded address when one is found, and moves the camera so both
 * points fit. The marker field doubles as the flag that makes every later fix a no-op.
 */
package com.e180.fordmobile.encontrar;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

public class LocalizarAutoActivity extends FragmentActivity implements GoogleMap.OnMyLocationChangeListener {

	private GoogleMap mMap;
	private Marker marker = null;
	private LatLng myCarLatLong = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localizaractivity);
		
		myCarLatLong = getLatLngFromSharedPreference();
		
		String title = getString(R.string.title_encontra);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		
		if (myCarLatLong != null) {
			initializeMap();
		} else {
			// With no saved position there is nothing to show, so the activity closes; finish()
			// does not return early, so the action bar below is still prepared.
			finish();
		}
		
		prepareActionBar();
	}
	
	private void prepareActionBar() {

		ImageView ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	
	/**
	 * Returns null when no position was saved yet or a stored string is not a valid double.
	 */
	private LatLng getLatLngFromSharedPreference () {
		
		SharedPreferences prefs = getSharedPreferences("myCarLocation", MODE_PRIVATE);
		
		String latitudeString = prefs.getString("latitude", null);
		String longitudeString = prefs.getString("longitude", null);
		
		LatLng lng = null;
		
		try {
			// A missing key yields null here, and parseDouble(null) throws just as a malformed
			// number does, so both cases end in the catch and leave lng null.
			double latitude = Double.parseDouble(latitudeString);
			double longitude = Double.parseDouble(longitudeString);
			lng = new LatLng(latitude, longitude);
		} catch (Exception e) {}

		return lng;
	}
	
	
	/**
	 * Fits the camera to the smallest bounds holding the car marker and latLng, with 100 pixels of
	 * padding. For example, car (10.0, 20.0) and user (10.2, 19.8) give bounds from (10.0, 19.8)
	 * to (10.2, 20.0). It does nothing until the marker exists.
	 */
	public void centerMap (LatLng latLng) {
		if (marker != null) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
	        builder.include(marker.getPosition());
	        builder.include(latLng);

	        LatLngBounds bounds = builder.build();
	        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
	        mMap.moveCamera(cu);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registrar_mapa, menu);
		return true;
	}

	private void initializeMap() {
		// Get a handle to the Map Fragment
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Fixed starting view at zoom 5, shown until the first location fix makes centerMap
		// replace it.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-34.622826, -58.381018), 5));
		// Enabling the my-location layer is what makes the map deliver onMyLocationChange calls to
		// the listener registered below.
		mMap.setMyLocationEnabled(true);
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setOnMyLocationChangeListener(this);
	}

	/*
	 * On the first location update, places the saved car marker and fits the
	 * camera to show both the car and the given location.
	 */
	private void changeMapLocation(Location location) {

		LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());

		// Only the first fix places the marker; later fixes find marker set and are ignored, so
		// the camera is not re-fitted as the user moves.
		if (marker == null) {
			// The car's saved position, not the current location, is geocoded for the marker
			// title.
			String address = getAddressFromLatLong(myCarLatLong);

			MarkerOptions markerOptions = new MarkerOptions().position(myCarLatLong);
			
			if (address != null) {
				markerOptions.title(address);
			}
			
			markerOptions.draggable(false);
			
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pointer_mycar));

			marker = mMap.addMarker(markerOptions);
			
			// Runs after addMarker, so centerMap sees a non-null marker and includes its position
			// in the bounds.
			centerMap(latlong);
		}

	}

	/**
	 * Reverse-geocodes one result and returns its first address line. It returns null when the
	 * geocoder gives no list or fails, and also on an empty list, where get(0) throws into the
	 * catch.
	 */
	private String getAddressFromLatLong(LatLng latlong) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		String addressLine = null;
		try {
			List<Address> addresses = geocoder.getFromLocation(latlong.latitude,
					latlong.longitude, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				addressLine = returnedAddress.getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressLine;
	}

	@Override
	public void onMyLocationChange(Location location) {
		changeMapLocation(location);
	}
}
