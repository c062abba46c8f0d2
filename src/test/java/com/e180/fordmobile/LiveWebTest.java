/*
 * Robolectric tests that drive the home screen's Live, social-pages and web-site sections into the
 * activities they start. openSection opens home through the base class and clicks a section
 * button. browse then checks the in-app browser's loaded address and bar title, and stream waits
 * until the streaming screen has settled. Stubbed backend replies come from the shared answers
 * map, which a test edits before the request it affects. ShadowAlertDialog keeps the latest dialog
 * in static state, so a step that reads it must follow any reset of it.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.e180.fordmobile.utils.ResourcesFord;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Live and its stream, the social pages, the web site and the in-app browser. */
public class LiveWebTest extends AppTestBase {

	/**
	 * The four Live-section buttons that the failure test expects disabled while the no-internet
	 * notice is up, and enabled again after the notice is closed.
	 */
	private static final int[] LIVE_BUTTONS = { R.id.fordlive_btn_agenda, R.id.fordlive_btn_transmisionenvivo,
			R.id.fordlive_btn_youtube, R.id.fordlive_play };

	/**
	 * Opens home and clicks one of its section buttons, returning the same main activity, which
	 * now shows that section.
	 */
	private static MainActivity openSection(int homeButton) throws Exception {
		MainActivity main = openHome();
		main.findViewById(homeButton).performClick();
		return main;
	}

	/** Clicks the view and opens the in-app browser it starts, checking its address and title. */
	private static WebBroserActivity browse(MainActivity main, int button, String url, String title) {
		main.findViewById(button).performClick();
		// The browser is the activity that main started, obtained through the base class's next
		// helper with the expected class.
		WebBroserActivity web = next(main, WebBroserActivity.class);
		// getLastLoadedUrl reports the address handed to loadUrl, so this checks what the section
		// asked the browser to open, not anything fetched.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(title, text(web, R.id.tv_actionbar_title));
		return web;
	}

	/**
	 * Reads a TextView's text as a String; a view of another type fails the cast, and a missing id
	 * gives a NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static TransmitionActivity stream(MainActivity main, int button) throws Exception {
		main.findViewById(button).performClick();
		TransmitionActivity live = next(main, TransmitionActivity.class);
		VideoView video = (VideoView) live.findViewById(R.id.videoview);
		// Three outcomes count as settled: the screen closing itself, the VideoView getting an
		// error listener (playback was set up), or an alert dialog appearing. Asserting earlier
		// would run before the screen's own work has finished.
		waitFor(() -> live.isFinishing() || shadowOf(video).getOnErrorListener() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return live;
	}

	/**
	 * The Live bar title, the agenda screen, both stream buttons playing the same address, and the
	 * YouTube button opening the in-app browser.
	 */
	@Test
	public void liveOpensAgendaStreamAndYouTube() throws Exception {
		MainActivity main = openSection(R.id.btn_main_fordlive);
		assertEquals(main.getString(R.string.title_live), text(main, R.id.tv_actionbar_title));
		main.findViewById(R.id.fordlive_btn_agenda).performClick();
		next(main, AgendaActivity.class);

		for (int button : new int[] { R.id.fordlive_btn_transmisionenvivo, R.id.fordlive_play }) {
			TransmitionActivity live = stream(main, button);
			VideoView video = (VideoView) live.findViewById(R.id.videoview);
			assertEquals("http://127.0.0.1:8089/live.mp4", shadowOf(video).getVideoURIString());
			assertEquals(View.GONE, live.findViewById(R.id.lay_live_video).getVisibility());
			// Calling the prepared listener by hand is what switches the video layout to visible
			// and hides the popup and progress layouts, as the following asserts check.
			shadowOf(video).getOnPreparedListener().onPrepared(null);
			assertEquals(View.VISIBLE, live.findViewById(R.id.lay_live_video).getVisibility());
			assertEquals(View.GONE, live.findViewById(R.id.lay_live_popup).getVisibility());
			assertEquals(View.GONE, live.findViewById(R.id.progressLayout).getVisibility());
			assertFalse(live.isFinishing());
		}

		browse(main, R.id.fordlive_btn_youtube, main.getString(R.string.youtube_url), main.getString(R.string.title_live));
	}

	/**
	 * Both social buttons open the browser under the same social-pages title, one on the Facebook
	 * page and one on the YouTube address.
	 */
	@Test
	public void socialPagesOpenInTheBrowser() throws Exception {
		MainActivity main = openSection(R.id.btn_main_redessociales);
		String title = main.getString(R.string.title_redes);
		browse(main, R.id.redes_btn_facebook, "https://www.facebook.com/acmeapp", title);
		browse(main, R.id.redes_btn_youtube, main.getString(R.string.youtube_url), title);
	}

	@Test
	public void webSiteBrowsesItsHistoryAndReloads() throws Exception {
		MainActivity main = openSection(R.id.btn_main_live);
		WebBroserActivity web = browse(main, R.id.masdeford_btn_web, "http://www.carmaker.example/",
				main.getString(R.string.title_masdeford));
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
		// Two pushed entries leave the second one current, so back lands on the first address and
		// forward returns to the second.
		page.pushEntryToHistory("http://www.carmaker.example/");
		page.pushEntryToHistory("http://www.carmaker.example/autos");
		WebView webView = (WebView) web.findViewById(R.id.webview);

		web.findViewById(R.id.webizq).performClick();
		assertEquals("http://www.carmaker.example/", webView.getUrl());
		web.findViewById(R.id.webder).performClick();
		assertEquals("http://www.carmaker.example/autos", webView.getUrl());
		web.findViewById(R.id.webrefresh).performClick();
		// The refresh button must reload the page exactly once, counted by the shadow.
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void streamFailuresCloseItAndLiveWarnsOnce() throws Exception {
		MainActivity main = openSection(R.id.btn_main_fordlive);
		// No stream URL, a failed request, then a playback error on the served URL.
		String[] general = { "{\"response\": {\"Setting\": {\"id\": \"1\", \"streamingbb\": \"\"}}}", null };
		// Path 0 serves a settings body whose streamingbb is empty, path 1 puts null so the
		// request fails, and path 2 drops the override so the default reply is used and only
		// playback fails.
		for (int path = 0; path < 3; path++) {
			if (path < 2) {
				answers.put("general.json", general[path]);
			} else {
				answers.remove("general.json");
			}
			TransmitionActivity live = stream(main, R.id.fordlive_btn_transmisionenvivo);
			// On path 0 the screen is expected to close by itself, with no dialog to answer.
			if (path == 1) {
				// the screen stays under its dialog until Ok
				assertFalse(live.isFinishing());
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(main.getString(R.string.nointernetfordlivedialog), shadowOf(alert).getMessage().toString());
				alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Idling the main looper lets the OK click's handlers run. The reset clears the
				// remembered dialog, so the next iteration's stream() wait cannot be satisfied by
				// this old one.
				shadowOf(Looper.getMainLooper()).idle();
				ShadowAlertDialog.reset();
			} else if (path == 2) {
				assertFalse(live.isFinishing());
				shadowOf((VideoView) live.findViewById(R.id.videoview)).getOnErrorListener().onError(null, 1, 0);
			}
			// Every path must end with the stream screen finishing and the shared ResourcesFord
			// instance flagged with an internet error.
			assertTrue(live.isFinishing());
			assertTrue(ResourcesFord.getInstance(main).isErrorInternet());

			// Pausing and resuming main is what makes it show the notice; the overlay, its text
			// and the disabled Live buttons are checked right after.
			controllerOf(main).pause().resume();
			assertEquals(View.VISIBLE, main.findViewById(R.id.viewScreen).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.alert_text).getVisibility());
			for (int id : LIVE_BUTTONS) {
				assertFalse(main.findViewById(id).isEnabled());
			}
			// Closing the notice and resuming again hides it and re-enables the buttons, so each
			// later path starts from the same cleared state.
			main.findViewById(R.id.close).performClick();
			controllerOf(main).pause().resume();
			assertEquals(View.GONE, main.findViewById(R.id.viewScreen).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.close).getVisibility());
			for (int id : LIVE_BUTTONS) {
				assertTrue(main.findViewById(id).isEnabled());
			}
		}
	}

	/**
	 * A null title and an empty title both fall back to the channel string.
	 */
	@Test
	public void browserTitleFallsBackToTheChannel() {
		for (String title : new String[] { null, "" }) {
			Intent intent = new Intent().putExtra("urlToWeb", "http://www.carmaker.example/").putExtra("title", title);
			// Building the browser straight from an intent skips main, so only the two extras
			// decide the title.
			Activity web = Robolectric.buildActivity(WebBroserActivity.class, intent).setup().get();
			assertEquals(web.getString(R.string.youtube_chanel), text(web, R.id.tv_actionbar_title));
		}
	}

	/**
	 * The progress overlay shows from the start. At 50 percent refresh stays disabled, back is
	 * enabled because history has an earlier entry, and forward is disabled because the current
	 * entry is the last. At 100 percent the overlay goes away and refresh turns on.
	 */
	@Test
	public void progressShowsTheOverlayUntilTheEnd() throws Exception {
		MainActivity main = openSection(R.id.btn_main_live);
		WebBroserActivity web = browse(main, R.id.masdeford_btn_web, "http://www.carmaker.example/",
				main.getString(R.string.title_masdeford));
		WebView webView = (WebView) web.findViewById(R.id.webview);
		View overlay = web.findViewById(R.id.progressbarlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(webView).pushEntryToHistory("http://www.carmaker.example/");
		shadowOf(webView).pushEntryToHistory("http://www.carmaker.example/autos");

		// Progress is fed through the WebChromeClient the browser registered on its WebView, the
		// same callback a real page load would reach.
		Consumer<Integer> progress = p -> shadowOf(webView).getWebChromeClient().onProgressChanged(webView, p);
		progress.accept(50);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertFalse(web.findViewById(R.id.webrefresh).isEnabled());
		assertTrue(web.findViewById(R.id.webizq).isEnabled());
		assertFalse(web.findViewById(R.id.webder).isEnabled());
		progress.accept(100);
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(web.findViewById(R.id.webrefresh).isEnabled());
	}

	@Test
	public void offlineBrowserShowsTheDialogThatClosesIt() throws Exception {
		MainActivity main = openSection(R.id.btn_main_redessociales);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection before the browser
		// opens, which is what triggers its dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebBroserActivity web = browse(main, R.id.redes_btn_facebook, "https://www.facebook.com/acmeapp",
				main.getString(R.string.title_redes));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.nointernetdialog), shadowOf(dialog).getMessage().toString());
		assertFalse(web.isFinishing());
		// The dialog's OK closes the browser only after the looper is idled, since the click's
		// follow-up runs as queued main-thread work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}
}
