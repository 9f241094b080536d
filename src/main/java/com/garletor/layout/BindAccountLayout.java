/*
 * The views of the bind account window (also used by the register and find password windows),
 * built in code: title, close, phone, SMS code with its send button, password, submit.
 */
package com.garletor.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.dialog.DialogUtil;

/**
 * The public fields are filled only by createDialog, so they stay null until it runs; the title
 * text is left empty here, so whoever opens the window must set it.
 */
public class BindAccountLayout {
    public TextView titleText;
    public Button closeButton;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button sendCodeButton;
    public EditText passwordEdit;
    public LoadingButton submitButton;

    public Dialog createDialog(Context context) {
        LinearLayout root = LoginLayout.column(context);
        LinearLayout header = new LinearLayout(context);
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        // Zero width with weight 1 gives the title all the header width the close button does not
        // take, so the close button sits at the right edge.
        header.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new Button(context);
        closeButton.setText("关闭");
        header.addView(closeButton);
        root.addView(header);

        phoneEdit = LoginLayout.edit(context, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        root.addView(phoneEdit);
        LinearLayout codeRow = new LinearLayout(context);
        codeEdit = LoginLayout.edit(context, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        // Same weight rule as the header: the code field fills the row and the send button keeps
        // its own width at the end.
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        sendCodeButton = new Button(context);
        sendCodeButton.setText("获取验证码");
        codeRow.addView(sendCodeButton);
        root.addView(codeRow);
        passwordEdit = LoginLayout.edit(context, "请输入密码(至少6位)",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);
        submitButton = new LoadingButton(context, "确定");
        root.addView(submitButton);

        // The dialog is shown before it is returned, so the caller gets a window already on screen
        // and can still attach listeners to its views.
        Dialog dialog = DialogUtil.untitledDialog(context, root);
        dialog.show();
        return dialog;
    }
}
