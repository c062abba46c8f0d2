/* Stand-in for the Facebook SDK's Session (sign-in service, not served by Maven): opens when asked,
 * CREATED -> OPENING -> OPENED, telling its callback of each change. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/**
	 * allowLoginUI is ignored here; in the Facebook SDK, false with no cached token leaves the
	 * session unopened and returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Builder(activity).build();
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * Opens at once with no login screen, calling back synchronously for OPENING and OPENED; the
	 * SDK logs in first and reports later.
	 */
	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED)
			throw new UnsupportedOperationException("Session is " + state);
		callback = request.callback;
		Log.i("Facebook", request.activity.getClass().getSimpleName() + " signs in to "
				+ applicationId);
		setState(SessionState.OPENING);
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callback != null)
			callback.call(this, newState, null);
	}

	/** The id defaults to the manifest's meta-data. */
	public static final class Builder {

		private String applicationId;

		public Builder(Context context) {
			try {
				applicationId = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("com.facebook.sdk.ApplicationId");
			} catch (Exception e) {
				Log.w("Facebook", "no ApplicationId meta-data");
			}
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static final class OpenRequest {

		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
