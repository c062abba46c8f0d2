/* Stand-in for the Facebook SDK's WebDialog (not served by Maven): the feed dialog shows the post;
 * Compartir reports a new "post_id", Cancelar an error. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener listener;

	/**
	 * Lays out the post's fields and two buttons locally instead of loading Facebook's web feed
	 * dialog.
	 */
	private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		setTitle("Facebook");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView post = new TextView(context);
		for (String key : new String[] { "name", "caption", "description", "link" })
			if (params.getString(key, "").length() > 0)
				post.append(params.getString(key) + "\n");
		layout.addView(post);
		for (final String label : new String[] { "Compartir", "Cancelar" }) {
			Button button = new Button(context);
			button.setText(label);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish(label.equals("Compartir"));
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish(false);
			}
		});
	}

	private void finish(boolean shared) {
		dismiss();
		Bundle values = new Bundle();
		if (shared)
			values.putString("post_id", UUID.randomUUID().toString());
		if (listener != null)
			listener.onComplete(values, shared ? null : new FacebookException("cancelled"));
	}

	public static class FeedDialogBuilder {

		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			if (session == null || !session.isOpened())
				throw new FacebookException("Session is not open");
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
