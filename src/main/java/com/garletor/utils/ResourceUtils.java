/*
 * Looks up resource ids by name in the host app's package (0 when there is none).
 */
package com.garletor.utils;

import android.content.Context;

public class ResourceUtils {
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }
}
