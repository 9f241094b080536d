/*
 * Receives an account switch: the new account's login, a failure, or a cancel.
 */
package com.drarotia.sdk.listener;

public interface OnSwitchAccountListener {
	void onSuccess(LoginResult result);

	void onFailure(int code, String msg);

	void onCancel();
}
