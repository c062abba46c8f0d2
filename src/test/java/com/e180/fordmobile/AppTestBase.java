package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.e180.fordmobile.utils.ResourcesFord;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app on Robolectric against the web service stand-in: stubs/backend served on the
 * ws_url address (127.0.0.1:8089). A test may replace a call's answer in {@link #answers}: a
 * body, or null for an HTTP 500.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected final Map<String, String> answers = new HashMap<String, String>();
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	private HttpServer server;

	@Before
	public void startBackend() throws Exception {
		resetStatics();
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
			} catch (BindException e) {
				// another run's test holds the port for a moment
				if (tries > 300) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = new File("stubs/backend", name);
			byte[] body = null;
			if (answers.containsKey(name)) {
				body = answers.get(name) == null ? null : answers.get(name).getBytes("UTF-8");
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopBackend() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Statics outlive a test in one run: the app's singletons start afresh. */
	static void resetStatics() throws Exception {
		controllers.clear();
		clear(ResourcesFord.class, "INSTANCE");
		clear(com.dalvinor.net.CacheManager.class, "instance");
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds; background requests get up to 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The lifecycle of an activity that {@link #next} started (pause, resume, destroy...). */
	public static ActivityController<?> controllerOf(Activity activity) {
		return controllers.get(activity);
	}

	/**
	 * The start as a user meets it: the launcher, its 2 s wait and general settings, the intro
	 * video (ended here, as the host doesn't play it) and MainActivity, once its home has loaded
	 * or a dialog tells why not.
	 */
	public static MainActivity openHome() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		VideoSplashActivity video = next(splash, VideoSplashActivity.class);
		VideoView videoView = (VideoView) video.findViewById(R.id.videoView);
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		final MainActivity main = next(video, MainActivity.class);
		waitFor(() -> ResourcesFord.getInstance(main).getHomeTitle().length() > 0
				|| ShadowDialog.getLatestDialog() != null);
		return main;
	}
}
