/*
 * Covers the main screen against the base class's local backend: served home and event content,
 * home buttons and the side menu switching the one fragment in framelayout, the event's action
 * button, and the fallbacks when home.json or principal.json fails or doesn't parse. A test swaps
 * an answer by putting a body, or null for HTTP 500, into answers. The home then reloads when the
 * user leaves it through the menu and comes back. Helpers keep the system's activity order: main
 * pauses while EventoActivity is built through next() and resumes after the event finishes. Alert
 * dialogs are matched by message and reset, so each wait sees a fresh one.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.fragments.AgendaFragment;
import com.dalvinor.fragments.FordLiveFragment;
import com.dalvinor.fragments.MainFragment;
import com.dalvinor.fragments.MasDeFordFragment;
import com.dalvinor.fragments.NovedadesFragment;
import com.dalvinor.fragments.RedesSocialesFragment;
import com.dalvinor.fragments.encontra.EncontrarMiAutoFragment;
import com.dalvinor.fragments.qr.QRFragment;
import com.dalvinor.net.CacheManager;
import com.e180.fordmobile.utils.ResourcesFord;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home, the side menu and the main event, with their offline paths. */
public class HomeTest extends AppTestBase {

	/**
	 * Templates for home.json and principal.json, where %s is the description or the action_url. A
	 * "\\n" in the Java source is \n in the JSON, which becomes a newline in the parsed text.
	 */
	private static final String HOME = "{\"response\": {\"Home\": {\"id\": \"1\", \"foto7\": \"home.jpg\", \"titulo\": \"Acme\", \"desc\": \"%s\"}}}";
	private static final String EVENT = "{\"response\": {\"Principal\": {\"id\": \"3\", \"titulo\": \"Lanzamiento\", \"action\": \"url\", \"action_url\": \"%s\"}}}";

	/** The section in framelayout, whose view is the only one there. */
	private static Fragment content(MainActivity main) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.framelayout);
		// Exactly one child that is the fragment's own view proves a switch left no earlier
		// section behind.
		assertEquals(1, frame.getChildCount());
		assertSame(fragment.getView(), frame.getChildAt(0));
		return fragment;
	}

	private static boolean menuOpen(MainActivity main) {
		// The menu counts as open only by menu_frame's visibility.
		return main.findViewById(R.id.menu_frame).getVisibility() == View.VISIBLE;
	}

	/** Opens the side menu with the bar's icon and taps a row; the menu closes. */
	private static Fragment row(MainActivity main, int position) throws Exception {
		main.findViewById(R.id.iv_menu_icon_actionbar).performClick();
		assertTrue(menuOpen(main));
		ListView list = main.menuFragment.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		// With a condition that holds at once, waitFor skips its loop and idles the looper once.
		// That runs the fragment transaction and the menu's closing.
		waitFor(() -> true);
		assertFalse(menuOpen(main));
		return content(main);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(int message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
		// The reset makes later dialog() calls wait for a new dialog instead of returning this
		// one.
		ShadowAlertDialog.reset();
		return dialog;
	}

	private static void ok(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	/** Home's "Ver más": main pauses while EventoActivity loads. */
	private static EventoActivity openEvent(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_home_vermas).performClick();
		// Main is paused by hand before the event is built, in the order the system uses. Nothing
		// here drives main's lifecycle on its own.
		controllerOf(main).pause();
		EventoActivity event = next(main, EventoActivity.class);
		// The wait ends when the title is filled or an alert shows, which covers the offline
		// paths.
		waitFor(() -> text(event, R.id.tv_event_title).length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		return event;
	}

	/** The event's back arrow, then main resumes. */
	private static void back(EventoActivity event, MainActivity main) throws Exception {
		event.findViewById(R.id.iv_menu_icon_actionbar).performClick();
		assertTrue(event.isFinishing());
		// After the back arrow finishes the event, main is resumed by hand.
		controllerOf(main).resume();
		waitFor(() -> true);
	}

	@Test
	public void homeShowsTheServedContentAndItsButtonsOpenTheSections() throws Exception {
		MainActivity main = openHome();
		assertEquals("Acme App", text(main, R.id.tv_actionbar_title));
		assertTrue(text(main, R.id.tv_home_description).startsWith("Bienvenido a Acme App."));
		ImageView header = (ImageView) main.findViewById(R.id.iv_header);
		waitFor(() -> header.getDrawable() != null);
		// The header ends with the image_load_720 drawable rather than a downloaded bitmap.
		assertEquals(R.drawable.image_load_720, shadowOf(header.getDrawable()).getCreatedFromResId());

		int[] buttons = {R.id.btn_main_agenda, R.id.btn_main_novedades, R.id.btn_main_fordlive, R.id.btn_main_qr,
				R.id.btn_main_encontramiauto, R.id.btn_main_redessociales, R.id.btn_main_live};
		Class<?>[] sections = {AgendaFragment.class, NovedadesFragment.class, FordLiveFragment.class, QRFragment.class,
				EncontrarMiAutoFragment.class, RedesSocialesFragment.class, MasDeFordFragment.class};
		// buttons[i] should open sections[i]. Menu row 0 brings the home back, and the wait for
		// scrollView keeps each button click on a fully shown home.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			waitFor(() -> true);
			assertEquals(sections[i], content(main).getClass());
			row(main, 0);
			waitFor(() -> main.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		}
		main.findViewById(R.id.btn_home_vermas).performClick();
		// "Ver más" only records the Intent here. openEvent builds it where a test needs the
		// activity.
		assertEquals(EventoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sideMenuSwitchesTheContentAndHomeGivesBackTheSameFragment() throws Exception {
		MainActivity main = openHome();
		Fragment home = content(main);
		main.findViewById(R.id.iv_menu_icon_actionbar).performClick();
		assertTrue(menuOpen(main));
		main.findViewById(R.id.iv_menu_icon_actionbar).performClick();
		assertFalse(menuOpen(main));
		// Row 0 returns the very home fragment seen at first, not a new one.
		assertSame(home, row(main, 0));

		// The menu rows are indexed here, and row 0 is the home. They are walked from 6 down to 0,
		// so the last tap lands on the home, which must still be the first instance.
		Class<?>[] sections = {MainFragment.class, NovedadesFragment.class, FordLiveFragment.class, QRFragment.class,
				EncontrarMiAutoFragment.class, RedesSocialesFragment.class, MasDeFordFragment.class};
		for (int i = 6; i >= 0; i--) {
			assertEquals(sections[i], row(main, i).getClass());
		}
		assertSame(home, content(main));
	}

	@Test
	public void mainEventShowsTheServedEventAndItsSectionOpensInMain() throws Exception {
		MainActivity main = openHome();
		EventoActivity event = openEvent(main);
		assertEquals("12-05-2014", text(event, R.id.tv_event_date));
		assertEquals("Gran lanzamiento Acme", text(event, R.id.tv_event_title));
		assertTrue(text(event, R.id.tv_event_description).startsWith("Vení a conocer"));
		assertEquals("Ver novedades", text(event, R.id.tv_generic_text));
		ImageView header = (ImageView) event.findViewById(R.id.iv_event_header);
		waitFor(() -> header.getDrawable() != null);
		assertEquals(R.drawable.image_load_720, shadowOf(header.getDrawable()).getCreatedFromResId());

		// the served action: "novedades"
		event.findViewById(R.id.btn_special_relativelayout).performClick();
		// The action button finishes the event. Main then resumes, shows the served section and
		// ends with getComeFromEvent false.
		assertTrue(event.isFinishing());
		controllerOf(main).resume();
		waitFor(() -> true);
		assertEquals(NovedadesFragment.class, content(main).getClass());
		assertFalse(ResourcesFord.getInstance(main).getComeFromEvent());
	}

	@Test
	public void urlActionOpensTheBrowserAddingHttpOnlyWithoutScheme() throws Exception {
		MainActivity main = openHome();
		for (String[] url : new String[][] {{"acme.example/promo", "http://acme.example/promo"},
				{"https://acme.example/promo", "https://acme.example/promo"}}) {
			answers.put("principal.json", String.format(EVENT, url[0]));
			EventoActivity event = openEvent(main);
			event.findViewById(R.id.btn_special_relativelayout).performClick();
			Intent intent = shadowOf(event).getNextStartedActivity();
			assertEquals(WebBroserActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(url[1], intent.getStringExtra("urlToWeb"));
			back(event, main);
		}
	}

	@Test
	public void failedOrUnparsableAnswersFallBackToTheCache() throws Exception {
		MainActivity main = openHome();
		back(openEvent(main), main);
		// a header image stored by an earlier download
		String stored = CacheManager.getFileName(new URL("http://backends.vendor.example/app/files/uploads/home.jpg"));
		// The bitmap is stored under the name CacheManager derives from the header's URL, so the
		// cached home can show it.
		CacheManager.saveBitmapToInternalStorage(main, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), stored);

		// null is served as HTTP 500 and "<html>" as a body that doesn't parse. Both lead to the
		// cache dialog and to the content from the first load.
		for (String answer : new String[] {null, "<html>"}) {
			answers.put("home.json", answer);
			answers.put("principal.json", answer);
			row(main, 1);
			// Leaving for row 1 and coming back to row 0 reloads the home with the new answers.
			row(main, 0);
			ok(dialog(R.string.oncachedialog));
			assertTrue(text(main, R.id.tv_home_description).startsWith("Bienvenido a Acme App."));
			assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());
			ImageView header = (ImageView) main.findViewById(R.id.iv_header);
			// The header must end as a bitmap created from the stored file's path, not the
			// placeholder drawable.
			waitFor(() -> header.getDrawable() instanceof BitmapDrawable && String.valueOf(
					shadowOf(((BitmapDrawable) header.getDrawable()).getBitmap()).getCreatedFromPath()).endsWith(stored));

			EventoActivity event = openEvent(main);
			ok(dialog(R.string.oncachedialog));
			assertEquals("Gran lanzamiento Acme", text(event, R.id.tv_event_title));
			back(event, main);
		}
	}

	@Test
	public void withoutCacheTheNoInternetDialogShows() throws Exception {
		answers.put("home.json", null);
		answers.put("principal.json", null);
		// Both calls fail before any load, so nothing is cached and the no-internet dialog shows.
		// Main stays open.
		MainActivity main = openHome();
		ok(dialog(R.string.nointernetdialog));
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());

		// back online, the home loads (and its header fails) while the user is on another section
		ImageView header = (ImageView) main.findViewById(R.id.iv_header);
		answers.remove("home.json");
		row(main, 1);
		row(main, 0);
		row(main, 1);
		// Home.json is served again. The header wait runs while row 1 is shown, so the home's load
		// completes off screen.
		waitFor(() -> header.getDrawable() != null);
		row(main, 0);

		EventoActivity event = openEvent(main);
		ok(dialog(R.string.nointernetdialog));
		// principal.json still fails with no cached event, so after the dialog the event closes
		// itself.
		assertTrue(event.isFinishing());
	}

	@Test
	public void longDescriptionIsCutToThreeLines() throws Exception {
		answers.put("home.json", String.format(HOME, "Uno.\\nDos."));
		MainActivity main = openHome();
		// Two lines are shown whole.
		assertEquals("Uno.\nDos.", text(main, R.id.tv_home_description));

		answers.put("home.json", String.format(HOME, "Linea uno.\\nLinea dos.\\nLinea tres.\\nLinea cuatro."));
		row(main, 1);
		row(main, 0);
		// The reload posts its result later, so the wait holds until the text carries the dots.
		waitFor(() -> text(main, R.id.tv_home_description).endsWith("..."));
		// the third line's end, less three characters for the dots
		assertEquals("Linea uno.\nLinea dos.\nLinea tre...", text(main, R.id.tv_home_description));
	}
}
