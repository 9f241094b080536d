/*
 * Looks up the app's resources by type and name, as the SDK does not know the app's R class.
 */
package com.belbevo.sdk.util;

import android.content.Context;

public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
