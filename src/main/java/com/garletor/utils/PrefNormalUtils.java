/*
 * Small string settings of the SDK (visitor id, web login uid/token), kept in SharedPreferences.
 */
package com.garletor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefNormalUtils {
    private static final String PREF_NAME = "bsj_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
