/*
 * Stand-in for the Adobe AIR runtime's AndroidActivityWrapper. It holds the AIR application's
 * activity and hands the activity's state changes, configuration changes, results and new intents
 * to the listeners that native extensions register. The host side (setActivity and the dispatch
 * methods) is what the AIR runtime itself would call; here the example or a test calls it.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {

    public enum ActivityState {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);

        void onConfigurationChanged(Configuration newConfig);
    }

    public interface onNewIntentCallback {
        void onNewIntent(Activity activity, Intent intent);
    }

    private static final AndroidActivityWrapper instance = new AndroidActivityWrapper();

    private Activity activity;
    private final List<ActivityResultCallback> resultListeners = new CopyOnWriteArrayList<>();
    private final List<StateChangeCallback> stateListeners = new CopyOnWriteArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.remove(listener);
    }

    public void dispatchActivityStateChanged(ActivityState state) {
        for (StateChangeCallback listener : stateListeners) {
            listener.onActivityStateChanged(state);
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (StateChangeCallback listener : stateListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
