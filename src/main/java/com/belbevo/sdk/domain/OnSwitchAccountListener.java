/*
 * Receives an account switch: a different account logged in while one was logged in.
 */
package com.belbevo.sdk.domain;

public interface OnSwitchAccountListener {
	void switchSuccess(LogincallBack logincallback);

	void switchFailed(int code, String msg);

	void switchCancel();
}
