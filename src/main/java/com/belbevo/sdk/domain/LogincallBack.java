/*
 * A successful YT login: user name, login time, login key and sign.
 */
package com.belbevo.sdk.domain;

public class LogincallBack {
	public String username;
	public long logintime;
	public String memkey;
	public String sign;
}
