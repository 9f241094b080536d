/*
 * Implements ISdkInterface for web-page mode. Login and payment open a DialogUtil dialog on URLs
 * from SdkConfig and park their result listeners in JSCallBackSession. Clearing auto-login writes
 * straight to preferences through PrefNormalUtils. Most other methods forward to the same-named
 * FulibaoSdkOnMainThread statics.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garletor.core.SdkConfig;
import com.garletor.dialog.DialogUtil;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.IBindAccountResult;
import com.garletor.xiaobenandroidsdk.IBsjInitCallBackListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用h5作为SDK接口实现
 */
public class WebSdkInterfaceImpl implements ISdkInterface {
    public void init(Context context) {
        FulibaoSdkOnMainThread.init(context);
    }

    @Override
    public void init(Context context, IBsjInitCallBackListener bsjInitCallBackListener) {
        FulibaoSdkOnMainThread.init(context, bsjInitCallBackListener);
    }

    @Override
    public void showRegistWindow(Activity mAc, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showRegistWindow(mAc, loginResult);
    }

    @Override
    public void showFindPwdWindow(Activity mAc, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showFindPwdWindow(mAc, loginResult);
    }

    public void showLoginWindow(Activity mAc, ILoginResult loginResult) {
        // 以h5页面登录
        DialogUtil.createDialog(mAc, SdkConfig.loginUrl);
        // Only the listener is stored; nothing here waits for or reads the login result.
        JSCallBackSession.setiLoginResult(loginResult);
    }

    public void closeLoginWindow() {
        FulibaoSdkOnMainThread.closeLoginWindow();
    }

    // 关闭支付窗口
    public void closePayWindow() {
    }

    public void pay(Activity mAc, Map<String, String> params, IPayResult payListener) {
        // The session id comes from the shared JSCallBackSession instance that the pay page URL is
        // built around.
        String session = JSCallBackSession.instance.getSessionId();
        // A missing stored uid or token reads as "", giving an empty value such as uid= in the
        // query.
        String userid = PrefNormalUtils.getString(mAc, "BSJ_UID", "");
        String userToken = PrefNormalUtils.getString(mAc, "BSJ_TOKEN", "");
        // A missing amount or gameServerId key yields null, which string concatenation writes as
        // the text null.
        String amount = params.get("amount");
        String gameServerId = params.get("gameServerId");
        StringBuffer sb = new StringBuffer();
        // Worked example: session s1, uid 42, amount 6, server 3 and token tk give
        // ?sessionId=s1&uid=42&amount=6&gameServerId=3&token=tk, with the values appended exactly
        // as read.
        sb.append("?sessionId=" + session);
        sb.append("&uid=" + userid);
        sb.append("&amount=" + amount);
        sb.append("&gameServerId=" + gameServerId);
        sb.append("&token=" + userToken);
        // The query string is appended directly to SdkConfig.payUrl, so that URL must have no
        // query part of its own.
        DialogUtil.createDialog(mAc, SdkConfig.payUrl + sb.toString());
        // The listener and the original params are stored in JSCallBackSession after the dialog is
        // created, not passed to the dialog.
        JSCallBackSession.setPayResult(payListener);
        JSCallBackSession.instance.setPayParams(params);
    }

    public void clearAutoLogin(Context mContext,boolean showpwd) {
        try {// 清理自动登录数据
            // true wipes both the saved id and the saved password by writing empty strings.
            if (showpwd) {
                PrefNormalUtils.setString(mContext, "BSJ_CUSTOM_ID", "");
                PrefNormalUtils.setString(mContext, "BSJ_CUSTOM_PWD", "");
            } else {
                // false keeps the saved id and clears only the password.
                PrefNormalUtils.setString(mContext, "BSJ_CUSTOM_PWD", "");
            }
        } catch (Exception e) {
            // Failures are logged with their message and swallowed, so the caller gets no error.
            Log.e("clearAutoLoign","clearAutoLoign:"+e.getMessage());
        }
    }


    public void logoff(Context mAc) {
        // From here on, calls forward to FulibaoSdkOnMainThread just as in the plugin
        // implementation.
        FulibaoSdkOnMainThread.logoff(mAc);
    }

    public void createFloatButton(Activity mAc, BsjFloatWindowCallbackListener bsjFloatWindowCallbackListener) {
        FulibaoSdkOnMainThread.createFloatButton(mAc,bsjFloatWindowCallbackListener);
    }

    public void showFloatButton(int x, int y) {
        FulibaoSdkOnMainThread.showFloatButton(x, y);
    }

    public void hideFloatButton() {
        FulibaoSdkOnMainThread.hideFloatButton();
    }

    public void destroyNoticeWindow() {
        FulibaoSdkOnMainThread.destroyNoticeWindow();
    }

    public void exitSDK(Activity mAc, BsjSdkExitListener exitSDKCallBackListener) {
        FulibaoSdkOnMainThread.exitSDK(mAc, exitSDKCallBackListener);
    }

    @Override
    public void paySuccess(Activity mAc) {
        FulibaoSdkOnMainThread.paySuccess(mAc);
    }

    @Override
    public void showPayTypeWindow(Activity mContext, IPayClick payClick, PayChannel payChannel,IPayResult payResult) {
        FulibaoSdkOnMainThread.showPayTypeWindow(mContext, payClick, payChannel,payResult);
    }

    @Override
    public void showLoginChooseWindow(Activity mContext, ILoginResult loginResult, List<HashMap<String, String>> list) {
        FulibaoSdkOnMainThread.showLoginChooseWindow(mContext, loginResult, list);
    }

    // 绑定账号
    @Override
    public void showBindAccountWindow(Activity mContext, IBindAccountResult resultListener) {}

    // 切换帐号
    @Override
    public void changeAccount(Activity mContext, ILoginResult loginResult) {}
}
