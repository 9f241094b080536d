/*
 * Receives the outcome of a channel login.
 */
package com.drarotia.sdk.listener;

public interface OnLoginListener {
	void onLoginSuccess(LoginResult result);

	void onLoginFailure(int code, String msg);
}
