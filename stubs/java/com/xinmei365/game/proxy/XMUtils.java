/*
 * Stand-in for the channel proxy SDK's XMUtils (not served by any registry here): reads the
 * application's manifest meta-data.
 */
package com.xinmei365.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class XMUtils {

    /** The application meta-data value of key as a string, "" when it is absent. */
    public static String getManifestMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel label, set as the meta-data XM_CHANNEL_LABEL. */
    public static String getChannelLabel(Context context) {
        return getManifestMeta(context, "XM_CHANNEL_LABEL");
    }
}
