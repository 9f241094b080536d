/*
 * The web variant's window: a dialog holding a WebView that loads the given page, keeps its links
 * inside itself and has JSCallBackSession.instance as its JavaScript interface.
 */
package com.garletor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garletor.jsinterface.JSCallBackSession;

public class DialogUtil {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static Dialog createDialog(Activity activity, String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(JSCallBackSession.instance, "JSCallBackSession");
        webView.loadUrl(url);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        dialog.setCanceledOnTouchOutside(false);
        JSCallBackSession.instance.setDialog(dialog);
        dialog.show();
        return dialog;
    }
}
