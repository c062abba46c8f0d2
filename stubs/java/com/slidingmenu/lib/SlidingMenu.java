/* Stand-in for the SlidingMenu library (not served by Maven): the first child (the menu) lies
 * behind the second (the content); while open the content moves right by 80% of the width. */
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private int touchMode = TOUCHMODE_MARGIN;
	private boolean open;
	private float downX, downY;
	private final int slop;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void toggle() {
		show(!open);
	}

	public void showContent() {
		show(false);
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** The menu is hidden while closed, so it takes no touches. */
	private void show(boolean menu) {
		open = menu;
		getChildAt(0).setVisibility(menu ? VISIBLE : INVISIBLE);
		getChildAt(1).setTranslationX(menu ? getWidth() * 0.8f : 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		show(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		show(open);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		}
		float dx = Math.abs(e.getX() - downX);
		return touchMode != TOUCHMODE_NONE && e.getAction() == MotionEvent.ACTION_MOVE
				&& dx > slop && dx > Math.abs(e.getY() - downY);
	}

	/** A drag right opens the menu, a drag left closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dx = e.getX() - downX;
		if (touchMode != TOUCHMODE_NONE && e.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(dx) > slop)
			show(dx > 0);
		return touchMode != TOUCHMODE_NONE;
	}
}
