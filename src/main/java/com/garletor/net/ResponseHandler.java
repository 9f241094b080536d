/*
 * Receives the result of one NetRequest on the main thread: the parsed reply, or an error status
 * (600: no connection or no reply).
 */
package com.garletor.net;

import android.content.Context;
import android.util.Log;

public abstract class ResponseHandler {
    public abstract void onSuccess(Context context, String tag, Object response);

    public void onError(Context context, String tag, int statusCode) {
        Log.e("ResponseHandler", tag + " failed: " + (statusCode == 600 ? "no connection" : "status " + statusCode));
    }
}
