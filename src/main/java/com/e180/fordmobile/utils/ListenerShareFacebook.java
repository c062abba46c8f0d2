/*
 * Callback for a Facebook share's outcome: success, or failure with an error text.
 */
package com.e180.fordmobile.utils;

public interface ListenerShareFacebook {
	public void onShareFacebookSuccess();
	public void onShareFacebookFailure(String error);
}
