/*
 * Shows a pager of four full-screen tutorial images chosen by the EXTRA_TUTORIAL int. QRTUTORIAL
 * or a missing extra gives the QR set, MAPTUTORIAL the map set, and any other value an empty
 * pager. Next and previous buttons move the pager one page at a time and keep the close button in
 * step with the last page, as the page-change listener does for swipes.
 */
package com.e180.fordmobile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e180.fordmobile.utils.TutorialFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TutorialActivity extends FragmentActivity {

	private List<Fragment> fragments;
	private MyPageAdapter pageAdapter;
	private ViewPager pager;
	private ImageView btnNext;
	private ImageView btnPrev;
	private ImageView btnClose;
	public static final String EXTRA_TUTORIAL="EXTRA_TUTORIAL";
	private boolean isFirstTime = true;
	private Timer timer;
	private int period;

	public static final int QRTUTORIAL = 10;
	public static final int MAPTUTORIAL = 11;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_view);
		
		int tutorialType = getIntent().getIntExtra(EXTRA_TUTORIAL, QRTUTORIAL);
		
		if (tutorialType == QRTUTORIAL) {
			// Both builders also set the action bar title, so they rely on setContentView having
			// run just above.
			fragments = getFragmentsQR();
		} else if (tutorialType == MAPTUTORIAL) {
			fragments = getFragmentsMap();
		} else {
			fragments = new ArrayList<Fragment>();
		}

		this.pageAdapter = new MyPageAdapter(getSupportFragmentManager(),
				fragments);
		this.pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(this.pageAdapter);
		this.pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int page) {
						// With four pages only index 3 shows the close button; swiping back from
						// it hides it again.
						if (page == pageAdapter.getCount() - 1) {
							btnClose.setVisibility(View.VISIBLE);
						} else {
							btnClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});

		// A zero delay still defers the runnable to a later turn of the main looper, after
		// onCreate has assigned btnNext, btnPrev and btnClose below; running it directly here
		// would see those fields still null.
		period = 0;
		handler.postDelayed(runnable, period);

		
		this.btnNext = (ImageView) findViewById(R.id.btn_next_tuturial);
		this.btnPrev = (ImageView) findViewById(R.id.btn_prev_tuturial);
		this.btnClose = (ImageView)findViewById(R.id.btn_close_tuturial);
		this.btnNext.setVisibility(View.VISIBLE);
		this.btnPrev.setVisibility(View.INVISIBLE);
		// Close starts invisible and only appears once the last page is reached.
		this.btnClose.setVisibility(View.INVISIBLE);
		
		prepareActionBar();

	}

	/**
	 * Serves the prebuilt fragment list; it is the same list object the button handlers measure,
	 * so their page counts agree.
	 */
	private class MyPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {

			return this.fragments.size();
		}
	}
	
	@SuppressWarnings("unused")
	private void prepareActionBar() {
		
		ImageView ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Builds the QR tutorial pages in display order, one TutorialFragment per drawable.
	 */
	private List<Fragment> getFragmentsQR() {
		
		String title = getString(R.string.title_qr);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		
		List<Fragment> fList = new ArrayList<Fragment>();

		fList.add(TutorialFragment.newInstance(R.drawable.qr_tutorial_1));
		fList.add(TutorialFragment.newInstance(R.drawable.qr_tutorial_2));
		fList.add(TutorialFragment.newInstance(R.drawable.qr_tutorial_3));
		fList.add(TutorialFragment.newInstance(R.drawable.qr_tutorial_4));

		return fList;
	}
	
	private List<Fragment> getFragmentsMap() {
		
		String title = getString(R.string.title_encontra);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		
		List<Fragment> fList = new ArrayList<Fragment>();
		fList.add(TutorialFragment.newInstance(R.drawable.map_tutorial_1));
		fList.add(TutorialFragment.newInstance(R.drawable.map_tutorial_2));
		fList.add(TutorialFragment.newInstance(R.drawable.map_tutorial_3));
		fList.add(TutorialFragment.newInstance(R.drawable.map_tutorial_4));

		return fList;
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() { 
         public void run() { 
        	
        	 btnNext.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					
 					// ViewPager keeps the index within its pages, so Next on the last page leaves
 					// it there; from page 2 of 4 it moves to 3, which equals size - 1 and shows
 					// close.
 					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
 					btnPrev.setVisibility(View.VISIBLE);
 					
 					if (pager.getCurrentItem() == fragments.size() - 1) {
 						btnClose.setVisibility(View.VISIBLE);
 					}
 					
 				}
 			});
 			
 			btnPrev.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					
 					// Going back from page 3 of 4 lands on 2, which equals size - 2, so close is
 					// hidden; Prev on page 0 stays at 0.
 					pager.setCurrentItem(pager.getCurrentItem() - 1, true);
 					
 					int indexActual = pager.getCurrentItem();
 					
 					if (indexActual == fragments.size() - 2) {
 						btnClose.setVisibility(View.INVISIBLE);
 					}
 					
 				}
 			});
 			
 			btnClose.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					
 					// Closing finishes the activity, returning to whichever screen started it.
 					finish();
 					
 				}
 			});
 		}
     };
}
