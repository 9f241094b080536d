/*
 * The YT SDK's shared state: debug mode (the app's debuggable flag), the game id (meta-data
 * DY_GAMEID), and the login (whether a user is logged in, who, and whether a gift waits).
 */
package com.belbevo.sdk;

import com.belbevo.sdk.domain.UserInfo;

public class YTAppService {
	public static boolean isDebug = false;
	public static boolean isCanGetGift = false;
	public static boolean isLogin = false;
	public static UserInfo userinfo;
	public static String gameid = "";
}
