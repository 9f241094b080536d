/*
 * Declares the contract each channel adapter fulfils. init runs first, then login, pay, logout and
 * account-switch calls report back through the caller's listener objects. The interface also has
 * hooks for the host activity's lifecycle events, an exit flow, and updateGameRoleData for passing
 * role details to the channel.
 */
package com.drarotia.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drarotia.sdk.bean.RoleInfo;
import com.drarotia.sdk.listener.OnExitListener;
import com.drarotia.sdk.listener.OnLoginListener;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.OnSwitchAccountListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;

public interface DrarotiaSDKImpl {
	
	public void init(Context context);
	
	public void login(Context context,boolean isShowQuickLogin,OnLoginListener listener);
	
	public void logout();
	
	/**
	 * Money and ids travel as strings; attach is caller-supplied extra data, which the xbyx
	 * adapter sends as the order id.
	 */
	public void pay(Context context,String roleid,String rolename,String rolelevel,String money,String serverid, 
									String productName,String productDesc,String attach,OnPaymentListener listener);
	public void setUID(String uid);
	public void setUserLogoutListener(OnUserLogoutListener listener);
	public void onCreate();
	public void onConfigurationChanged(Configuration newConfig);
	public void onNewIntent(Intent intent);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onPause();
	public void onDestroy();
	public void onStop();
	public void onStart();
	public void onResume();
	public void onRestart();
	public void onBackPressed();
	public void exit(Context context,OnExitListener listener);
	public void setSwitchAccountListener(OnSwitchAccountListener listener);
	/**
	 * 设置游戏角色信息
	 * @param context
	 * @param role
	 */
	void updateGameRoleData(Context context,RoleInfo role);
}
