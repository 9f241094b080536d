/*
 * Keeps the login data on the device, as JSON in the app's SharedPreferences. Its callers give no
 * Context, so it uses the running Application.
 */
package com.garletor.bsjsdk.account.local;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class LocalLoginStore {
    private static final String KEY = "login_data";

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("bsj_login", Context.MODE_PRIVATE);
    }

    /** The saved login data, or null when none was saved. */
    public static LoginData load() {
        String json = prefs().getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, LoginData.class);
    }

    public static void save(LoginData data) {
        prefs().edit().putString(KEY, new Gson().toJson(data)).apply();
    }
}
