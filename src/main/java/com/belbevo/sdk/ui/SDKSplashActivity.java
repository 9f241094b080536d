/*
 * Splash screen base: shows the splash placeholder for a moment, then calls onSplashStop, where
 * the game goes on.
 */
package com.belbevo.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belbevo.sdk.util.MResource;

public abstract class SDKSplashActivity extends Activity {

	/**
	 * How long the splash stays, in milliseconds: 2000 is 2 seconds.
	 */
	private static final long SPLASH_TIME = 2000;

	/**
	 * Bound to the main looper, so onSplashStop runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Kept in one field so onDestroy can remove this same instance from the handler.
	 */
	private final Runnable stop = new Runnable() {
		@Override
		public void run() {
			onSplashStop();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		splash.setImageResource(MResource.getIdByName(this, "drawable", "dysdk_splash"));
		setContentView(splash);
		handler.postDelayed(stop, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Stops onSplashStop from running after the activity is gone, as when the player backs out
		// within the 2 seconds.
		handler.removeCallbacks(stop);
		super.onDestroy();
	}

	/**
	 * Called on the main thread 2 seconds after onCreate unless the activity is destroyed first.
	 */
	public abstract void onSplashStop();
}
