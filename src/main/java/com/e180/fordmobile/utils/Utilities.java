package com.e180.fordmobile.utils;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Small view and network helpers shared by the screens.
 */
public class Utilities {

	/**
	 * Swaps the progress layout and the content: whichever is shown gets hidden.
	 */
	public static void handleLoadingView(RelativeLayout progressLayout, View content) {
		boolean loading = progressLayout.getVisibility() == View.VISIBLE;
		progressLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
		content.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Darkens the button (its image, or else its background) while it is pressed. The touch is
	 * not consumed, so the click still fires.
	 */
	public static void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					ColorFilter filter = action == MotionEvent.ACTION_DOWN ? new PorterDuffColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP) : null;
					if (v instanceof ImageView)
						((ImageView) v).setColorFilter(filter);
					else if (v.getBackground() != null)
						v.getBackground().mutate().setColorFilter(filter);
					v.invalidate();
				}
				return false;
			}
		});
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
