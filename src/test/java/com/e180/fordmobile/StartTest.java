/*
 * Robolectric tests of where the splash screen leads. The first reaches the home and reads texts
 * taken from the served general settings. The second leaves general.json without an answer and
 * expects an Error dialog and no next activity. The third backs out of the splash and destroys it
 * at once, then expects neither an activity nor a dialog.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.e180.fordmobile.utils.ResourcesFord;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher fetches the general settings, plays the intro and opens the home. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesTheHomeWithTheServedTexts() throws Exception {
		MainActivity main = openHome();

		// Read from the ResourcesFord instance, so this passes only if the fetched general
		// response was stored there.
		assertEquals("http://127.0.0.1:8089/live.mp4",
				ResourcesFord.getInstance(main).getGeneralResponse().getVideoStreaming());
		TextView description = (TextView) main.findViewById(R.id.tv_home_description);
		assertTrue(description.getText().toString().startsWith("Bienvenido a Acme App."));
		assertEquals("Acme App", ((TextView) main.findViewById(R.id.tv_actionbar_title)).getText().toString());
	}

	@Test
	public void failedGeneralRequestShowsTheErrorDialog() throws Exception {
		// Must be set before buildActivity, because setup runs the splash's creation and with it
		// the request.
		answers.put("general.json", null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashLeftWithinTwoSecondsOpensNothing() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Gives real time for work off the main thread to end; the idle after it then runs
		// whatever that work posted back to the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
