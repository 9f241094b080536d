/*
 * The class that the AIR runtime loads for this native extension. It creates the SDKContext whose
 * function table is the ActionScript API, and carries the log helpers and the callback that sends
 * results back to AIR as status events on the current context.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SDKExtension implements FREExtension {
    public static final String TAG = "SDK";

    @Override
    public void initialize() {
        log("SDKExtension initialize");
    }

    @Override
    public FREContext createContext(String contextType) {
        log("SDKExtension createContext " + contextType);
        return new SDKContext();
    }

    @Override
    public void dispose() {
        log("SDKExtension dispose");
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Sends code and level to AIR as a status event of the current context. */
    public static void callback(String code, String level) {
        log("callback " + code + " " + level);
        SDKContext.getinstance().dispatchStatusEventAsync(code, level);
    }
}
