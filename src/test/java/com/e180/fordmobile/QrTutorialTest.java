/*
 * Robolectric tests for QR creation, QR scanning and the two tutorials, reached from the home
 * screen's buttons. click performs a click, idles the main looper and runs pending fragment
 * transactions, so the next lookup sees the fragment just swapped in. fromQrHelper chains home,
 * the QR section, a helper button and its start button. generate returns the title of a showing
 * alert, or null. decode reads a bitmap back through ZXing, so codes on screen and on disk are
 * checked by their content. The scanner's camera is reached through reflection and fed synthetic
 * NV21 frames built by frame.
 */
package com.e180.fordmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.fragments.qr.QRCameraActivity;
import com.dalvinor.fragments.qr.QRCreateActivity;
import com.e180.fordmobile.encontrar.TutorialMapaActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** QR create, QR scan and the tutorials, from the home's buttons. */
public class QrTutorialTest extends AppTestBase {

	private static void click(FragmentActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A fragment replacement committed during the click is not attached until pending
		// transactions run, so without this the next findViewById could miss its views.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	/** Home, QR, a helper (create or tutorial) and its button: the activity it opens. */
	private static <T extends android.app.Activity> T fromQrHelper(int helperButton, Class<T> expected)
			throws Exception {
		MainActivity main = openHome();
		click(main, R.id.btn_main_qr);
		click(main, helperButton);
		click(main, R.id.qr_btn_comenzar);
		return next(main, expected);
	}

	/**
	 * withDone picks the keyboard's Done action; otherwise the generate button is clicked, so both
	 * triggers are covered.
	 */
	private static String generate(QRCreateActivity create, String url, boolean withDone) {
		EditText edit = (EditText) create.findViewById(R.id.qr_editbox_qrcontent);
		edit.setText(url);
		if (withDone) {
			edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else {
			create.findViewById(R.id.qr_button_generate).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog is still the latest one, so isShowing is what keeps a stale error
		// title from being returned.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
	}

	/**
	 * The ARGB pixels become a luminance source, HybridBinarizer thresholds it, and QRCodeReader
	 * throws NotFoundException when no code is found, which fails the test.
	 */
	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void createShowsTheUrlsCodeAndSaveWritesIt() throws Exception {
		QRCreateActivity create = fromQrHelper(R.id.qr_btn_create, QRCreateActivity.class);
		assertEquals("http://", ((EditText) create.findViewById(R.id.qr_editbox_qrcontent)).getText().toString());

		assertNull(generate(create, "http://www.acme.com/qr", true));
		assertEquals(View.GONE, create.findViewById(R.id.enterurllay).getVisibility());
		assertEquals(View.VISIBLE, create.findViewById(R.id.resultlay).getVisibility());
		ImageView code = (ImageView) create.findViewById(R.id.qr_code);
		assertEquals("http://www.acme.com/qr", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

		// The saved image is expected in the app's folder on external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "FordMobile");
		create.findViewById(R.id.qr_generate_button_guardar).performClick();
		waitFor(() -> create.isFinishing());
		File[] saved = folder.listFiles();
		// Exactly one .jpg must be present, so the folder must start empty. If the folder was
		// never created, listFiles returns null and this line fails.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertEquals("http://www.acme.com/qr", decode(BitmapFactory.decodeFile(saved[0].getPath())));
	}

	@Test
	public void invalidUrlGivesTheDialogAndSendSharesTheCode() throws Exception {
		QRCreateActivity create = fromQrHelper(R.id.qr_btn_create, QRCreateActivity.class);
		assertEquals("URL Invalida", generate(create, "hola", true));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals("URL Invalida", generate(create, "www.acme.com", false));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(View.VISIBLE, create.findViewById(R.id.enterurllay).getVisibility());
		assertEquals(View.GONE, create.findViewById(R.id.resultlay).getVisibility());

		// An https address is accepted. Sending then wraps an image/png send intent carrying a
		// stream extra in a chooser and finishes the create screen.
		assertNull(generate(create, "https://acme.com", false));
		create.findViewById(R.id.qr_generate_button_enviar).performClick();
		Intent chooser = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(create.isFinishing());
	}

	private static Camera getCamera(QRCameraActivity scanner) throws Exception {
		// The scanner keeps its Camera in a private field named camera, read here so its shadow
		// can be driven.
		Field field = QRCameraActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(scanner);
	}

	/** A 640x480 NV21 preview frame (the shadow camera's size) holding text as a QR code. */
	private static byte[] frame(String text) throws Exception {
		// 640*480 luma bytes come first, then 640*480/2 interleaved chroma bytes, 460800 in all.
		// Filling with 128 makes the chroma neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 400x400 code is centred: left edge (640-400)/2 = 120, top edge (480-400)/2 =
				// 40. Dark modules get luma 0 and everything else 255.
				boolean black = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
				nv21[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanOpensTheCodesUrlInTheBrowser() throws Exception {
		MainActivity main = openHome();
		click(main, R.id.btn_main_qr);
		click(main, R.id.qr_btn_scan);
		QRCameraActivity scanner = next(main, QRCameraActivity.class);
		ShadowCamera camera = shadowOf(getCamera(scanner));
		assertTrue(camera.isPreviewing());

		// A frame holding a URL opens the in-app browser on that address under the QR title.
		// Pausing the scanner must release the camera.
		camera.invokePreviewCallback(frame("http://www.acme.com/evento"));
		WebBroserActivity web = next(scanner, WebBroserActivity.class);
		assertEquals("http://www.acme.com/evento", web.getIntent().getStringExtra("urlToWeb"));
		assertEquals(web.getString(R.string.title_qr),
				((TextView) web.findViewById(R.id.tv_actionbar_title)).getText().toString());

		controllerOf(scanner).pause();
		assertTrue(camera.isReleased());
	}

	@Test
	public void scannedPlainTextShowsInADialog() throws Exception {
		// Built directly rather than from home, so no browser step is involved.
		QRCameraActivity scanner = Robolectric.buildActivity(QRCameraActivity.class).setup().get();
		ShadowCamera camera = shadowOf(getCamera(scanner));
		// A zeroed frame holds no code, so scanning goes on to the next frame. Plain text then
		// shows in a dialog and starts no activity.
		camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		camera.invokePreviewCallback(frame("Hola Acme"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertEquals("Hola Acme", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The drawable shown on the tutorial's current page. */
	private static int page(TutorialActivity tutorial) {
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
		// The page fragment is found under the tag a FragmentPagerAdapter gives it,
		// "android:switcher:" plus the pager id and the position.
		View page = tutorial.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem()).getView();
		return shadowOf(((ImageView) page.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(TutorialActivity tutorial, int id) {
		return tutorial.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void qrTutorialPagesWithNextPrevAndCloseOnTheLastPage() throws Exception {
		// The QR tutorial has four pages: Next walks from page 1 to page 4, Close shows only on
		// the last, Prev returns to page 3, and jumping back to index 3 shows Close again. Close
		// finishes the activity.
		TutorialActivity tutorial = fromQrHelper(R.id.qr_btn_tutorial, TutorialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.qr_tutorial_1, page(tutorial));
		assertTrue(shown(tutorial, R.id.btn_next_tuturial));
		int[] pages = {R.drawable.qr_tutorial_2, R.drawable.qr_tutorial_3, R.drawable.qr_tutorial_4};
		for (int expected : pages) {
			assertFalse(shown(tutorial, R.id.btn_close_tuturial));
			click(tutorial, R.id.btn_next_tuturial);
			assertEquals(expected, page(tutorial));
		}
		assertTrue(shown(tutorial, R.id.btn_close_tuturial));
		click(tutorial, R.id.btn_prev_tuturial);
		assertEquals(R.drawable.qr_tutorial_3, page(tutorial));
		assertFalse(shown(tutorial, R.id.btn_close_tuturial));
		((ViewPager) tutorial.findViewById(R.id.viewpager)).setCurrentItem(3);
		assertTrue(shown(tutorial, R.id.btn_close_tuturial));
		click(tutorial, R.id.btn_close_tuturial);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void findMyCarTutorialShowsTheMapPages() throws Exception {
		MainActivity main = openHome();
		// Find-my-car's tutorial reuses the tutorial screen with the map title and map pages. The
		// separate map helper screen offers a settings menu item and its helper text.
		click(main, R.id.btn_main_encontramiauto);
		click(main, R.id.map_btn_tutorial);
		click(main, R.id.qr_btn_comenzar);
		TutorialActivity tutorial = next(main, TutorialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tutorial.getString(R.string.title_encontra),
				((TextView) tutorial.findViewById(R.id.tv_actionbar_title)).getText().toString());
		assertEquals(R.drawable.map_tutorial_1, page(tutorial));
		click(tutorial, R.id.btn_next_tuturial);
		assertEquals(R.drawable.map_tutorial_2, page(tutorial));

		TutorialMapaActivity mapa = Robolectric.buildActivity(TutorialMapaActivity.class).setup().get();
		// RoboMenu stands in for the options menu, so onCreateOptionsMenu can be called and its
		// items looked up without a real action bar.
		RoboMenu menu = new RoboMenu(mapa);
		assertTrue(mapa.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		TextView text = (TextView) ((ViewGroup) shadowOf(mapa).getContentView()).getChildAt(0);
		assertEquals(mapa.getString(R.string.map_helper_tutorial), text.getText().toString());
	}
}
