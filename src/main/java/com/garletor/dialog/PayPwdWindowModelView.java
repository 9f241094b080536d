/*
 * The pay password window: the typed password goes to IPayInputPwdOver when the player confirms;
 * the caller closes the window with close() once it has checked it, and the player may cancel.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garletor.net.MessageUtils;
import com.garletor.xiaobenandroidsdk.IPayInputPwdOver;

/**
 * Reports only a confirmed password; there is no callback for a cancel, so a caller learns of one
 * only by not hearing back.
 */
public class PayPwdWindowModelView {
    private Dialog dialog;

    public void init(final Activity activity, final IPayInputPwdOver inputPwdOver) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        final EditText pwdEdit = new EditText(activity);
        pwdEdit.setHint("请输入支付密码");
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(pwdEdit);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed before the check, so a password of spaces counts as empty, and leading
                // or trailing spaces are never passed on.
                String pwd = pwdEdit.getText().toString().trim();
                // An empty entry only shows a toast; the window stays open for another try.
                if (pwd.length() == 0) {
                    MessageUtils.showToast(activity, "密码不能为空");
                } else {
                    // May be called again on each confirm while the window stays open, once per
                    // retyped password.
                    inputPwdOver.onInputPwdOver(pwd);
                }
            }
        });
        root.addView(ok);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without telling inputPwdOver anything.
                close();
            }
        });
        root.addView(cancel);

        dialog = DialogUtil.untitledDialog(activity, root);
        // Not cancelable, so the back key does nothing and only the two buttons act.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing once closed, so the caller may still call it after the player has cancelled.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
