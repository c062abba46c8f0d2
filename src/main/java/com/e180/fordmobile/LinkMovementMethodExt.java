/*
 * A link movement method that turns a tap on a span of the chosen class into a Handler message
 * instead of the default link action. Only the finger-up event is examined; every other event goes
 * to LinkMovementMethod unchanged.
 */
package com.e180.fordmobile;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped link to a Handler (message 100 with a MessageSpan) instead of
 * opening it.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {
	private Handler handler;
	private Class<?> spanClass;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private LinkMovementMethodExt(Handler handler, Class<?> spanClass) {
		this.handler = handler;
		this.spanClass = spanClass;
	}

	/**
	 * Unlike LinkMovementMethod.getInstance, this returns a new object on each call, since each
	 * one holds its own handler and span class.
	 */
	public static LinkMovementMethodExt getInstance(Handler handler, Class<?> spanClass) {
		return new LinkMovementMethodExt(handler, spanClass);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Touch coordinates are moved into the text layout's space: padding is subtracted and
			// scroll is added. A touch at x = 120 with 20 px of left padding and no scroll gives x
			// = 100.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			// This is the nearest character offset on the touched line, so a tap to the right of a
			// line's end maps to that line's last offset.
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			Object[] spans = buffer.getSpans(offset, offset, spanClass);
			if (spans.length > 0) {
				MessageSpan ms = new MessageSpan();
				ms.setObj(spans);
				ms.setView(widget);
				// Returning true consumes the tap, so the superclass never runs the link's own
				// click.
				handler.sendMessage(handler.obtainMessage(100, ms));
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
