/*
 * Shares a link on Facebook. updateStatus packs the post fields into a Bundle and, when there is
 * no open session, opens one first with the login screen allowed. showFeed then shows the feed
 * dialog and reports the outcome to the listener.
 */
package com.e180.fordmobile.utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

/**
 * Posts to the user's Facebook feed through the feed dialog, signing in first when needed.
 */
public class ManagerFacebook {

	public void updateStatus(String name, String caption, String description, String link, String picture,
			final Activity activity, final ListenerShareFacebook listener) {
		final Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);

		Session session = Session.getActiveSession();
		// A session that is missing or not open starts the sign-in. The listener is called only
		// from the dialog, so when the session does not end up open, neither listener method is
		// called.
		if (session == null || !session.isOpened()) {
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened())
						showFeed(activity, session, params, listener);
				}
			});
		} else {
			showFeed(activity, session, params, listener);
		}
	}

	/**
	 * A post counts as shared when the dialog ends without error and returns its post_id.
	 */
	private void showFeed(Activity activity, Session session, Bundle params, final ListenerShareFacebook listener) {
		new WebDialog.FeedDialogBuilder(activity, session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// Cancelling the dialog can end with no error and no post_id; that case is
				// reported with the fixed cancellation text.
				if (error == null && values.getString("post_id") != null)
					listener.onShareFacebookSuccess();
				else
					listener.onShareFacebookFailure(error != null ? error.getMessage() : "Publicación cancelada");
			}
		}).build().show();
	}
}
