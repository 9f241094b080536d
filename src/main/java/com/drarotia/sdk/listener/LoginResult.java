/*
 * A successful login as the channel adapters report it to the game: user name, login key, sign and
 * login time.
 */
package com.drarotia.sdk.listener;

public class LoginResult {
	public String username;
	public String sign;
	public String memkey;
	public long logintime;
}
