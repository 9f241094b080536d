/*
 * Compares the newest version code with the app's own and, when it is higher, offers the download
 * in a dialog whose download button opens the download URL (a view intent).
 */
package com.garletor.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.garletor.update.model.UpdateInfo;

public class UpdateChecker {

    /**
     * Only an Activity can host the dialog; with any other context, a newer version is just
     * logged.
     */
    public static void check(Context context, UpdateInfo updateInfo) {
        if (context instanceof Activity) {
            checkUpdate((Activity) context, updateInfo);
        } else if (isNewer(context, updateInfo)) {
            Log.e("UpdateChecker", "新版本:" + updateInfo.getVersionCode() + " " + updateInfo.getDownloadUrl());
        }
    }

    public static void checkUpdate(final Activity activity, final UpdateInfo updateInfo) {
        // The dialog appears only when isNewer finds a higher version code and a download address.
        if (!isNewer(activity, updateInfo)) {
            return;
        }
        // If the info has no version name, the message shows the version code instead.
        String name = updateInfo.getVersionName() != null ? updateInfo.getVersionName()
                : String.valueOf(updateInfo.getVersionCode());
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("新版本 " + name + " 可以下载，是否现在更新？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The download button hands the address to whatever handles a view intent
                        // for it; the cancel button only closes the dialog.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(updateInfo.getDownloadUrl())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static boolean isNewer(Context context, UpdateInfo updateInfo) {
        // If there is no info or the download address is empty, false is returned, so there is
        // never an offer with nowhere to download from.
        if (updateInfo == null || updateInfo.getDownloadUrl() == null || updateInfo.getDownloadUrl().length() == 0) {
            return false;
        }
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The test is strictly greater: a server code of 12 against an installed 11 offers the
            // update, while equal codes do not.
            return updateInfo.getVersionCode() > current;
        } catch (Exception e) {
            Log.e("UpdateChecker", "读取版本号失败:" + e.getMessage());
            // If the installed version cannot be read, the answer is "not newer", so the failure
            // is logged and no offer is made.
            return false;
        }
    }
}
