/*
 * Receives the outcome of a logout, whether the game or the channel's own UI started it.
 */
package com.drarotia.sdk.listener;

public interface OnUserLogoutListener {
	void onLogoutSuccess(int code, String msg);

	void onLogoutFailure(int code, String msg);
}
