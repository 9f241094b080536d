/*
 * The web variant's window: a dialog holding a WebView that loads the given page, keeps its links
 * inside itself and has JSCallBackSession.instance as its JavaScript interface; and the
 * title-less dialog that every SDK window is shown in.
 */
package com.garletor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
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

        Dialog dialog = untitledDialog(activity, webView);
        dialog.setCanceledOnTouchOutside(false);
        JSCallBackSession.instance.setDialog(dialog);
        dialog.show();
        return dialog;
    }

    /** A dialog without a title bar holding content, not yet shown. */
    public static Dialog untitledDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }
}
