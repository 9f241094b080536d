/*
 * A YT server reply: code (1 is success), message and the reply data (null when there is none).
 */
package com.belbevo.sdk.domain;

import org.json.JSONObject;

public class ResultCode {
	public int code;
	public String msg;
	public JSONObject data;
}
