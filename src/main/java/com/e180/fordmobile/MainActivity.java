/*
 * Main screen, with the sliding side menu behind and the current section in framelayout. onCreate
 * sets up the image loader and shows the menu and the home in one transaction. onResume jumps to a
 * section that EventoActivity asked for through ResourcesFord. A section change takes two calls in
 * order: switchContent prepares the transaction and switchContentNow commits it and closes the
 * menu.
 */
package com.e180.fordmobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.e180.fordmobile.utils.ResourcesFord;
import com.dalvinor.fragments.MainFragment;
import com.dalvinor.fragments.MenuFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Main screen: the side menu behind, the bar and the current section above. It opens on the home.
 */
public class MainActivity extends FragmentActivity {

	/** Sections EventoActivity may ask for, and the menu options that show them. */
	private static final String[] SECTIONS = {"novedades", "ford_live", "redes_sociales", "mas_de_ford", "lector_qr", "encontra_mi_auto"};
	/**
	 * Matched to SECTIONS by index, so a new section needs an entry at the same position in both
	 * arrays.
	 */
	private static final MenuFragment.Options[] OPTIONS = {MenuFragment.Options.NOVEDADES, MenuFragment.Options.FORDLIVE,
			MenuFragment.Options.REDES, MenuFragment.Options.MASDEFORD, MenuFragment.Options.QR, MenuFragment.Options.ENCONTRA};

	/**
	 * Public, and read directly from outside the class, for example by the tests to reach the
	 * menu's list.
	 */
	public MenuFragment menuFragment;
	private SlidingMenu slidingMenu;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is shared by the whole process and is initialised only once, so a
		// recreated activity reuses it.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.activity_main);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);

		menuFragment = new MenuFragment();
		MainFragment home = new MainFragment();
		menuFragment.appendFixtureFragment(home);
		// The menu and the home go in together in a single transaction.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment)
				.replace(R.id.framelayout, home).commit();

		findViewById(R.id.iv_menu_icon_actionbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		ResourcesFord resources = ResourcesFord.getInstance(this);
		if (resources.getComeFromEvent()) {
			// The flag is cleared before the jump, so the jump happens once for each return from
			// an event.
			resources.setComeFromEvent(false);
			// A linear search by name: "lector_qr" is at index 4 and selects Options.QR. A name
			// that is not listed matches nothing, and the current section stays.
			for (int i = 0; i < SECTIONS.length; i++)
				if (SECTIONS[i].equals(resources.getFragmentToOpen()))
					menuFragment.changeItemFromButton(OPTIONS[i]);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showLoading() {
		findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		findViewById(R.id.loadingLayout).setVisibility(View.GONE);
	}

	public void setBlockedSlidingMenu(boolean blocked) {
		// TOUCHMODE_NONE stops a swipe on the content from opening the menu; the bar icon still
		// toggles it.
		slidingMenu.setTouchModeAbove(blocked ? SlidingMenu.TOUCHMODE_NONE : SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void setActionBarTitle(String title) {
		((TextView) findViewById(R.id.tv_actionbar_title)).setText(title);
	}

	public void onInternetError() {
		showAlert(R.string.nointernetdialog);
	}

	public void onCacheContentAlert() {
		showAlert(R.string.oncachedialog);
	}

	/**
	 * Informational: Ok only closes the dialog, the section stays as it is.
	 */
	private void showAlert(int message) {
		// Not cancelable, so the back key and taps outside do not close it; only Ok does.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", null).setTitle(R.string.app_name).create().show();
	}

	/**
	 * Prepares the section change; switchContentNow carries it out. The section already shown
	 * stays: support v4 would take it out and put it back with no container.
	 */
	public void switchContent(Fragment fragment) {
		// The transaction is kept in a field for switchContentNow, so switchContent must be called
		// first. A second switchContent before the commit replaces the pending transaction.
		transaction = getSupportFragmentManager().beginTransaction();
		if (fragment != getSupportFragmentManager().findFragmentById(R.id.framelayout))
			transaction.replace(R.id.framelayout, fragment);
	}

	public void switchContentNow() {
		transaction.commit();
		// Runs the commit at once, so the new section is in place before showContent slides the
		// menu away.
		getSupportFragmentManager().executePendingTransactions();
		slidingMenu.showContent();
	}
}
