/*
 * The exit confirmation: shown as soon as it is made; OK reports onResult(true), cancel
 * onResult(false), each once.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OkCancelDialog {

    public interface IClosedListener {
        void onResult(boolean result);
    }

    /**
     * Builds and shows the dialog at once and keeps no reference to it, so the caller cannot close
     * it from outside; each AlertDialog button also dismisses the dialog after its listener runs.
     */
    public OkCancelDialog(Activity activity, final IClosedListener listener) {
        // Not cancelable, so the back key can't close it and the listener always hears from one of
        // the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .show();
    }
}
