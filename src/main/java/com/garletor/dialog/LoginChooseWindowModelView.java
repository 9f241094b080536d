/*
 * The account choice window: one button per account of the login reply's list (keys gu, t, u).
 * A choice becomes the logged-in user and is reported as the login; closing reports a cancel.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.core.AccountManager;
import com.garletor.net.message.MsgLogin;
import com.garletor.xiaobenandroidsdk.ILoginResult;

import java.util.HashMap;
import java.util.List;

/**
 * Each init builds and shows a new window; dialog holds the open one, and chosen records whether
 * an account was picked, which the dismiss listener reads to decide between success and cancel.
 */
public class LoginChooseWindowModelView {
    private Dialog dialog;
    private boolean chosen;

    public void init(Activity activity, final ILoginResult loginResult, List<HashMap<String, String>> list) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(activity);
        title.setText("请选择登录的账号");
        title.setTextColor(Color.BLACK);
        root.addView(title);
        // An empty list gives a window with only the title and the close button, from which only a
        // cancel can be reported.
        for (final HashMap<String, String> account : list) {
            Button button = new Button(activity);
            button.setText(account.get("u"));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A fresh UserData filled with just gu, t and u from the chosen map; a missing
                    // key leaves that field null.
                    MsgLogin.UserData u = new MsgLogin.UserData();
                    u.gu = account.get("gu");
                    u.t = account.get("t");
                    u.u = account.get("u");
                    AccountManager.getSessionStore().setUserData(u);
                    // Set before the result and close, so the dismiss listener that runs after
                    // close sees the choice and does not also report a cancel.
                    chosen = true;
                    loginResult.onLoginResult(u.gu, u.t, 0, "登录成功");
                    close();
                }
            });
            root.addView(button);
        }
        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing without a choice reaches the dismiss listener with chosen false, which
                // then reports code -1.
                close();
            }
        });
        root.addView(closeButton);

        dialog = DialogUtil.untitledDialog(activity, root);
        // Not cancelable, so the back key does nothing and only an account button or the close
        // button can close the window.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (!chosen) {
                    loginResult.onLoginResult("", "", -1, "用户取消");
                }
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when the window is already closed, so it can be called again after the dismiss
     * listener has run.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
