/*
 * Reads the Xiaoben channel settings from the app's meta-data (XIAOBEN_CHANNELID,
 * XIAOBEN_INVITEUID, XIAOBEN_NOBALANCE, XIAOBEN_NOFIRSTCARD); null when none is set.
 */
package com.garletor.bsjsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class SdkConfigProvider {
    /**
     * Reads the app's own meta-data bundle and returns null when it can't be read or holds none of
     * the four keys; otherwise each key is converted on its own, so a missing or bad value becomes
     * null in the result instead of failing the whole read.
     */
    public static SdkConfig getConfig(Context context) {
        Bundle md;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            md = ai.metaData;
        } catch (Exception e) {
            Log.e("SdkConfigProvider", "no meta-data: " + e);
            return null;
        }
        // One present key is enough: with only XIAOBEN_CHANNELID set, a config still comes back,
        // with inviteUid and both flags null.
        if (md == null || !(md.containsKey("XIAOBEN_CHANNELID") || md.containsKey("XIAOBEN_INVITEUID")
                || md.containsKey("XIAOBEN_NOBALANCE") || md.containsKey("XIAOBEN_NOFIRSTCARD"))) {
            return null;
        }
        return new SdkConfig(toInteger(md.get("XIAOBEN_CHANNELID")), toInteger(md.get("XIAOBEN_INVITEUID")),
                toBoolean(md.get("XIAOBEN_NOBALANCE")), toBoolean(md.get("XIAOBEN_NOFIRSTCARD")));
    }

    // meta-data values come typed: "12" is an Integer, "true" a Boolean
    private static Integer toInteger(Object value) {
        try {
            // Goes through the text, so both string and number values work: " 12 " gives 12, while
            // "12.5" or "abc" throw NumberFormatException and give null.
            return value == null ? null : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBoolean(Object value) {
        // Cannot throw: "TRUE" gives true, while "yes", "1" or an Integer 1 give false.
        return value == null ? null : Boolean.valueOf(value.toString().trim());
    }
}
