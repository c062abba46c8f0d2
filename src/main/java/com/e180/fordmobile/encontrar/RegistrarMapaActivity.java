/*
 * Lets the user record the car's position as their current location. After the map is set up, the
 * first my-location fix geocodes that point, zooms and shifts the camera onto it, drops a marker
 * and opens an UbicacionDialog. onClickYes then writes the latitude and longitude as strings into
 * the "myCarLocation" preferences that LocalizarAutoActivity reads. The fix is held in latLong
 * between the marker step and the dialog's answer. The drag callbacks re-title a dragged marker
 * with its geocoded address and save its position.
 */
package com.e180.fordmobile.encontrar;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvinor.fragments.dialogs.UbicacionDialog;

import java.util.List;
import java.util.Locale;

public class RegistrarMapaActivity extends FragmentActivity implements
		GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerDragListener,
		UbicacionDialog.UbicacionDialogListener {

	private GoogleMap mMap;
	private Marker marker = null;
	private SharedPreferences prefs;
	/**
	 * Location shown when the dialog opened; onClickYes saves this value, so it must be set before
	 * showPopupDialog runs.
	 */
	private LatLng latLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registraractivity);

		prefs = getSharedPreferences("myCarLocation", MODE_PRIVATE);

		String title = getString(R.string.title_encontra);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);

		initializeMap();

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registrar_mapa, menu);
		return true;
	}

	/**
	 * Stores both coordinates as Double.toString strings, which Double.parseDouble on the reading
	 * side turns back into the same values; commit() writes synchronously before returning.
	 */
	private void saveLatLngToSharedPreferences(LatLng latlng) {
		double lat = latlng.latitude;
		double ln = latlng.longitude;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("latitude", Double.toString(lat));
		editor.putString("longitude", Double.toString(ln));
		editor.commit();
	}

	private void initializeMap() {
		// Get a handle to the Map Fragment
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				-34.622826, -58.381018), 5));
		// Turning on the my-location layer is what feeds onMyLocationChange through the listener
		// set below.
		mMap.setMyLocationEnabled(true);
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setOnMyLocationChangeListener(this);
	}

	/*
	 * On the first location update, focuses the camera on the given location,
	 * places the car marker there and asks whether to save it.
	 */
	private void changeMapLocation(Location location) {

		LatLng latlong = new LatLng(location.getLatitude(),
				location.getLongitude());

		// The marker doubles as a once-only flag: only the first fix runs this block, so the
		// dialog appears once per activity instance.
		if (marker == null) {
			String address = getAddressFromLatLong(latlong);

			mMap.moveCamera(CameraUpdateFactory.newLatLng(latlong));
			// Zooms to level 17 over 2 seconds. When that finishes, it scrolls the camera up 200
			// pixels over 1 second, so the marker ends 200 pixels below the screen centre. A
			// cancelled zoom skips the scroll.
			mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000,
					new GoogleMap.CancelableCallback() {

						@Override
						public void onFinish() {
							mMap.animateCamera(CameraUpdateFactory
									.scrollBy(0, -200), 1000, null);
						}

						@Override
						public void onCancel() {

						}
					});

			MarkerOptions markerOptions = new MarkerOptions().position(latlong);

			if (address != null) {
				markerOptions.title(address);
			}

			markerOptions.draggable(false);

			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_pointer_mycar));

			marker = mMap.addMarker(markerOptions);
			// Set before the dialog is shown because onClickYes reads latLong rather than the
			// marker.
			this.latLong = latlong;
			showPopupDialog();
		}

	}

	private void showPopupDialog() {
		FragmentManager fm = getSupportFragmentManager();
		UbicacionDialog ubicacionDialog = new UbicacionDialog();
		// Registers this activity so the dialog's yes answer reaches onClickYes.
		ubicacionDialog.setUbicationClickListener(this);
		ubicacionDialog.show(fm, "fragment_edit_name");
	}

	/**
	 * Returns the first address line of one reverse-geocoded result, or null on no list, an empty
	 * list (get(0) throws into the catch) or a geocoder failure.
	 */
	private String getAddressFromLatLong(LatLng latlong) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		String addressLine = null;
		try {
			List<Address> addresses = geocoder.getFromLocation(
					latlong.latitude, latlong.longitude, 1);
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

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// A null address clears the title to an empty string, so the address from before the drag
		// is not left showing.
		String address = getAddressFromLatLong(marker.getPosition());
		if (address != null) {
			marker.setTitle(address);
		} else {
			marker.setTitle("");
		}
		marker.showInfoWindow();
		// A finished drag saves at once, with no dialog confirmation.
		saveLatLngToSharedPreferences(marker.getPosition());
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// Hides the info window while the marker moves; onMarkerDragEnd reopens it with the new
		// address.
		marker.hideInfoWindow();
	}

	@Override
	public void onClickYes() {
		saveLatLngToSharedPreferences(latLong);
	}
}
