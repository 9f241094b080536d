/*
 * The logged-in YT user, as the login reply gave it.
 */
package com.belbevo.sdk.domain;

import com.belbevo.sdk.YTAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public String username;
	public String memkey;
	public String sign;
	public long logintime;

	/** What the logout post sends: the user, the login key and the game. */
	public JSONObject outInfoToJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			json.put("memkey", memkey);
			json.put("gameid", YTAppService.gameid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
