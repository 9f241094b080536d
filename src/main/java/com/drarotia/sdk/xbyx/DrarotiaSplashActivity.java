/*
 * Splash base that turns the splash-stop callback into the abstract onFinish that subclasses
 * implement.
 */
package com.drarotia.sdk.xbyx;

import com.belbevo.sdk.ui.SDKSplashActivity;

public abstract class DrarotiaSplashActivity extends SDKSplashActivity {

	@Override
	public void onSplashStop() {
		onFinish();
	}
	
	/**
	 * 闪屏结束时回调
	 */
	public abstract void onFinish();
}
