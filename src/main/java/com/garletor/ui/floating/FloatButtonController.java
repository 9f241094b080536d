/*
 * The float button over the game's activity. create() puts it, hidden, over the activity's views;
 * show(x, y) shows it at that place and hide() hides it. A tap calls the options' float window
 * listener's onOpen (where the game may update the player info) and opens the panel with the
 * player info; closing the panel calls onClose.
 */
package com.garletor.ui.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.core.AccountManager;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * The state is static, so there is only one button, tied to the activity passed to the latest
 * create.
 */
public class FloatButtonController {
    private static Activity activity;
    private static Button button;

    public static void create(Activity cx) {
        // A button from an earlier create is taken out of its parent first, so a new activity gets
        // no stale button.
        if (button != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        activity = cx;
        button = new Button(cx);
        button.setText("账号");
        // The button starts hidden and stays so until show is called.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPanel();
            }
        });
        // The decor view lays its children out as a frame, and TOP|LEFT gravity makes the margins
        // set in show count from its top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        ((ViewGroup) cx.getWindow().getDecorView()).addView(button, params);
    }

    public static void show(int x, int y) {
        // Before any create there is nothing to place, so the call does nothing.
        if (button == null) {
            return;
        }
        // The params from create are reused so the top-left gravity is kept. For example,
        // show(100, 200) puts the button 100 pixels from the left edge and 200 from the top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        button.setLayoutParams(params);
        button.setVisibility(View.VISIBLE);
    }

    public static void hide() {
        if (button != null) {
            // The button stays attached and only stops showing, so show can bring it back without
            // another create.
            button.setVisibility(View.GONE);
        }
    }

    private static void openPanel() {
        final BsjFloatWindowCallbackListener listener = AccountManager.getOptions().getFloatWindowListener();
        if (listener != null) {
            // onOpen runs before the player info is read, so anything it changes in AccountManager
            // appears in this panel.
            listener.onOpen();
        }
        AccountManager account = AccountManager.getInstance();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        // The lines are read once, when the panel opens; later changes show up only the next time
        // it opens.
        String[] lines = {
                "区服：" + account.getServerId() + " " + account.getServerName(),
                "角色：" + account.getRoleId(),
                "信息：" + account.getExtraData()};
        for (String line : lines) {
            TextView text = new TextView(activity);
            text.setText(line);
            root.addView(text);
        }
        final Dialog panel = new Dialog(activity);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                panel.dismiss();
            }
        });
        root.addView(close);
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setContentView(root);
        // Any dismiss calls onClose, not just the close button; when there is no listener, neither
        // onOpen nor onClose is called.
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        panel.show();
    }
}
