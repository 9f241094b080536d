/*
 * Receives the outcome of YTSDKManager.showLogin.
 */
package com.belbevo.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack logincallback);

	void loginError(LoginErrorMsg errorMsg);
}
