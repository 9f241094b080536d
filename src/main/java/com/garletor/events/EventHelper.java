/*
 * SDK events (init, login window shown, replies received). Nothing listens to them: each is logged.
 */
package com.garletor.events;

import android.util.Log;

public class EventHelper {
    private static final EventHelper instance = new EventHelper();

    public static EventHelper Instance() {
        return instance;
    }

    public void notify(String event, Object arg) {
        Log.d("EventHelper", event + ": " + (arg == null ? "" : arg.getClass().getSimpleName()));
    }
}
