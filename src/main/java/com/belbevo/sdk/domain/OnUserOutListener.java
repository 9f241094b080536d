/*
 * Receives the outcome of a logout started from the float window.
 */
package com.belbevo.sdk.domain;

public interface OnUserOutListener {
	void useroutSuccess(int code, String msg);

	void useroutFail(int code, String msg);
}
