/*
 * The facade that the game (the AIR extension) drives. It makes one channel adapter,
 * com.drarotia.sdk.<DY_CHANNEL meta-data>.DrarotiaSDK ("dy" when the meta-data is absent), and
 * hands every call to it, the activity passing as the adapter's Context.
 */
package com.drarotia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.drarotia.sdk.bean.RoleInfo;
import com.drarotia.sdk.impl.DrarotiaSDKImpl;
import com.drarotia.sdk.listener.OnExitListener;
import com.drarotia.sdk.listener.OnLoginListener;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.OnSwitchAccountListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.drarotia.sdk.utils.DyLog;

public class DYSDKManager {

	/**
	 * Made by the first getInstance call; later calls return it unchanged.
	 */
	private static DYSDKManager instance;

	/**
	 * The adapter chosen once in the constructor; every public method below forwards to it.
	 */
	private final DrarotiaSDKImpl sdk;

	/**
	 * DY_CHANNEL "abc" loads com.drarotia.sdk.abc.DrarotiaSDK; with no such meta-data,
	 * com.drarotia.sdk.dy.DrarotiaSDK.
	 */
	private DYSDKManager(Activity activity) {
		String channel = channel(activity);
		DyLog.msg("channel: " + channel);
		try {
			// The class needs a no-argument constructor; a class that is not a DrarotiaSDKImpl
			// fails the cast with a ClassCastException, which this catch does not handle.
			sdk = (DrarotiaSDKImpl) Class.forName("com.drarotia.sdk." + channel + ".DrarotiaSDK")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// A missing class or constructor becomes an unchecked exception, so getInstance throws
			// and leaves instance null; the next call tries again.
			throw new IllegalStateException("no channel adapter for DY_CHANNEL " + channel, e);
		}
	}

	/**
	 * The activity is read only by the call that creates the manager, to pick the channel; later
	 * calls ignore it.
	 */
	public static synchronized DYSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new DYSDKManager(activity);
		}
		return instance;
	}

	/** The DY_CHANNEL meta-data, "dy" when it is absent or empty. */
	private static String channel(Activity activity) {
		try {
			ApplicationInfo info = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Numeric meta-data comes back as a number, hence toString; an empty value counts as
			// absent.
			Object value = info.metaData == null ? null : info.metaData.get("DY_CHANNEL");
			if (value != null && value.toString().length() > 0) {
				return value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			DyLog.msg("no application info: " + e);
		}
		return "dy";
	}

	public void init(Activity activity) {
		sdk.init(activity);
	}

	public void onCreate() {
		sdk.onCreate();
	}

	public void login(Activity activity, boolean isShowQuickLogin, OnLoginListener listener) {
		sdk.login(activity, isShowQuickLogin, listener);
	}

	public void logout() {
		sdk.logout();
	}

	public void pay(Activity activity, String roleid, String rolename, String rolelevel, String money,
			String serverid, String productName, String productDesc, String attach, OnPaymentListener listener) {
		sdk.pay(activity, roleid, rolename, rolelevel, money, serverid, productName, productDesc, attach, listener);
	}

	public void exit(Activity activity, OnExitListener listener) {
		sdk.exit(activity, listener);
	}

	public void updateGameRoleData(Activity activity, RoleInfo role) {
		sdk.updateGameRoleData(activity, role);
	}

	public void setUserLogoutListener(OnUserLogoutListener listener) {
		sdk.setUserLogoutListener(listener);
	}

	public void setSwitchAccountListener(OnSwitchAccountListener listener) {
		sdk.setSwitchAccountListener(listener);
	}

	/**
	 * Each lifecycle method forwards the same-named event to the adapter without checks, so the
	 * adapter sees only the events its caller forwards.
	 */
	public void onStart() {
		sdk.onStart();
	}

	public void onRestart() {
		sdk.onRestart();
	}

	public void onResume() {
		sdk.onResume();
	}

	public void onPause() {
		sdk.onPause();
	}

	public void onStop() {
		sdk.onStop();
	}

	public void onDestroy() {
		sdk.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		sdk.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity results pass to the adapter unfiltered, whatever their request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		sdk.onNewIntent(intent);
	}
}
