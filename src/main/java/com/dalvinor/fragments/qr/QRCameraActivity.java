/*
 * Scans QR codes from the camera preview. onCreate sets up the bar, and each onResume opens the
 * camera, adds a fresh SurfaceView, registers the frame callback and starts the preview; onPause
 * undoes these steps in reverse and removes the surface. The callback decodes frames until one
 * holds a code, then stops decoding until the next pause and resume.
 */
package com.dalvinor.fragments.qr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.WebBroserActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner: decodes the back camera's preview frames. A URL opens in the in-app browser, other
 * text is shown in a dialog.
 */
public class QRCameraActivity extends Activity {

	/**
	 * Opened in every onResume and released in every onPause, so it is only usable between the
	 * two.
	 */
	private Camera camera;
	private FrameLayout preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcamera_activity);
		preview = (FrameLayout) findViewById(R.id.camera_preview);
		((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.title_qr);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		ivBack.setImageResource(R.drawable.arrowback);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// A new surface each time, because onPause removes every view from preview.
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The preview was started without a display; it may be given one once.
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		preview.addView(surface);
		// The callback is set before startPreview, so the first frames are already searched for a
		// code.
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stopPreview and release, so no further frame is handed
		// over for a camera that is being released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		preview.removeAllViews();
	}

	/**
	 * Each NV21 frame's luminance plane is searched for a QR code; the first hit stops decoding.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The size is read from the camera on each frame. The source covers the whole frame
			// (left 0, top 0, full width and height, not mirrored), so only the first width ×
			// height bytes, the NV21 luminance plane, are read.
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			String text;
			try {
				// HybridBinarizer turns the grey levels into black and white, and decode throws a
				// ReaderException when it finds no readable code.
				text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				// No code in this frame: wait for the next one.
				return;
			}
			// With the callback cleared, one code leads to a single browser launch or dialog;
			// decoding restarts only after onPause and onResume run again, for example on return
			// from the browser.
			camera.setPreviewCallback(null);
			if (URLUtil.isValidUrl(text)) {
				Intent intent = new Intent(QRCameraActivity.this, WebBroserActivity.class);
				// The address and the bar title travel as the "urlToWeb" and "title" extras.
				intent.putExtra("urlToWeb", text);
				intent.putExtra("title", getString(R.string.title_qr));
				startActivity(intent);
			} else {
				new AlertDialog.Builder(QRCameraActivity.this).setTitle(R.string.title_qr).setMessage(text)
						.setPositiveButton("Ok", null).show();
			}
		}
	};
}
