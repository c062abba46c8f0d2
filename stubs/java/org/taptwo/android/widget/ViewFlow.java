/* Stand-in for the ViewFlow library (not served by Maven): a row of the adapter's pages showing
 * one at a time; a horizontal drag moves to the next or previous page. */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private int page;
	private float downX, downY;
	private final int slop;
	private CircleFlowIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		setSelection(page);
	}

	/** Shows one page and tells the indicator. */
	public void setSelection(int position) {
		page = Math.max(0, Math.min(position, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
		if (indicator != null)
			indicator.show(page, getChildCount());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		}
		float dx = Math.abs(e.getX() - downX);
		return e.getAction() == MotionEvent.ACTION_MOVE && dx > slop
				&& dx > Math.abs(e.getY() - downY);
	}

	/** A drag left shows the next page, a drag right the previous one. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dx = e.getX() - downX;
		if (e.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > slop)
			setSelection(dx < 0 ? page + 1 : page - 1);
		return true;
	}
}
