/*
 * Shows a fixed event layout with no data loading. The layout is inflated once per fragment
 * instance and kept across view recreation, and it is detached from its parent when the view is
 * destroyed so the next onCreateView can return it again.
 */
package com.dalvinor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.e180.fordmobile.R;

public class EventFragment extends FragmentBase implements View.OnClickListener {

	private final static String TAG = "EventFragment";

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.hideLoading();

		// Clears whatever the container already shows so only this layout remains.
		if (container != null) {
			container.removeAllViews();
		}
		if (view == null) {
			view = inflater.inflate(R.layout.event_fragment, container, false);
		}
		initButtons();
		return view;
	}

	private void initButtons() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.i(TAG, "DestroyView");
		if (view != null) {
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "Button logged " + view.getTag());
		// not used
	}
}
