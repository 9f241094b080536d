/*
 * Log lines of the channel framework and the YT SDK.
 */
package com.drarotia.sdk.utils;

import android.util.Log;

public class DyLog {
	private static final String TAG = "DySDK";

	public static void msg(String msg) {
		Log.d(TAG, msg);
	}
}
