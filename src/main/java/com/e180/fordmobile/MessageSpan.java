package com.e180.fordmobile;

import android.view.View;

/**
 * Message payload for a tapped link: the spans under the touch and the view holding them.
 */
public class MessageSpan {
	private Object obj;
	private View view;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
