/* Stand-in for the ViewFlow library's CircleFlowIndicator (not served by Maven): a dot per page,
 * the current one filled. */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	int page, count;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius and grey colour are fixed; the library reads them from XML attributes, which this
		// stub ignores.
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(0xFF888888);
	}

	/** ViewFlow's page changed. */
	void show(int page, int count) {
		this.page = page;
		this.count = count;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize((int) (radius * 3 * count) + getPaddingLeft()
				+ getPaddingRight(), widthSpec), resolveSize((int) (radius * 3) + getPaddingTop()
				+ getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = (getWidth() - radius * 3 * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == page ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
