/*
 * The register (type 1) and find password (type 2) windows: phone, SMS code and password, checked
 * like the bind window. Success stores the user data and reports the login; closing the window
 * before that reports a cancel.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.garletor.bsjsdk.account.local.LocalLoginStore;
import com.garletor.bsjsdk.account.local.LoginData;
import com.garletor.callback.SmsCodeListener;
import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.layout.BindAccountLayout;
import com.garletor.net.MessageUtils;
import com.garletor.net.NetRequest;
import com.garletor.net.ResponseHandler;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.sms.SmsCodeReader;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

/**
 * One object drives one window: init wires the buttons, sendCode and submit talk to the server,
 * and the dismiss listener stops the SMS reader and reports a cancel when no result was reported.
 */
public class RegistWindowModelView {
    /**
     * 1 means register; any other value gets the find password title, the "findPwd" action and the
     * "登录成功" message.
     */
    private final int type;
    private Activity activity;
    private ILoginResult loginResult;
    private Dialog dialog;
    private BindAccountLayout layout;
    private SmsCodeReader smsReader;
    /**
     * Set before the window closes on success, so the dismiss listener does not also report a
     * cancel.
     */
    private boolean reported;
    /**
     * Seconds left before the send code button works again, counted down by the posted runnable.
     */
    private int countdown;

    public RegistWindowModelView(int type) {
        this.type = type;
    }

    public void init(Activity activity, ILoginResult loginResult) {
        this.activity = activity;
        this.loginResult = loginResult;
        layout = new BindAccountLayout();
        dialog = layout.createDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Runs however the window closes, so the SMS reader is always unregistered; a cancel is
        // reported only if no success came first and a listener was given.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialog = null;
                smsReader.unregister();
                if (!reported && RegistWindowModelView.this.loginResult != null) {
                    RegistWindowModelView.this.loginResult.onLoginResult("", "", -1, "用户取消");
                }
            }
        });
        layout.titleText.setText(type == 1 ? "注册账号" : "找回密码");
        smsReader = new SmsCodeReader();
        // Started once per init; each code the reader passes on overwrites whatever is in the code
        // field.
        smsReader.start(activity, new SmsCodeListener() {
            public void setVerifyCode(String verifyCode) {
                layout.codeEdit.setText(verifyCode);
            }
        });
        layout.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        layout.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendCode();
            }
        });
        layout.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void sendCode() {
        // Registered before the phone check, so a rejected number still leaves the reader
        // listening.
        smsReader.register();
        String phone = layout.phoneEdit.getText().toString().trim();
        // Only the length is checked: any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            MessageUtils.showToast(activity, "手机号错误");
            return;
        }
        countdown = 60;
        // The first run shows "60s后重新发送" and makes the button unclickable; each run then counts
        // down and reposts a second later, so after "1s" the 61st run finds 0, restores "获取验证码"
        // and stops.
        layout.sendCodeButton.post(new Runnable() {
            public void run() {
                boolean waiting = countdown > 0;
                layout.sendCodeButton.setClickable(!waiting);
                // Postfix decrement: the label shows the value before it drops.
                layout.sendCodeButton.setText(waiting ? countdown-- + "s后重新发送" : "获取验证码");
                if (waiting) {
                    layout.sendCodeButton.postDelayed(this, 1000L);
                }
            }
        });
        // Sent right away, alongside the countdown; only success is handled here, so a failed
        // request still leaves the countdown running.
        NetRequest.sendVerifyCode(activity, new ResponseHandler() {
            public void onSuccess(Context c, String tag, Object response) {
                MessageUtils.showToast(activity, ((MsgBase) response).isSucceed() ? "验证码发送成功" : "验证码发送失败");
            }
        }, MsgBase.class, phone);
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and sends nothing: an
     * 11-character phone with code "123" stops at the code length check.
     */
    private void submit() {
        final String phone = layout.phoneEdit.getText().toString().trim();
        final String code = layout.codeEdit.getText().toString().trim();
        final String password = layout.passwordEdit.getText().toString().trim();
        if (phone.length() != 11) {
            MessageUtils.showToast(activity, "手机号错误");
        } else if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast(activity, "验证码不能为空");
        } else if (code.length() != 4) {
            MessageUtils.showToast(activity, "验证码位数不对");
        } else if (password.length() < 6) {
            MessageUtils.showToast(activity, "密码位数不对");
        } else {
            // The loading state is cleared again in both onSuccess and onError.
            layout.submitButton.showLoading();
            // Null before any session exists, and then null is sent as the session id.
            MsgSession.Session session = AccountManager.getSessionStore().getSession();
            NetRequest.register(activity, new ResponseHandler() {
                public void onSuccess(Context c, String tag, Object response) {
                    layout.submitButton.hideLoading();
                    MsgLogin login = (MsgLogin) response;
                    // A refused request keeps the window open and reports nothing, so the player
                    // can correct the fields and submit again.
                    if (!login.isSucceed()) {
                        MessageUtils.showToast(activity, login.getMessage());
                        return;
                    }
                    // Only phone and password are saved locally, and the same two values go into
                    // AppCredentials.
                    LoginData saved = new LoginData();
                    saved.setPhone(phone);
                    saved.setPassword(password);
                    LocalLoginStore.save(saved);
                    AppCredentials.phone = phone;
                    AppCredentials.password = password;
                    reported = true;
                    MsgLogin.UserData u = login.getData();
                    // With an account list the choose window takes over and reports the login
                    // itself; no user data is stored here in that case.
                    if (u.list != null) {
                        FulibaoSdkOnMainThread.showLoginChooseWindow(activity, loginResult, u.list);
                    } else {
                        AccountManager.getSessionStore().setUserData(u);
                        loginResult.onLoginResult(u.gu, u.t, 0, type == 1 ? "注册成功" : "登录成功");
                    }
                    // reported is already true, so the dismiss listener stays silent.
                    close();
                }

                // A network error keeps the window open and reports nothing.
                public void onError(Context c, String tag, int statusCode) {
                    super.onError(c, tag, statusCode);
                    layout.submitButton.hideLoading();
                    MessageUtils.showToast(activity, "网络错误");
                }
            }, MsgLogin.class, type == 1 ? "register" : "findPwd", phone, code, password,
                    session != null ? session.sessionId : null);
        }
    }

    /**
     * Sets dialog to null, so a second call does nothing.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
