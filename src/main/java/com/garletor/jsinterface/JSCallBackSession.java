/*
 * The JavaScript interface of the web variant's pages (DialogUtil adds it to each page's WebView).
 * It holds the session id and the pay parameters of the current pay; a login page reports the
 * player's login through login() (saved as BSJ_UID/BSJ_TOKEN for the pay page, then handed to the
 * ILoginResult), and a pay page reports the outcome through payResult() to the IPayResult. Pages
 * call it on the WebView's own thread, so each report is handed on on the main thread, and the
 * page's dialog closes.
 */
package com.garletor.jsinterface;

import android.app.Dialog;
import android.webkit.JavascriptInterface;

import com.garletor.pay.IPayResult;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.utils.UIKit;
import com.garletor.xiaobenandroidsdk.ILoginResult;

import java.util.Map;

public class JSCallBackSession {
    public static final JSCallBackSession instance = new JSCallBackSession();

    private static ILoginResult iLoginResult;
    private static IPayResult payResult;

    private String sessionId;
    private Map<String, String> payParams;
    private Dialog dialog;

    public static void setiLoginResult(ILoginResult loginResult) {
        iLoginResult = loginResult;
    }

    public static void setPayResult(IPayResult result) {
        payResult = result;
    }

    @JavascriptInterface
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPayParams(Map<String, String> payParams) {
        this.payParams = payParams;
    }

    // the dialog of the page now shown
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void login(final String uid, final String token) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                if (dialog != null) {
                    PrefNormalUtils.setString(dialog.getContext(), "BSJ_UID", uid);
                    PrefNormalUtils.setString(dialog.getContext(), "BSJ_TOKEN", token);
                }
                closeDialog();
                if (iLoginResult != null) {
                    iLoginResult.onLoginResult(uid, token, 0, "登录成功");
                }
            }
        });
    }

    @JavascriptInterface
    public void payResult(final String sdkOrderSeq, final int code, final String message) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                String orderId = payParams != null ? payParams.get("orderId") : "";
                closeDialog();
                if (payResult != null) {
                    payResult.onPayResult(orderId, sdkOrderSeq, code, message);
                }
            }
        });
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
