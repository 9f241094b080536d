/*
 * The YT server's calls: each posts a JSON body to its URL and reads the reply into a ResultCode
 * (code 1 is success). Runs off the main thread.
 */
package com.belbevo.sdk.util;

import android.content.Context;

import com.belbevo.sdk.domain.ResultCode;
import com.drarotia.sdk.utils.DyLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GetDataImpl {

	private static GetDataImpl instance;

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		return instance;
	}

	/**
	 * Each of these posts the caller's JSON text to its own Constants URL and returns post's
	 * ResultCode.
	 */
	public ResultCode login(String json) {
		return post(Constants.URL_USER_LOGIN, json);
	}

	public ResultCode loginOut(String json) {
		return post(Constants.URL_USER_LOGIN_OUT, json);
	}

	public ResultCode unifiedOrder(String json) {
		return post(Constants.URL_UNIFIED_ORDER_PAY, json);
	}

	public ResultCode setGameRoleInfo(String json) {
		return post(Constants.URL_SET_GAMEROLE_INFO, json);
	}

	/**
	 * Blocks until the reply arrives, so it must run off the main thread, where Android forbids
	 * network calls. A failed connection, an HTTP error status (getInputStream throws for it) or a
	 * reply that is not a JSON object all end as code -1 with the failure message instead of an
	 * exception.
	 */
	private ResultCode post(String url, String json) {
		ResultCode result = new ResultCode();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connect and read, so a stalled server ends as a -1 failure
			// rather than hanging the task.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// try-with-resources closes the stream once the body is written.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			String reply;
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// Gathers the whole body before decoding, so a UTF-8 character split across two
				// 4096-byte chunks is not broken.
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				reply = buf.toString("UTF-8");
			}
			JSONObject replyJson = new JSONObject(reply);
			// A missing code reads as 0, which callers treat as failure since only 1 is success; a
			// missing msg gives "" and a missing or non-object data gives null.
			result.code = replyJson.optInt("code");
			result.msg = replyJson.optString("msg");
			result.data = replyJson.optJSONObject("data");
		} catch (IOException | JSONException e) {
			DyLog.msg(url + " failed: " + e);
			result.code = -1;
			result.msg = "网络连接失败";
		}
		return result;
	}
}
