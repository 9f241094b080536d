/*
 * Told by WebViewActivity when its WebView is gone; it logs that.
 */
package com.garletor.ui.webview;

import android.util.Log;

public class WebViewHost {

    public static void onWebViewDestroyed() {
        Log.d("WebViewHost", "WebView destroyed");
    }
}
