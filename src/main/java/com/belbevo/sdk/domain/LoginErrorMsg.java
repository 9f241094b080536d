/*
 * A refused or cancelled YT login: the code and message.
 */
package com.belbevo.sdk.domain;

public class LoginErrorMsg {
	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
