/*
 * Extends DrarotiaApplication so its onCreate setup runs first, then logs that the application was
 * created.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.drarotia.sdk.xbyx.DrarotiaApplication;

public class Application extends DrarotiaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SDK", "application oncreate ");
    }
}
