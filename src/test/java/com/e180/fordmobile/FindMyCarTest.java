/*
 * Runs the find-my-car flow on Robolectric. Each test opens the home through the base class, taps
 * the find-my-car button and then one of its two buttons, and feeds GPS fixes through the shadow
 * LocationManager. It then checks the map fragment's camera and marker text, the confirm dialog
 * and the "myCarLocation" preferences. The shadow geocoder answers every point with the same
 * street line, so marker text differs only in its coordinates. Registering stores the first fix,
 * and locating reads it back.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.e180.fordmobile.encontrar.LocalizarAutoActivity;
import com.e180.fordmobile.encontrar.RegistrarMapaActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Find my car registers the car where the first fix is, then locates it. */
@Config(shadows = FindMyCarTest.OneAddressGeocoder.class)
public class FindMyCarTest extends AppTestBase {

	/** A geocoder that knows one street, for every point. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, "Av. de Mayo 500");
			return Collections.singletonList(address);
		}
	}

	/** Home, Find my car, then one of its buttons. */
	private MainActivity clickFindMyCar(int button) throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.btn_main_encontramiauto).performClick();
		// Idling runs the fragment transaction, so the section's buttons are in main's view tree
		// before the second lookup.
		idle();
		main.findViewById(button).performClick();
		idle();
		// The click only records an Intent on main. Callers pass main to next() to build the
		// started activity; in the GPS-off case nothing is recorded.
		return main;
	}

	/**
	 * One pass of the main looper, with no polling or sleep like waitFor. It is enough where the
	 * work is already queued on the main thread.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fix(Activity activity, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// The fix reaches listeners registered on this activity's LocationManager, and idle() runs
		// the callbacks they post.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	private static SupportMapFragment map(FragmentActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	private static String mapText(FragmentActivity activity) {
		// The map fragment's view holds a TextView, android.R.id.text1, whose text lists markers
		// as "Marcador: <address> lat/lng: (lat,lng)".
		return ((TextView) map(activity).getView().findViewById(android.R.id.text1)).getText().toString();
	}

	private static SharedPreferences carPrefs(Context context) {
		// The app keeps the car's place here, with latitude and longitude stored as strings such
		// as "-34.6".
		return context.getSharedPreferences("myCarLocation", Context.MODE_PRIVATE);
	}

	@Test
	public void registerThenLocateTheSamePlace() throws Exception {
		MainActivity main = clickFindMyCar(R.id.map_btn_registrar);
		RegistrarMapaActivity register = next(main, RegistrarMapaActivity.class);

		// The first fix centers the camera on it, to within 0.01, adds the marker and raises the
		// dialog that asks whether to save.
		fix(register, -34.6, -58.4);
		CameraPosition camera = map(register).getMap().getCameraPosition();
		assertEquals(-34.6, camera.target.latitude, 0.01);
		assertEquals(-58.4, camera.target.longitude, 0.01);
		assertTrue(mapText(register), mapText(register).contains("Marcador: Av. de Mayo 500 lat/lng: (-34.6,-58.4)"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.map_dialog_btn_yes).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertEquals("-34.6", carPrefs(register).getString("latitude", null));
		assertEquals("-58.4", carPrefs(register).getString("longitude", null));

		// Register is torn down through the controller that next() kept, as the system would,
		// before locate starts from main.
		controllerOf(register).pause().stop().destroy();
		main.findViewById(R.id.map_btn_localizar).performClick();
		LocalizarAutoActivity locate = next(main, LocalizarAutoActivity.class);
		// Before any fix, locate shows no marker.
		assertFalse(mapText(locate).contains("Marcador"));
		fix(locate, -34.5, -58.3);
		assertTrue(mapText(locate), mapText(locate).contains("Marcador: Av. de Mayo 500 lat/lng: (-34.6,-58.4)"));
		camera = map(locate).getMap().getCameraPosition();
		// The camera frames the saved point (-34.6,-58.4) and the fix (-34.5,-58.3), so it centers
		// on their midpoint: (-34.6 + -34.5)/2 = -34.55 and (-58.4 + -58.3)/2 = -58.35. The marker
		// stays on the saved point.
		assertEquals(-34.55, camera.target.latitude, 1e-9);
		assertEquals(-58.35, camera.target.longitude, 1e-9);
		assertTrue(camera.zoom > 10 && camera.zoom < 13);
	}

	@Test
	public void gpsOffAsksForSettingsAndOpensNoMap() throws Exception {
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off on the application's LocationManager, which the activities share,
		// before the section opens.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = clickFindMyCar(R.id.map_btn_registrar);
		// With GPS off, the register button shows a dialog instead of starting the map.
		assertNull(shadowOf(main).getNextStartedActivity());

		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.map_dialog_btn_no).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// "No" only closes the dialog and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.map_btn_registrar).performClick();
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.map_dialog_btn_yes).performClick();
		idle();
		assertFalse(dialog.isShowing());
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// "Yes" starts exactly one activity: the system's location source settings.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void laterFixesAddNoSecondMarker() throws Exception {
		RegistrarMapaActivity register = next(clickFindMyCar(R.id.map_btn_registrar), RegistrarMapaActivity.class);
		fix(register, -34.6, -58.4);
		fix(register, -31.4, -64.2);
		fix(register, -32.9, -68.8);
		String text = mapText(register);
		// indexOf equal to lastIndexOf means "Marcador" occurs once, so the later fixes added no
		// marker.
		assertEquals(text, text.indexOf("Marcador"), text.lastIndexOf("Marcador"));
		assertTrue(text, text.contains("(-34.6,-58.4)"));
		ShadowDialog.getLatestDialog().findViewById(R.id.map_dialog_btn_yes).performClick();
		// No idle follows the click, so the save runs within the click itself. The stored point is
		// the first fix, not the last one.
		assertEquals("-34.6", carPrefs(register).getString("latitude", null));
	}

	@Test
	public void unsavedOrUnparsablePlaceClosesLocate() throws Exception {
		MainActivity main = clickFindMyCar(R.id.map_btn_localizar);
		// With nothing saved, locate finishes as soon as it is built.
		assertTrue(next(main, LocalizarAutoActivity.class).isFinishing());
		// commit() writes the preferences synchronously, before the next click reads them. A
		// longitude of "lejos" is not a number, and locate finishes again.
		carPrefs(main).edit().putString("latitude", "-34.6").putString("longitude", "lejos").commit();
		main.findViewById(R.id.map_btn_localizar).performClick();
		assertTrue(next(main, LocalizarAutoActivity.class).isFinishing());
	}
}
