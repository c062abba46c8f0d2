/*
 * Base fragment that reports each screen to Google Analytics. It forwards loading, sliding-menu
 * touch mode and menu blocking to the host only when that host is a MainActivity, and does nothing
 * otherwise. onStart fetches the tracker and records the class names, which onResume relies on
 * because it runs after onStart.
 */
package com.dalvinor.fragments;

import android.support.v4.app.Fragment;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Map;

public class FragmentBase extends Fragment {

	private String fragmentId;
	private String activityId;
	private Tracker tracker;

	public FragmentBase() {
		hideLoading();
	}

	@Override
	public void onStart() {
		super.onStart();

		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker(getString(R.string.ga_trackingId));

		fragmentId = this.getClass().getSimpleName();
		activityId = getActivity().getClass().getSimpleName();

	}

	@Override
	public void onResume() {
		super.onResume();

		// &cd carries the screen name, here the simple class name of the concrete fragment, so
		// each subclass reports under its own name.
		Map<String, String> map = MapBuilder.createAppView().set("&cd", fragmentId).build();
		tracker.send(map);
	}

	/**
	 * Sets the touch mode above of the sliding menu
	 */
	protected void setTouchModeAboveofSlidingMenu(int touch_flag) {

		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity mca = (MainActivity) getActivity();
			SlidingMenu sm = mca.getSlidingMenu();
			// A host without a sliding menu keeps its touch mode.
			if (sm != null)
				sm.setTouchModeAbove(touch_flag);
		}
	}

	protected void showLoading() {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity mca = (MainActivity) getActivity();
			mca.showLoading();
		}
	}

	protected void hideLoading() {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity mca = (MainActivity) getActivity();
			mca.hideLoading();
		}
	}

	protected void setBlockSlidingMenu(boolean blocked) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity mca = (MainActivity) getActivity();
			mca.setBlockedSlidingMenu(blocked);
		}
	}
}
