/*
 * Robolectric tests for the agenda and news screens, driven from the home and from Live. They
 * steer the backend through answers: a string replaces a file's body, null makes its request fail,
 * and remove serves the file under stubs/backend again. The helpers wait for lists and images to
 * settle and then read texts and drawable resource ids. The tall screen qualifier lets every row
 * be laid out at once, which the row counts rely on.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.e180.fordmobile.utils.ResourcesFord;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The agenda (from home and from Live) and the news with their detail. */
@Config(qualifiers = "h1000dp")
public class AgendaNewsTest extends AppTestBase {

	/**
	 * Three events are served. assertAgenda indexes by i % 3 because the Live test appends events
	 * 0 and 1 again, for five in all.
	 */
	private static final String[] EVENTS = {"Presentación de modelos", "Pruebas de manejo", "Show en vivo"};
	private static final String[] PLACES = {"Salón Norte", "Autódromo", "Plaza Central"};
	/**
	 * The list shows day/month: the served "12-05-2014" appears as "12/05".
	 */
	private static final String[] FROM = {"12/05", "20/05", "02/06"}, TO = {"14/05", "21/05", "02/06"};
	/**
	 * The boxes cycle by i % 4, so a fifth event gets box 1 again.
	 */
	private static final int[] BOXES = {R.drawable.agenda_list_box1, R.drawable.agenda_list_box2,
			R.drawable.agenda_list_box3, R.drawable.agenda_list_box4};

	/** The view with that id in a row (a View) or on a screen (an Activity). */
	private static View find(Object in, int id) {
		// For an Activity the search starts at the decor view, so ids in the bar are found too.
		return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id);
	}

	private static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	private static int image(Object in, int id) {
		ImageView view = (ImageView) find(in, id);
		// Returns 0 when there is no drawable; otherwise it returns the resource id the drawable
		// came from, so it can be compared with R.drawable values.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The home once its header image failed over (MainFragment's listener needs getActivity()). */
	private static MainActivity home(MainActivity main) throws Exception {
		waitFor(() -> image(main, R.id.iv_header) == R.drawable.image_load_720);
		return main;
	}

	/** The list, once it shows all its rows. */
	private static ListView shown(Activity activity, int rows) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// getChildCount counts only the rows laid out, so this waits for the whole list to be
		// built.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return list;
	}

	/** Header (placeholder, as the image host is unreachable) then the events, boxes 1..4 in turn. */
	private static void assertAgenda(Activity activity, int events) throws Exception {
		// One row more than there are events, since row 0 is the header.
		ListView list = shown(activity, events + 1);
		waitFor(() -> image(list.getChildAt(0), R.id.iv_header) == R.drawable.image_load_720);
		assertTrue(ResourcesFord.getInstance(activity).getAgendaImageUrl().endsWith("/uploads/agenda.jpg"));
		for (int i = 0; i < events; i++) {
			View row = list.getChildAt(i + 1);
			assertEquals(EVENTS[i % 3], text(row, R.id.tv_agenda_titulo));
			assertEquals(PLACES[i % 3], text(row, R.id.tv_agenda_date));
			assertEquals(FROM[i % 3], text(row, R.id.tv_agenda_dateboxtop));
			assertEquals(TO[i % 3], text(row, R.id.tv_agenda_dateboxbtm));
			assertEquals(BOXES[i % 4], image(row, R.id.iv_agenda_datebox));
		}
		// Only the first event's detail text is checked.
		assertEquals("Los nuevos modelos del año, con sus equipos y colores.", text(list.getChildAt(1), R.id.tv_agenda_detail));
	}

	private static AgendaActivity agendaFromLive(MainActivity main) {
		// The Live screen's agenda button exists only once Live is shown; a second call on the
		// same main screen finds it and skips the click.
		if (main.findViewById(R.id.fordlive_btn_agenda) == null) {
			main.findViewById(R.id.btn_main_fordlive).performClick();
		}
		main.findViewById(R.id.fordlive_btn_agenda).performClick();
		return next(main, AgendaActivity.class);
	}

	private static void assertAlert(int message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is compared with the string resource. Then Ok is pressed and the main looper
		// is idled, so whatever the dismissal triggers has run before the caller goes on.
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void agendaFromHomeShowsHeaderAndEventsWithDayMonthDates() throws Exception {
		MainActivity main = home(openHome());
		main.findViewById(R.id.btn_main_agenda).performClick();

		assertAgenda(main, 3);
		// inside MainActivity, whose own bar is on top, the layout's bar does not show twice
		assertEquals(View.GONE, main.findViewById(R.id.framelayout).findViewById(R.id.actionbar).getVisibility());
	}

	@Test
	public void agendaFromLiveCyclesTheBoxesAndGoesBack() throws Exception {
		JSONObject served = new JSONObject(served("agenda.json"));
		JSONArray events = served.getJSONObject("response").getJSONArray("eventos");
		// JSONArray.put returns the array, so the two puts chain; the list then holds 3 + 2 = 5
		// events.
		events.put(events.get(0)).put(events.get(1));
		answers.put("agenda.json", served.toString());
		AgendaActivity agenda = agendaFromLive(home(openHome()));

		assertEquals("Agenda", text(agenda, R.id.tv_actionbar_title));
		assertAgenda(agenda, 5);
		agenda.findViewById(R.id.iv_menu_icon_actionbar).performClick();
		assertTrue(agenda.isFinishing());
	}

	@Test
	public void agendaOfflineShowsTheCacheElseTheNoInternetDialogThatCloses() throws Exception {
		MainActivity main = home(openHome());
		// The first fetch fails with nothing cached yet, so the no-internet dialog shows and the
		// screen closes.
		answers.put("agenda.json", null);
		AgendaActivity first = agendaFromLive(main);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertAlert(R.string.nointernetdialog);
		assertTrue(first.isFinishing());

		// This load succeeds, so it also fills the cache that the failed load below falls back on.
		answers.remove("agenda.json");
		// 4 rows: the header plus the 3 served events.
		shown(agendaFromLive(main), 4);
		answers.put("agenda.json", null);
		// Cleared, so the next wait sees the new dialog rather than the one already handled.
		ShadowAlertDialog.reset();
		AgendaActivity cached = agendaFromLive(main);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertAlert(R.string.oncachedialog);
		assertAgenda(cached, 3);
	}

	private static String served(String name) throws Exception {
		// The path is relative to the working directory the tests run in.
		return new String(Files.readAllBytes(Paths.get("stubs/backend", name)), "UTF-8");
	}

	/** An event and a news item without their dates still list, with no date shown. */
	@Test
	public void entriesWithoutDatesStillList() throws Exception {
		// The replace must match the served text exactly, spacing included; if it does not match,
		// nothing is removed and the empty-date checks below fail.
		answers.put("agenda.json", served("agenda.json").replace("\"desde\": \"12-05-2014\", \"hasta\": \"14-05-2014\", ", ""));
		// Removes the date of the news item dated 05-03-2014, which is NEWS[2].
		answers.put("novedades.json", served("novedades.json").replace("\"fecha\": \"05-03-2014\", ", ""));
		MainActivity main = home(openHome());
		main.findViewById(R.id.btn_main_agenda).performClick();
		View event = shown(main, 4).getChildAt(1);
		assertEquals(EVENTS[0], text(event, R.id.tv_agenda_titulo));
		// An empty concatenation means that both halves of the date box are empty.
		assertEquals("", text(event, R.id.tv_agenda_dateboxtop) + text(event, R.id.tv_agenda_dateboxbtm));

		ListView menu = main.menuFragment.getListView();
		// Menu row 1 is News, as newsAgain also relies on.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ListView list = shown(main, 3);
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			// The two booleans must agree, so the date is empty for NEWS[2] and only for that
			// item.
			assertEquals(text(row, R.id.tv_novedades_titulo).equals(NEWS[2]), text(row, R.id.tv_date).isEmpty());
		}
	}

	private static final String[] NEWS = {"Acme en el salón del automóvil", "Mirá el nuevo comercial", "Nueva línea de utilitarios"};

	private static ListView news(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_main_novedades).performClick();
		return shown(main, 3);
	}

	private static NovedadesActivity open(MainActivity main, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return next(main, NovedadesActivity.class);
	}

	@Test
	public void newsFromHomeNewestFirstWithTheirDates() throws Exception {
		MainActivity main = home(openHome());
		ListView list = news(main);

		assertEquals("Novedades", text(main, R.id.tv_actionbar_title));
		// Newest first: 20 Apr, then 11 Apr, then 5 Mar, written as an upper-case weekday, month,
		// day and year.
		String[] dates = {"SUN, APR 20, 2014", "FRI, APR 11, 2014", "WED, MAR 05, 2014"};
		String[] shorts = {"Te esperamos en el salón.", "El comercial del año.", "Llegan los nuevos utilitarios."};
		int[] boxes = {R.drawable.novedades_list_box1, R.drawable.novedades_list_box2, R.drawable.novedades_list_box3};
		int[] details = {R.drawable.novedades_list_detail1, R.drawable.novedades_list_detail2, R.drawable.novedades_list_detail3};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(NEWS[i], text(row, R.id.tv_novedades_titulo));
			assertEquals(shorts[i], text(row, R.id.tv_novedades_detail));
			assertEquals(dates[i], text(row, R.id.tv_date));
			assertEquals(boxes[i], image(row, R.id.iv_novedades_box));
			assertEquals(details[i], image(row, R.id.iv_novedades_detail));
		}
	}

	@Test
	public void newsDetailShowsPictureElseVideoElseNoHeader() throws Exception {
		MainActivity main = home(openHome());
		ListView list = news(main);

		NovedadesActivity picture = open(main, list, 0);
		assertEquals(NEWS[0], text(picture, R.id.tv_novedades_title));
		assertEquals(View.VISIBLE, picture.findViewById(R.id.headerlay).getVisibility());
		assertEquals(View.GONE, picture.findViewById(R.id.videoview).getVisibility());
		// The picture cannot be fetched, so its header falls back to image_load_720.
		waitFor(() -> image(picture, R.id.iv_novedades_header) == R.drawable.image_load_720);
		assertEquals(R.drawable.novedades_list_detail1, image(picture, R.id.iv_novedades_borderdetail));
		picture.findViewById(R.id.btn_novedades_button).performClick();
		assertTrue(picture.isFinishing());

		NovedadesActivity video = open(main, list, 1);
		assertEquals(View.VISIBLE, video.findViewById(R.id.headerlay).getVisibility());
		VideoView videoView = (VideoView) video.findViewById(R.id.videoview);
		assertEquals(View.VISIBLE, videoView.getVisibility());
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/comercial.mp4"));
		assertEquals(R.drawable.novedades_list_detail2, image(video, R.id.iv_novedades_borderdetail));

		NovedadesActivity none = open(main, list, 2);
		// With neither a picture nor a video, the whole header is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.headerlay).getVisibility());
		assertEquals(R.drawable.novedades_list_detail3, image(none, R.id.iv_novedades_borderdetail));
	}

	/** A tap (down, up) on the description at a character's place. */
	private static void tap(TextView view, int offset) {
		Layout layout = view.getLayout();
		// The 1 px nudge keeps the point inside the character's own box, so the layout maps it
		// back to that offset. Padding is added because LinkMovementMethodExt subtracts it.
		float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
		float y = view.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(offset)) + 1;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// LinkMovementMethodExt acts only on ACTION_UP, which comes 50 ms after the down.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling delivers the message that the tap posted to the screen's Handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLinkInTheNewsOpensTheInAppBrowser() throws Exception {
		MainActivity main = home(openHome());
		NovedadesActivity detail = open(main, news(main), 2);
		TextView description = (TextView) detail.findViewById(R.id.tv_novedades_description);
		waitFor(() -> description.getLayout() != null);
		String url = "http://www.acme.example/utilitarios";

		// Offset 0 is plain text, so no activity starts.
		tap(description, 0);
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Five characters into the address, well inside the link's span.
		tap(description, description.getText().toString().indexOf(url) + 5);
		WebBroserActivity browser = next(detail, WebBroserActivity.class);
		assertEquals(url, browser.getIntent().getStringExtra("urlToWeb"));
	}

	/** Live then News from the side menu: the news are asked for anew. */
	private static void newsAgain(MainActivity main) throws Exception {
		ListView menu = main.menuFragment.getListView();
		// Going to Live first matters, because switchContent keeps a section that is already
		// shown; only then does choosing News ask for the news again.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		shown(main, 3);
	}

	@Test
	public void newsOfflineShowsTheCacheElseTheNoInternetDialog() throws Exception {
		MainActivity main = home(openHome());
		answers.put("novedades.json", null);
		main.findViewById(R.id.btn_main_novedades).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Nothing is cached for the news yet, so the failure brings the no-internet dialog.
		assertAlert(R.string.nointernetdialog);

		answers.remove("novedades.json");
		// This load succeeds and fills the cache that the last failure falls back on.
		newsAgain(main);
		answers.put("novedades.json", null);
		ShadowAlertDialog.reset();
		newsAgain(main);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertAlert(R.string.oncachedialog);
	}
}
