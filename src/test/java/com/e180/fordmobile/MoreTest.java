/*
 * Robolectric tests for the More section: the other-apps list and detail, the share dialog,
 * analytics screen names and the Facebook helpers. openMore opens home, clicks the More button and
 * waits for its view. openOtherApps continues to the apps screen and waits for rows or a new
 * dialog, and tapRow opens a row's detail. The answers map sets each stubbed reply: a null entry
 * makes that fetch fail, as the no-internet assertions show, and removing the entry restores the
 * default. Images load asynchronously through ImageLoader, so the icon checks poll until a bitmap
 * is in place.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.fragments.dialogs.ShareDialog;
import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** More's other apps, its share dialog and the analytics screen views. */
public class MoreTest extends AppTestBase {

	@Before
	public void resetFacebook() {
		// Session is static and shared across the process, so a session opened by one test would
		// change the login check and log sequence of the next.
		Session.setActiveSession(null);
	}

	private MainActivity openMore() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.btn_main_live).performClick();
		// The More view appears only after the section's fragment is attached, so the wait avoids
		// a null lookup on the following click.
		waitFor(() -> main.findViewById(R.id.masdeford_btn_otras) != null);
		return main;
	}

	private OtrasAppsActivity openOtherApps(MainActivity main) throws Exception {
		// The dialog shown before the click is recorded, so the wait below can tell a newly shown
		// dialog from one left by an earlier step.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.masdeford_btn_otras).performClick();
		OtrasAppsActivity apps = next(main, OtrasAppsActivity.class);
		waitFor(() -> list(apps).getChildCount() > 0 || ShadowDialog.getLatestDialog() != before);
		return apps;
	}

	private static ListView list(Activity apps) {
		return (ListView) apps.findViewById(R.id.lv_apps);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The icon's colour once loaded: app1.png is blue, app2.png red. */
	private static int iconColour(View parent, int id) throws Exception {
		ImageView icon = (ImageView) parent.findViewById(id);
		// Until the loader delivers, the ImageView holds something other than a BitmapDrawable.
		// After that, pixel (0,0) tells which stub image arrived.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static OtrasAppItemDetail tapRow(OtrasAppsActivity apps, int position) {
		// The row's position is passed as both position and id.
		list(apps).performItemClick(list(apps).getChildAt(position), position, position);
		return next(apps, OtrasAppItemDetail.class);
	}

	private static void swipeLeft(View view) {
		// All three events share one timestamp. ACTION_DOWN is 0, so the press starts at x=300 and
		// the move and release land at x=20, a 280-pixel leftward drag at y=100 that advances the
		// view flow by one page.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == 0 ? 300 : 20, 100, 0));
	}

	private static Dialog openShare(MainActivity main) throws Exception {
		main.findViewById(R.id.masdeford_btn_share).performClick();
		// The share dialog appears only after the click is processed, so the wait polls for it
		// before it is returned.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static ArrayList<View> views(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText collects every view under the decor view whose displayed text contains
		// the string, ignoring case, so a prefix of a longer message also matches.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	private static void click(Dialog dialog, String label) {
		// Clicks the first match; a label that is not found throws IndexOutOfBoundsException.
		views(dialog, label).get(0).performClick();
	}

	/**
	 * Rows follow the served list, with titles, descriptions and icons (blue for the first, red
	 * for the second). The detail shows the first app's texts and logo, and its indicator counts 2
	 * pages and moves from page 0 to 1 on a swipe. Download starts a view intent on the market
	 * address of that app's package.
	 */
	@Test
	public void otherAppsListsTheServedAppsAndOpensTheDetail() throws Exception {
		OtrasAppsActivity apps = openOtherApps(openMore());
		ListView list = list(apps);
		assertEquals("Acme Club", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("Beneficios para socios", text(list.getChildAt(0), R.id.tv_description));
		assertEquals("Acme Service", text(list.getChildAt(1), R.id.tv_title));
		assertEquals(0xff1e88e5, iconColour(list.getChildAt(0), R.id.iv_icon_app));
		assertEquals(0xffe53935, iconColour(list.getChildAt(1), R.id.iv_icon_app));

		OtrasAppItemDetail detail = tapRow(apps, 0);
		View root = detail.getWindow().getDecorView();
		assertEquals("Acme Club", text(root, R.id.tv_item_titulo));
		assertEquals("El club de los que manejan Acme.", text(root, R.id.tvIntro));
		assertEquals("Descuentos, sorteos y eventos exclusivos.", text(root, R.id.tvCaracteristicas));
		assertEquals(0xff1e88e5, iconColour(root, R.id.iv_logo_app));
		ViewGroup flow = (ViewGroup) detail.findViewById(R.id.viewflow);
		View indicator = detail.findViewById(R.id.viewflowindic);
		// The indicator's page state is read through reflection on its fields named count and
		// page.
		assertEquals(2, (int) ReflectionHelpers.getField(indicator, "count"));
		assertEquals(0, (int) ReflectionHelpers.getField(indicator, "page"));
		swipeLeft(flow);
		assertEquals(1, (int) ReflectionHelpers.getField(indicator, "page"));
		assertEquals(0xffe53935, iconColour(flow.getChildAt(1), R.id.itemAppImage));

		View download = detail.findViewById(R.id.btnDownloadApp);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		Intent store = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.acme.club", store.getDataString());
	}

	/**
	 * Email opens a chooser around a message/rfc822 send intent. Facebook shows a feed dialog
	 * whose Compartir button logs success under the Facebook tag. Twitter opens a tweet-intent
	 * address. The close icon dismisses the dialog.
	 */
	@Test
	public void shareOffersEmailFacebookAndTweet() throws Exception {
		MainActivity main = openMore();
		Dialog share = openShare(main);

		share.findViewById(R.id.masdeford_dialog_btn_email).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());

		share.findViewById(R.id.masdeford_dialog_btn_facebook).performClick();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertEquals(1, views(feed, "Acme App\nEstoy usando la nueva").size());
		click(feed, "Compartir");
		assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.equals("success")));

		share.findViewById(R.id.masdeford_dialog_btn_twitter).performClick();
		Intent tweet = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));

		share.findViewById(R.id.iv_masdeford_dialog_close).performClick();
		waitFor(() -> true);
		assertFalse(share.isShowing());
	}

	/** Home, each other menu option, More again on resume. */
	@Test
	public void screensSendAViewNamedAfterTheirClassOnResume() throws Exception {
		MainActivity main = openHome();
		// Item 0 is home, which is already shown, so the loop clicks only the other options.
		ListView menu = main.menuFragment.getListView();
		for (int i = 1; i < menu.getAdapter().getCount(); i++) {
			menu.performItemClick(menu.getChildAt(i), i, i);
			waitFor(() -> true);
		}
		// The resume sends one more view for the screen still shown, More, which is why it appears
		// twice at the end.
		controllerOf(main).pause().resume();
		ArrayList<String> screens = new ArrayList<String>();
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GAV3"))
			screens.add(hit.msg.replaceAll(".*&cd=(\\w+).*", "$1"));
		assertEquals(Arrays.asList("MainFragment", "NovedadesFragment", "FordLiveFragment", "QRFragment",
				"EncontrarMiAutoFragment", "RedesSocialesFragment", "MasDeFordFragment", "MasDeFordFragment"),
				screens);
	}

	@Test
	public void otherAppsFallBackToTheCachedListAndStoredIcons() throws Exception {
		MainActivity main = openMore();
		answers.put("apps.json", null);
		OtrasAppsActivity apps = openOtherApps(main);
		assertEquals(main.getString(R.string.nointernetdialog), message());
		assertEquals(0, list(apps).getChildCount());

		answers.remove("apps.json");
		// This load only fills the cache and stores the first icon; its colour is not checked
		// here.
		iconColour(list(openOtherApps(main)).getChildAt(0), R.id.iv_icon_app);
		answers.put("apps.json", null);
		answers.put("app1.png", null);
		apps = openOtherApps(main);
		assertEquals(main.getString(R.string.oncachedialog), message());
		assertEquals("Acme Club", text(list(apps).getChildAt(0), R.id.tv_title));
		assertEquals(0xff1e88e5, iconColour(list(apps).getChildAt(0), R.id.iv_icon_app));
		assertEquals(0xff1e88e5, iconColour(tapRow(apps, 0).getWindow().getDecorView(), R.id.iv_logo_app));
	}

	/** A row still fetching one icon, rebound to an app whose icon is stored, shows that one. */
	@Test
	public void recycledRowShowsTheStoredIconOfItsNewApp() throws Exception {
		MainActivity main = openMore();
		// The served list is read from the stub file and cut before the entry with id 1, then the
		// array is closed. The first load therefore fetches and stores only the icons of the
		// entries ahead of it.
		String served = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/apps.json")), "UTF-8");
		answers.put("apps.json", served.substring(0, served.indexOf(",\n {\"Aplicacion\": {\"id\": \"1\"")) + "]}");
		iconColour(list(openOtherApps(main)).getChildAt(0), R.id.iv_icon_app);

		answers.remove("apps.json");
		// With the loader paused, the full list's first row keeps its fetch pending, so its
		// progress bar is still visible.
		ImageLoader.getInstance().pause();
		ListView list = list(openOtherApps(main));
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar1).getVisibility());
		// Passing the row as convertView must return that same view, now bound to position 1,
		// whose icon is stored, so the progress bar goes away at once.
		assertEquals(row, list.getAdapter().getView(1, row, list));
		assertEquals(View.GONE, row.findViewById(R.id.progressBar1).getVisibility());
		ImageLoader.getInstance().resume();
		// The sleep gives the resumed loader time to deliver. The row must still show position 1's
		// red icon, not the blue one of its earlier fetch.
		Thread.sleep(500);
		assertEquals(0xffe53935, iconColour(row, R.id.iv_icon_app));
	}

	/** Posting and the login check, before any session exists. */
	@Test
	public void facebookHelpersStartWithoutASession() throws Exception {
		MainActivity main = openHome();
		Dialog before = ShadowDialog.getLatestDialog();
		// With no session, postFacebook shows no dialog.
		ShareDialog.postFacebook(main, "Acme App", "http://www.acme.example/");
		assertEquals(before, ShadowDialog.getLatestDialog());
		// The first check reports false and the identical second check true, so the first call
		// leaves a session open.
		assertFalse(new ShareDialog().checkFacebookLogin(main));
		assertTrue(new ShareDialog().checkFacebookLogin(main));
	}

	private static String message() {
		// Message of the latest alert dialog; with none shown, shadowOf gets null and the call
		// fails.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void appsFollowTheirPositionAndShowTheStoreButtonPerApp() throws Exception {
		// Five apps with positions 10, 2, 1, 3, 4. show_android_store is position % 2, so
		// positions 1 and 3 get "1" and the others "0".
		int[] positions = { 10, 2, 1, 3, 4 };
		StringBuilder body = new StringBuilder("{\"response\": [");
		for (int i = 0; i < positions.length; i++)
			body.append(i > 0 ? "," : "").append("{\"Aplicacion\": {\"id\": \"").append(i)
					.append("\", \"nombre\": \"P").append(positions[i]).append("\", \"position\": \"")
					.append(positions[i]).append("\", \"show_android_store\": \"").append(positions[i] % 2)
					.append("\"}}");
		answers.put("apps.json", body.append("]}").toString());
		OtrasAppsActivity apps = openOtherApps(openMore());

		// Rows must follow the numeric position, so 10 comes last, where a string sort would put
		// it before 2. Backgrounds cycle through box1 to box4, and the fifth row starts again at
		// box1.
		int[] sorted = { 1, 2, 3, 4, 10 };
		int[] boxes = { R.drawable.novedades_list_box1, R.drawable.novedades_list_box2,
				R.drawable.novedades_list_box3, R.drawable.novedades_list_box4, R.drawable.novedades_list_box1 };
		for (int i = 0; i < sorted.length; i++) {
			View row = list(apps).getChildAt(i);
			assertEquals("P" + sorted[i], text(row, R.id.tv_title));
			assertEquals(boxes[i], shadowOf(((ImageView) row.findViewById(R.id.iv_icon_mas)).getDrawable())
					.getCreatedFromResId());
		}
		// Row 0 has position 1 (store flag "1") and shows the download button; row 1 has position
		// 2 (flag "0") and keeps it invisible.
		assertEquals(View.VISIBLE, tapRow(apps, 0).findViewById(R.id.btnDownloadApp).getVisibility());
		assertEquals(View.INVISIBLE, tapRow(apps, 1).findViewById(R.id.btnDownloadApp).getVisibility());
	}

	@Test
	public void facebookReportsCancelAsFailureAndPostsWithTheOpenSession() throws Exception {
		MainActivity main = openMore();
		Dialog share = openShare(main);

		share.findViewById(R.id.masdeford_dialog_btn_facebook).performClick();
		click(ShadowDialog.getLatestDialog(), "Cancelar");
		share.findViewById(R.id.masdeford_dialog_btn_facebook).performClick();
		click(ShadowDialog.getLatestDialog(), "Compartir");

		ArrayList<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook"))
			if (!item.msg.equals("ligubsuccess")) // ShareDialog's own trace after each call
				logs.add(item.msg);
		// one sign-in with the app's Facebook id, then the open session is reused
		assertEquals(Arrays.asList("MainActivity signs in to " + main.getString(R.string.app_id), "fail",
				"success"), logs);
	}
}
