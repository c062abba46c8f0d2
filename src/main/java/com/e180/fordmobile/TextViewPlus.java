/*
 * A TextView with only the two-argument constructor that layout inflation uses, so it can be
 * declared in XML but not created in code from a context alone.
 */
package com.e180.fordmobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView for layouts.
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
