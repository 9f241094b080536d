/*
 * Collects the device and app profile at SDK init and logs it.
 */
package com.garletor.bsjsdk.profile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

public class ProfileCollector {
    /**
     * Only writes one debug log line; nothing is returned or stored, so it can be called any
     * number of times.
     */
    public static void collect(Context context) {
        // Stays empty when package info can't be read, so the log line still goes out, just
        // without a version.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName "1.2" with versionCode 5 gives "1.2(5)"; a null versionName prints as
            // "null(5)".
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            Log.e("ProfileCollector", "no package info: " + e);
        }
        Log.d("ProfileCollector", "device " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), app " + context.getPackageName() + " " + version);
    }
}
