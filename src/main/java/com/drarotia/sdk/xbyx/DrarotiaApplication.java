/*
 * Application subclass whose onCreate only delegates to the superclass.
 */
package com.drarotia.sdk.xbyx;

import android.app.Application;

public class DrarotiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
