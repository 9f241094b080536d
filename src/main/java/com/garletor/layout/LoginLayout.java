/*
 * The views of the login window, built in code: a code login and a password login panel chosen
 * by two tabs, the visitor, register and find password buttons, and close.
 */
package com.garletor.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.dialog.DialogUtil;

/**
 * The public fields are set only by createDialog and stay null until it has run; the caller
 * reaches the buttons, fields and panels through them.
 */
public class LoginLayout {
    public Button closeButton;
    public ImageView codeTab;
    public ImageView pwdTab;
    public View codeTabIndicator;
    public View pwdTabIndicator;
    public LinearLayout codeLoginPanel;
    public LinearLayout pwdLoginPanel;
    public EditText phoneEdit;
    public EditText verifyCodeEdit;
    public Button sendCodeButton;
    public LoadingButton loginButton;
    public EditText pwdPhoneEdit;
    public EditText passwordEdit;
    public LoadingButton pwdLoginButton;
    public Button visitorLoginButton;
    public LoadingButton registerButton;
    public Button findPwdButton;

    /**
     * The window opens on the code login: the password panel and the password tab's bar start
     * hidden, while the code panel and the code tab's bar are visible.
     */
    public Dialog createDialog(Context context) {
        LinearLayout root = column(context);
        LinearLayout header = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("账号登录");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new Button(context);
        closeButton.setText("关闭");
        header.addView(closeButton);
        root.addView(header);

        LinearLayout tabs = new LinearLayout(context);
        codeTab = new ImageView(context);
        codeTabIndicator = new View(context);
        // Each tab gets zero width and weight 1, so the two tabs split the row evenly, half the
        // width each.
        tabs.addView(tab(context, codeTab, codeTabIndicator, "验证码登录"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        pwdTab = new ImageView(context);
        pwdTabIndicator = new View(context);
        // Hiding this bar marks the code tab as the chosen one at start; this must agree with the
        // panel shown below.
        pwdTabIndicator.setVisibility(View.GONE);
        tabs.addView(tab(context, pwdTab, pwdTabIndicator, "密码登录"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tabs);

        // Both panels are added to the same column, so the one that is GONE takes no space and the
        // visible one sits right under the tabs.
        codeLoginPanel = column(context);
        phoneEdit = edit(context, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        codeLoginPanel.addView(phoneEdit);
        LinearLayout codeRow = new LinearLayout(context);
        verifyCodeEdit = edit(context, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(verifyCodeEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        sendCodeButton = new Button(context);
        sendCodeButton.setText("获取验证码");
        codeRow.addView(sendCodeButton);
        codeLoginPanel.addView(codeRow);
        loginButton = new LoadingButton(context, "登录");
        codeLoginPanel.addView(loginButton);
        root.addView(codeLoginPanel);

        pwdLoginPanel = column(context);
        // The panel is hidden from the start, so only one login form is visible when the window
        // opens.
        pwdLoginPanel.setVisibility(View.GONE);
        pwdPhoneEdit = edit(context, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        pwdLoginPanel.addView(pwdPhoneEdit);
        passwordEdit = edit(context, "请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLoginPanel.addView(passwordEdit);
        pwdLoginButton = new LoadingButton(context, "登录");
        pwdLoginPanel.addView(pwdLoginButton);
        root.addView(pwdLoginPanel);

        // The bottom row uses no weights, so the three buttons keep their own widths from the
        // left.
        LinearLayout bottom = new LinearLayout(context);
        visitorLoginButton = new Button(context);
        visitorLoginButton.setText("游客登录");
        bottom.addView(visitorLoginButton);
        registerButton = new LoadingButton(context, "注册账号");
        bottom.addView(registerButton);
        findPwdButton = new Button(context);
        findPwdButton.setText("忘记密码");
        bottom.addView(findPwdButton);
        root.addView(bottom);

        // The dialog is shown before it is returned, so the caller gets an open window.
        Dialog dialog = DialogUtil.untitledDialog(context, root);
        dialog.show();
        return dialog;
    }

    // A tab: its image (a plain colour under the label) and the bar that marks the chosen tab
    private static View tab(Context context, ImageView image, View indicator, String label) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // In the frame, the text is drawn over the image; the image fills the frame, whose height
        // comes from the text and its 16-pixel top and bottom padding.
        FrameLayout frame = new FrameLayout(context);
        image.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        image.setContentDescription(label);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 16, 0, 16);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        column.addView(frame);
        indicator.setBackgroundColor(Color.rgb(0xFF, 0x8C, 0x00));
        // The bar is 6 pixels high and as wide as the tab; hiding it with GONE removes those 6
        // pixels, so the chosen tab's column is slightly taller.
        column.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
        return column;
    }

    /**
     * This is package-private so that BindAccountLayout builds its root the same way: vertical,
     * white and padded 24 pixels on each side.
     */
    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.setPadding(24, 24, 24, 24);
        return column;
    }

    static EditText edit(Context context, String hint, int inputType) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(inputType);
        // Single line, so Enter does not add a new line to a phone, code or password field.
        edit.setSingleLine(true);
        return edit;
    }
}
