/*
 * Shows SDK messages to the player: a toast, or a dialog with an OK button.
 */
package com.garletor.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
