package com.dalvinor.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET: the request runs on its own thread and the answer comes back on the main thread.
 */
public class ManagerConnection {

	public interface ConnectionHandlerResponseBody {
		void onSuccess(String response);
		void onError(String response);
	}

	/**
	 * Gives handler the UTF-8 body of a 2xx answer, or a message ("HTTP 500", the exception's) on
	 * failure.
	 */
	public static void get(final String url, final ConnectionHandlerResponseBody handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String text;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					int code = connection.getResponseCode();
					if (code / 100 == 2) {
						text = read(connection.getInputStream());
						ok = true;
					} else {
						text = "HTTP " + code;
					}
					connection.disconnect();
				} catch (IOException e) {
					text = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
				}
				final boolean success = ok;
				final String result = text;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success)
							handler.onSuccess(result);
						else
							handler.onError(result);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toString("UTF-8");
	}
}
