/*
 * Bridges an AIR native extension to the DYSDKManager channel SDK. getFunctions gives the AIR
 * runtime the table of callable functions. The context registers with AndroidActivityWrapper so
 * that activity lifecycle, configuration and result callbacks are forwarded to the static
 * sdkmanager, which stays null until assigned; until then each callback only logs. The most
 * recently constructed context becomes the static instance, and dispose must run to detach it from
 * the wrapper.
 */
package com.pelvaro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.XMActivityResultCallBack;
import com.adobe.air.XMNewIntentCallBack;
import com.adobe.air.XMStateChangeCallBack;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.drarotia.sdk.DYSDKManager;
import com.xinmei365.game.proxy.XMUser;

import java.util.HashMap;
import java.util.Map;

public  class SDKContext extends FREContext implements XMStateChangeCallBack ,XMActivityResultCallBack,XMNewIntentCallBack{

	/**
	 * Kept so that dispose unregisters from the same wrapper the constructor registered with; it
	 * is null after dispose.
	 */
	private AndroidActivityWrapper activityWrapper;
	// 函数列表
	public static final String FN_INIT = "init";
	public static final String FN_LOGIN = "login";
	public static final String FN_LOGOUT = "logout";
	public static final String FN_PAY = "pay";
	public static final String FN_LOG = "log";
	
	public static final String FN_CHARGE = "charge";

	public static final String FN_EXIT = "exit";
	public static final String FN_SET_ROLE_DATA="set_role_data";//上报角色数据
	public static final String FN_GET_META="get_meta";//读取meta-data
	public static final String FN_RELEASE="release";

	// 事件列表
	
	public static final String NO_CHANNEL_EXIT = "no_channel_exit";
	public static final String CHANNEL_EXIT_CONFIRMED="channel_exit_confirmed";//渠道退出
	public static final String PAY_SUCCESS = "pay_success";// 支付成功
	public static final String PAY_CANCEL = "pay_cancel";// 支付取消
	public static final String PAY_FAIL = "pay_fail";// 支付失败
	public static final String LOGIN_SUCCESS= "login_success";// 登陆成功
	public static final String LOGIN_FAIL = "login_fail";// 登陆失败
	/**
	 * Holds the same string as FN_LOGOUT, but one names a callable function and the other an event
	 * code, so changing one constant does not change the other.
	 */
	public static final String LOGOUT= "logout";//注销
	
	public final static String URL="http://sdk.example/";
	
	private static SDKContext instance;
	
	public final static String FN_GET_CHANNEL_LABEL = "get_channel_label";//获取channel标签
	
	public static DYSDKManager sdkmanager;
	
	public static XMUser xmUser = new XMUser("","","","","");
	/**
	 * Boxed and never initialised here, so it is null until assigned, and unboxing it in a
	 * condition before then throws NullPointerException.
	 */
	public static Boolean KWSDKInit;
	 
	
	/**
	 * Creates a context only when none exists. Because the constructor also stores itself in
	 * instance, a context built later by the AIR runtime replaces this one, and callers get
	 * whichever was constructed last.
	 */
	public static SDKContext getinstance(){
		if (instance==null) {
			instance = new SDKContext();
		}
		return instance;
	}

	public SDKContext() {
		
		
		instance = this;
		SDKExtension.log("LJSDKExtension****<<<<<>>>>>>>");
		// Only the activity-result and state-change listeners are added here; dispose removes
		// exactly these two.
		this.activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
	    this.activityWrapper.addActivityResultListener(this);
		this.activityWrapper.addActivityStateChangeListner(this);
		SDKExtension.log("LJSDKExtension****<<<<<>>>>>>>");
	}
	  
	@Override
	public void dispose() {
		// The null check together with the reset below makes a second dispose call do nothing.
		if (this.activityWrapper != null) {
			this.activityWrapper.removeActivityResultListener(this);
			this.activityWrapper.removeActivityStateChangeListner(this);
			this.activityWrapper = null;
		}

	}

	/**
	 * Builds a fresh map with new function objects on every call. The keys are the names the
	 * ActionScript side passes when it calls a function, so renaming a constant changes that API.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {	
		// 把函数添加到map里，并在结尾返回该map
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put(FN_INIT, new InitFunction());
		map.put(FN_LOGIN, new LoginFunction());
		map.put(FN_LOGOUT, new LogoutFunction());
		map.put(FN_PAY, new PayFunction());
		map.put(FN_CHARGE, new ChargeFunction());
		map.put(FN_LOG, new LogFunction());
		map.put(FN_EXIT, new ExitFunction());
		map.put(FN_SET_ROLE_DATA,new SetRoleDataFunction());
		map.put(FN_GET_META,new GetMetaDataFunction());
		map.put(FN_RELEASE,new ReleaseFunction());
		map.put(FN_GET_CHANNEL_LABEL,new GetChannelLabelFunction());
		return map;
	}
	
	public void onDestory() {
		
	}
	/**
	 * android activity生命周期监听
	 */
	@Override 
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Each wrapper state goes to the matching DYSDKManager hook and is skipped when sdkmanager
		// is null; the log line runs either way, and any other state is ignored by default.
		android.util.Log.d("XMAir", "onActivityStateChanged");
		switch (state) {
		
		case STARTED:
			if(sdkmanager!=null){
				sdkmanager.onStart();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"STARTED");
			break;
			
		case RESTARTED:
			if(sdkmanager!=null){
				sdkmanager.onRestart();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"RESTARTED");
			break;

		case RESUMED:
			if(sdkmanager!=null){
				sdkmanager.onResume();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"RESUMED");
			break;

		case PAUSED:
			if(sdkmanager!=null){
				SDKExtension.log("LJSDKExtension****<<<<<"+"PAUSED0");
				sdkmanager.onPause();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"PAUSED");
			break;

		case STOPPED:
			if(sdkmanager!=null){
				SDKExtension.log("LJSDKExtension****<<<<<"+"STOPPED0");
				sdkmanager.onStop();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"STOPPED");
			break;

		case DESTROYED:
			if(sdkmanager!=null){
				SDKExtension.log("LJSDKExtension****<<<<<"+"DESTROYED");
				sdkmanager.onDestroy();
			}
			SDKExtension.log("LJSDKExtension****<<<<<"+"APPLICATION_DESTROYED");
			break;
			

		default:
			
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(sdkmanager!=null){
			sdkmanager.onConfigurationChanged(newConfig);
		}
		SDKExtension.log("LJSDKExtension****<<<<<onConfigurationChanged");
	}

	/**
	 * Request and result codes pass through unchanged, so the channel SDK sees the values the
	 * activity received; a null data intent is logged as "null" through String.valueOf.
	 */
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sdkmanager!=null){
			sdkmanager.onActivityResult(requestCode, resultCode, data);
		}
		SDKExtension.log("LJSDKExtension****<<<<<onActivityResult"+requestCode+" "+ resultCode+" "+String.valueOf(data));
	}
	/**
	 * Looks up an application-level meta-data entry and returns its toString form, so an integer
	 * value of 10 comes back as "10". It returns "" when the manifest has no meta-data bundle,
	 * when the key is absent, or when the lookup throws.
	 */
	public String getMetaInfo(String item){  
		String value = "";  
		try {  
			ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);  
			if(appInfo.metaData == null){  
				Log.e("DeviceInfo", "appInfo.metaData is null and read config : " + item );  
				return value;  
			}  
			Object obj = appInfo.metaData.get(item);  
			if(obj == null){  
				Log.e("DeviceInfo", "appInfo.metaData is null and read config : " + item);  
				return value;  
			}  
			value = obj.toString();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return value;  
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.e("ANE","NEW INTENT");
		sdkmanager.onNewIntent(intent);
	}

}
