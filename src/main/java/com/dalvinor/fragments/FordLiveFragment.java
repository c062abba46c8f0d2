/*
 * Serves the live-section screen: it inflates a fresh layout on every view creation and routes
 * clicks from four tagged controls through one onClick. That handler opens the agenda screen, the
 * transmission screen (for both the transmission button and the play image) or YouTube. When
 * ResourcesFord reports an internet error on resume, an overlay popup disables the four controls
 * until its close image is tapped. resourcesFord is set in onCreateView, which runs before
 * onResume reads it.
 */
package com.dalvinor.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.e180.fordmobile.AgendaActivity;
import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.TransmitionActivity;
import com.e180.fordmobile.WebBroserActivity;
import com.e180.fordmobile.utils.ResourcesFord;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.General;

public class FordLiveFragment extends FragmentBase implements View.OnClickListener {

	private final static String TAG = "FordLiveFragment";

	private View view;

	private Button btnAgenda;
	private Button btnTransmition;
	private Button btnYoutube;
	private ImageView btnPlay;

	private General generalResponse;
	private ResourcesFord resourcesFord;

	private ImageView alertText, btnClose;
	private View viewScreen;
	private ImageView arrowRight, arrowDown;

	String videourl;
	VideoView videoView;

	private String videoPath;

	private static final String AGENDABTN = "AGENDABTN";

	private static final String TRANSMITIONBTN = "TRANSMITIONBTN";

	private static final String YOUTUBEBTN = "YOUTUBEBTN";

	private static final String PLAYBTN = "PLAYBTN";
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.hideLoading();

		if (container != null) {
			container.removeAllViews();
		}

		// Unlike the other fragments, no inflated view is kept, so each view creation starts from
		// a new layout.
		view = inflater.inflate(R.layout.fordlive_fragment, container, false);

		resourcesFord = ResourcesFord.getInstance(getActivity());

		initUI();
		return view;
	}

	@Override
	public void onResume() {

		// The flag is cleared after the popup is shown, so the popup appears once per reported
		// error rather than on every resume.
		if (resourcesFord.isErrorInternet()) {
			showPopup();
			resourcesFord.setErrorInternet(false);
		}

		// The popup is prepared before the base class sends its screen-view hit.
		super.onResume();
	}

	private void initUI() {
		btnAgenda = (Button) view.findViewById(R.id.fordlive_btn_agenda);
		btnTransmition = (Button) view.findViewById(R.id.fordlive_btn_transmisionenvivo);
		btnYoutube = (Button) view.findViewById(R.id.fordlive_btn_youtube);
		btnPlay = (ImageView) view.findViewById(R.id.fordlive_play);
		alertText = (ImageView) view.findViewById(R.id.alert_text);
		btnClose = (ImageView) view.findViewById(R.id.close);
		viewScreen = view.findViewById(R.id.viewScreen);
		arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
		arrowDown = (ImageView) view.findViewById(R.id.arrow_down);

		Utilities.buttonEffect(btnAgenda);
		Utilities.buttonEffect(btnTransmition);
		Utilities.buttonEffect(btnYoutube);
		Utilities.buttonEffect(btnPlay);

		// onClick compares tags with ==, which matches because each control holds one of these
		// same constant string objects.
		btnAgenda.setTag(AGENDABTN);
		btnTransmition.setTag(TRANSMITIONBTN);
		btnYoutube.setTag(YOUTUBEBTN);
		btnPlay.setTag(PLAYBTN);

		btnAgenda.setOnClickListener(this);
		btnTransmition.setOnClickListener(this);
		btnYoutube.setOnClickListener(this);
		btnPlay.setOnClickListener(this);

		((MainActivity) getActivity()).setActionBarTitle(getString(R.string.title_live));

	}

	private void showPopup() {

		alertText.setVisibility(View.VISIBLE);
		btnClose.setVisibility(View.VISIBLE);
		viewScreen.setVisibility(View.VISIBLE);
		arrowRight.setVisibility(View.GONE);
		arrowDown.setVisibility(View.VISIBLE);
		btnAgenda.setEnabled(false);
		btnTransmition.setEnabled(false);
		btnYoutube.setEnabled(false);
		btnPlay.setEnabled(false);

		// The close listener undoes every change made above, restoring the arrows and re-enabling
		// the controls.
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertText.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
				viewScreen.setVisibility(View.GONE);
				arrowRight.setVisibility(View.VISIBLE);
				arrowDown.setVisibility(View.GONE);
				btnAgenda.setEnabled(true);
				btnTransmition.setEnabled(true);
				btnYoutube.setEnabled(true);
				btnPlay.setEnabled(true);
			}
		});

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
		Log.i(TAG, "Button logged " + v.getTag());
		if (v.getTag() == AGENDABTN) {
			Intent i = new Intent(getActivity(), AgendaActivity.class);
			startActivity(i);
		}

		// The play image and the transmission button open the same screen; each tag matches at
		// most one branch.
		if (v.getTag() == TRANSMITIONBTN || v.getTag() == PLAYBTN) {

			Intent i = new Intent(getActivity(), TransmitionActivity.class);
			startActivity(i);
		}

		if (v.getTag() == YOUTUBEBTN) {
			showYouTube();
		}

	}

	/**
	 * Below Honeycomb the URL goes to an external app; from Honeycomb on it opens in
	 * WebBroserActivity with the URL and a title as extras.
	 */
	public void showYouTube() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Seria NO-HONEYCOMB
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Restricting the intent to the YouTube package makes startActivity throw
				// ActivityNotFoundException when that app is absent. The catch then sends a plain
				// intent that any handler of the URL can take.
				intent.setPackage("com.google.android.youtube");
				intent.setData(Uri.parse(getString(R.string.youtube_url)));
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.youtube_url)));
				startActivity(intent);
			}

		} else {

			Intent intent = new Intent(getActivity(), WebBroserActivity.class);
			intent.putExtra("urlToWeb", getString(R.string.youtube_url));
			intent.putExtra("title", getString(R.string.title_live));
			startActivity(intent);
			// The fade transition applies to the activity just started, so it has to follow
			// startActivity.
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// SERIA HONEYCOMB

		}
	}

}
