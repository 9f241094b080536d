/*
 * Runs work on the main (UI) thread.
 */
package com.garletor.utils;

import android.os.Handler;
import android.os.Looper;

public class UIKit {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Posts the work to the main looper; it runs after the caller returns
    public static void runOnMainThreadAsync(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
