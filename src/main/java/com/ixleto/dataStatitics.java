/*
 * Holds process-wide static settings for analytics: ids for several tracking services, a user id,
 * role data and a payment map keyed by string. It also has helpers that read the app's version
 * code and its manifest meta-data. Each isUsing method reports whether its id field holds a
 * non-empty string, so assigning an id elsewhere switches that service on. The call method does
 * nothing and returns null.
 */
package com.ixleto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据统计
 *
 */
public class dataStatitics implements FREFunction {

    /**
     * These ids start as null, while the Google and DataEye ids start as empty strings; the
     * isUsing checks treat both states as not in use.
     */
    public static String reyungameid = null;
    public static String adjustid = null;
    public static String reyuntrackid = null;
    public static String tdgaid = null;
    public static String tdadid = null;

    /******
     * GA数据分析参数
     ******/
    public static String googleid = "";
    public static String googlelabel = "";

    /******
     * Eye数据分析参数
     ******/
    public static String dataeyeid = "";

    public static String userid = null;

    /**
     * True only when reyungameid is neither null nor empty; the other isUsing methods apply the
     * same test to their own fields.
     */
    public static Boolean isUsingReyunGame() {

        if (reyungameid != null && !reyungameid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingAdjust() {
        if (adjustid != null && !adjustid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingReyunTrack() {
        if (reyuntrackid != null && !reyuntrackid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingTDGA() {
        if (tdgaid != null && !tdgaid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingTDADTracking() {
        if (tdadid != null && !tdadid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingDataEye() {
        if (dataeyeid != null && !dataeyeid.equals(""))
            return true;
        else
            return false;
    }

    public static Boolean isUsingGoogleAD() {
        if (googleid != null && !googleid.equals(""))
            return true;
        else
            return false;
    }

    public static JSONObject roleData = null;

    /**
     * Returns 0 when the package lookup fails, so a caller cannot tell a failed lookup from a real
     * version code of 0.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null ? pi.versionCode : 0;
    }

    public static Boolean baiduTrack = false;

    /**
     * Returns the meta-data value for keyName as a string, so an integer 678 becomes "678".
     * Returns "" when the key is absent or the package lookup fails.
     */
    public static String GetManifestMeta(Context c, String keyName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            Object value = bundle != null ? bundle.get(keyName) : null;
            if (value != null) return value.toString();
            else return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public FREObject call(FREContext pContext, FREObject[] args) {
        return null;
    }

    /**
     * Static and created once, so its entries last for the life of the process, across calls and
     * instances.
     */
    public static HashMap<String, JSONObject> paymap = new HashMap<String, JSONObject>();

}
