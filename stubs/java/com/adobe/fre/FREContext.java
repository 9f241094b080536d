/*
 * Stand-in for the Adobe AIR runtime's FREContext (the AIR SDK is served by no registry here).
 * A native extension's context: the runtime asks it for its function table and disposes it, and the
 * extension reports back through status events. The host side of this stand-in prints each event
 * and hands it to the StatusEventListener that the host (the example or a test) has set.
 */
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** What the AIR host does with a status event; set by the host. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    public static StatusEventListener statusEventListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** The AIR application's activity, as the runtime's activity wrapper holds it. */
    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        System.out.println("AIR status event: code=" + code + " level=" + level);
        StatusEventListener listener = statusEventListener;
        if (listener != null) {
            listener.onStatusEvent(code, level);
        }
    }
}
