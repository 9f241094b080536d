/*
 * Drives a non-cancelable dialog that binds the current account to a phone number, verified by an
 * SMS code and a password. init() builds the dialog and the SMS reader, loads saved login data and
 * then wires the views. The code button sends the code request and runs a countdown, and the
 * submit button validates input and sends the bind request. The caller's callback gets exactly one
 * result: from a network handler, which sets resultReported, or otherwise from the dismiss
 * listener with the default cancel result.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.garletor.core.AccountManager;
import com.garletor.bsjsdk.account.local.LocalLoginStore;
import com.garletor.bsjsdk.account.local.LoginData;
import com.garletor.callback.SmsCodeListener;
import com.garletor.events.EventHelper;
import com.garletor.layout.BindAccountLayout;
import com.garletor.net.MessageUtils;
import com.garletor.net.NetRequest;
import com.garletor.net.ResponseHandler;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.sms.SmsCodeReader;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.IBindAccountResult;

public class BindAccountWindowModelView
{
  private Context context;
  public  IBindAccountResult  resultCallback;

  private Dialog dialog;
  private SmsCodeReader smsReader;
  private SmsCodeListener smsListener;

  private LoginWindowModelView loginWindowModelView = null;

  /**
   * Set by either network handler once it has reported, so onDismiss does not report a second
   * time.
   */
  private boolean resultReported;

  /**
   * Only initViews assigns resultCode and resultMessage, to -1 and a cancel message, so the
   * dismiss path always reports that pair.
   */
  private int resultCode;

  private String resultMessage;

  private LoginData loginData;

  /**
   * Seconds left before resending; a new send restarts it at 60, and a failed send ends it.
   */
  private int countdown = 0;

  private BindAccountLayout layout;

  public void init(Context c, IBindAccountResult callback)
  {
    context = c;
    this.resultCallback = callback;

    layout = new BindAccountLayout();
    dialog = layout.createDialog(context);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface)
      {
        // Clearing the field makes a later close() do nothing.
        dialog = null;
        EventHelper.Instance().notify("loginwindow_destroy", Integer.valueOf(resultCode));
        MsgLogin.UserData userData = AccountManager.getSessionStore().getUserData();
        if (resultCallback != null)
        {
          String retUid = null; String retToken = null;
          if (userData != null) {
            retUid = userData.u;
            retToken = userData.t;
          }
          // The token is never logged, only masked when present.
          Log.d("garletor", "LoginWindow.onLoginResult mRetUid=" + (retUid == null ? "" : retUid) + " mRetToken=" + (retToken == null ? "" : "***") + " mRetCode=" + resultCode + " mRetMessage=" + resultMessage);
          // Report only if no bind result has been delivered yet
          if (!resultReported) {
            resultCallback.onIBindAccountResult( resultCode, resultMessage);
          }
        }
        // Stops the observer so SMS changes are no longer watched after the window is gone.
        if (smsReader != null) {
          smsReader.unregister();
          smsReader = null;
        }
      }
    });
    smsListener = new SmsCodeListener()
    {
      public void setVerifyCode(String code)
      {
        BindAccountWindowModelView.this.setVerifyCode(code);
      }
    };
    smsReader = new SmsCodeReader();
    // start() only builds the observer; it is registered later, when the send-code button is
    // clicked.
    smsReader.start(context, smsListener);

    // Must precede initViews, which reads loginData to fill the phone field.
    readLocalLoginData();
    initViews();
  }

  private void readLocalLoginData()
  {
    this.loginData = LocalLoginStore.load();
    if (this.loginData == null) {
      this.loginData = new LoginData();
    }
    EventHelper.Instance().notify("loginwindow_readlocaldata", this.loginData);
  }

  private void setVerifyCode(String code) {
    // Runs on the thread whose looper the reader's handler bound to, which is the thread that
    // called init.
    layout.codeEdit.setText(code);
  }

  private void showLoading(boolean loading) {
    layout.phoneEdit.setEnabled(!loading);
    layout.codeEdit.setEnabled(!loading);
    layout.sendCodeButton.setEnabled(!loading);
    if (loading) {
      layout.submitButton.showLoading();
    } else {
      layout.submitButton.hideLoading();
    }
  }

  private void initViews()
  {
    layout.phoneEdit.setText(TextUtils.isEmpty(this.loginData.getPhone()) ? "" : this.loginData.getPhone());

    layout.closeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        BindAccountWindowModelView.this.close();
      }
    });

    layout.titleText.setText("绑定账号");

    layout.submitButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        // Checks run in order and stop at the first failure: phone must be exactly 11 characters,
        // then the code non-empty and exactly 4 characters, then the password at least 6. For
        // example, phone "1380013800" (10 digits) is rejected before the code is looked at.
        loginData.setPhone(layout.phoneEdit.getText().toString().trim());
        loginData.setPassword(layout.passwordEdit.getText().toString().trim());
        loginData.setVerifyCode(layout.codeEdit.getText().toString().trim());
        if ((TextUtils.isEmpty(loginData.getPhone())) || (loginData.getPhone().length() != 11)) {
          MessageUtils.showToast(context, "手机号错误");
        } else if (TextUtils.isEmpty(loginData.getVerifyCode())) {
          MessageUtils.showToast(context, "验证码不能为空");
        } else if (loginData.getVerifyCode().length() != 4) {
          MessageUtils.showToast(context, "验证码位数不对");
        } else if ((TextUtils.isEmpty(loginData.getPassword())) || (loginData.getPassword().length() < 6)) {
          MessageUtils.showToast(context, "密码位数不对");
        } else {
          showLoading(true);
          MsgSession.Session session = AccountManager.getSessionStore().getSession();
          String sessionId = session != null ? session.sessionId : null;
          // Falls back to an empty temp id when none is stored.
          String tempId = PrefNormalUtils.getString( context,"BSJ_TEMPID", "");
          NetRequest.bindAccount(context, new BindAccountHandler(), MsgBase.class, tempId, loginData.getPhone(), sessionId, loginData.getVerifyCode());
        }
      }
    });
    layout.sendCodeButton.setOnClickListener(new SendVerifyCodeOnClickListener());

    if ((loginData.getPhone() != null) && (loginData.getPhone().length() != 0) && (loginData.getVerifyCode() != null) && (loginData.getVerifyCode().length() != 0)) {
      layout.phoneEdit.requestFocus();
    }

    // Restore the saved code when the saved phone number is entered again
    layout.phoneEdit.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, with a saved phone 13800138000 and code 1234, typing the eleventh digit
        // that completes the saved number puts 1234 back in the code field.
        if ((s != null) && (loginData != null) && (loginData.getPhone() != null) && (loginData.getPhone().equals(s.toString())) && (loginData.getVerifyCode() != null) && (loginData.getVerifyCode().length() > 0)) {
          layout.codeEdit.setText(loginData.getVerifyCode());
        }
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    // User data is cleared as the window opens, so onDismiss sees only what has been set since.
    AccountManager.getSessionStore().setUserData(null);
    resultCode = -1;
    resultMessage = "用户取消";
    layout.submitButton.hideLoading();

    EventHelper.Instance().notify("loginwindow_create", dialog);
  }

  public void close() {
    // dismiss() fires the dismiss listener, which reports the result and unregisters the SMS
    // observer.
    if (dialog != null) {
      try {
        dialog.dismiss();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      dialog = null;
    }
  }

  private class BindAccountHandler extends ResponseHandler
  {
    private BindAccountHandler()
    {
    }

    /**
     * Both branches pass the server's code to the callback and leave the dialog open; only the
     * message text differs.
     */
    public void onSuccess(Context context, String method, Object obj)
    {
      MsgBase msg = (MsgBase)obj;
      if (msg.isSucceed()) {
        resultCallback.onIBindAccountResult( msg.getCode(),"绑定成功:绑定账号成功");
        resultReported = true;
      } else {
        resultCallback.onIBindAccountResult(msg.getCode(), "绑定失败:"+msg.getMessage());
        resultReported = true;
      }
      showLoading(false);
    }

    public void onError(Context context, String method, int errorCode)
    {
      super.onError(context, method, errorCode);
      MessageUtils.showToast(BindAccountWindowModelView.this.context, "绑定账号失败");
      // Uses the fixed code -99 to signal a network failure rather than a server reply.
      resultCallback.onIBindAccountResult(-99, "绑定账号失败,网络错误");
      showLoading(false);
      resultReported = true;
    }
  }

  private class SendVerifyCodeOnClickListener
  implements View.OnClickListener
  {
    private SendVerifyCodeOnClickListener() {
    }

    public void onClick(View view) {
      // Called on every click, even when validation then fails; register() ignores repeats.
      smsReader.register();
      loginData.setPhone(layout.phoneEdit.getText().toString().trim());
      if (TextUtils.isEmpty(loginData.getPhone()))
        MessageUtils.showToast(context, "请输入手机号");
      else if (loginData.getPhone().length() < 11) {
        MessageUtils.showToast(context, "手机号错误");
      } else {
        layout.sendCodeButton.setClickable(false);
        countdown = 60;
        // Ticks once a second until the button can be used again
        layout.sendCodeButton.post(new Runnable()
        {
          public void run() {
            if (countdown > 0) {
              layout.sendCodeButton.setClickable(false);
              layout.sendCodeButton.setText(countdown + "s后重新发送");
              layout.sendCodeButton.postDelayed(this, 1000L);
              countdown -= 1;
            } else {
              layout.sendCodeButton.setClickable(true);
              layout.sendCodeButton.setText("获取验证码");
            }
          }
        });
        // The request is sent while the countdown runs, not after it.
        NetRequest.sendVerifyCode(context, new VerifyCodeHandler(), MsgBase.class, loginData.getPhone());
      }
    }
  }

  private class VerifyCodeHandler extends ResponseHandler
  {
    private VerifyCodeHandler()
    {
    }

    public void onSuccess(Context context, String method, Object obj)
    {
      MsgBase msg = (MsgBase)obj;
      EventHelper.Instance().notify("loginwindow_onRecvVerifyCode", msg);
      if (msg.isSucceed()) {
        MessageUtils.showToast(context, "验证码发送成功");
      }
      else {
        MessageUtils.showToast(BindAccountWindowModelView.this.context, "验证码发送失败");
        // On failure the countdown ends and the button is made clickable again so the user can retry.
        countdown = 0;
        layout.sendCodeButton.setClickable(true);
      }
    }

    public void onError(Context context, String method, int errorCode)
    {
      super.onError(context, method, errorCode);
      countdown = 0;
      layout.sendCodeButton.setClickable(true);
    }
  }
}
