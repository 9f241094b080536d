/*
 * Adapts the Drarotia SDK contract to YTSDKManager. init obtains the manager; login, pay, logout,
 * switch-account and exit wrap the caller's listeners in the manager's own callback types and copy
 * result fields across. A successful login or account switch shows the manager's float view. The
 * lifecycle hooks hide it on pause and stop, show it on resume and restart, and recycle the
 * manager on destroy. init must run before login, logout, pay or setUserLogoutListener, which call
 * the manager without a null check.
 */
package com.drarotia.sdk.dy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drarotia.sdk.bean.RoleInfo;
import com.drarotia.sdk.impl.DrarotiaSDKImpl;
import com.drarotia.sdk.listener.LoginResult;
import com.drarotia.sdk.listener.OnExitListener;
import com.drarotia.sdk.listener.OnLoginListener;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.OnSwitchAccountListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.drarotia.sdk.listener.PaymentResult;
import com.belbevo.sdk.YTAppService;
import com.belbevo.sdk.YTSDKManager;
import com.belbevo.sdk.domain.LoginErrorMsg;
import com.belbevo.sdk.domain.LogincallBack;
import com.belbevo.sdk.domain.OnUserOutListener;
import com.belbevo.sdk.domain.PaymentCallbackInfo;
import com.belbevo.sdk.domain.PaymentErrorMsg;
import com.belbevo.sdk.util.DialogUtil;

public class DrarotiaSDK implements DrarotiaSDKImpl {

	/**
	 * Set only by init and null until then, which is why the lifecycle, exit, switch-account and
	 * role methods test it first.
	 */
	private YTSDKManager sdkmanager;
	
	@Override
	public void init(Context context) {
		sdkmanager=YTSDKManager.getInstance(context);
		
	}

	@Override
	public void login(Context context,boolean isShowQuickLogin,final OnLoginListener listener) {
		
		sdkmanager.showLogin(context,isShowQuickLogin, new com.belbevo.sdk.domain.OnLoginListener() {
			
			@Override
			public void loginSuccess(LogincallBack logincallback) {
				// Copies username, login time, memkey and sign into the caller's LoginResult, and
				// shows the float view only after onLoginSuccess returns.
				LoginResult ret=new LoginResult();
				ret.username=logincallback.username;
				ret.logintime=logincallback.logintime;
				ret.memkey=logincallback.memkey;
				ret.sign=logincallback.sign;
				listener.onLoginSuccess(ret);
				sdkmanager.showFloatView();
			}
			
			@Override
			public void loginError(LoginErrorMsg errorMsg) {
				// A failed login passes the manager's code and message through unchanged and shows
				// no float view.
				listener.onLoginFailure(errorMsg.code, errorMsg.msg);
			}
		});
		
	}

	@Override
	public void logout() {
		sdkmanager.logout();
		
	}
	/**
	 * Overload without role data: forwards to the full pay with empty role name and role level, so
	 * pay(ctx, "r1", "6", ...) becomes pay(ctx, "r1", "", "", "6", ...).
	 */
	public void pay(Context context,String roleid,String money,
			String serverid, String productName,String productDesc,String attach,final OnPaymentListener listener){
		
		this.pay(context,roleid,"","",money,serverid,productName,productDesc,attach,listener);
	}

	@Override
	public void pay(Context context,String roleid,String rolename,String rolelevel,String money,
			String serverid, String productName,String productDesc,String attach,final OnPaymentListener listener) {
	
		sdkmanager.showPay(context,roleid,rolename,rolelevel,money,serverid,productName,productDesc,attach,new com.belbevo.sdk.domain.OnPaymentListener() {
			
			@Override
			public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
				PaymentResult ret=new PaymentResult();
				// The manager's money value is turned into a String with String.valueOf; the error
				// path does the same for its money argument.
				ret.money=String.valueOf(callbackInfo.money);
				ret.msg=callbackInfo.msg;
				listener.onPaySuccess(ret);
				
			}
			
			@Override
			public void paymentError(PaymentErrorMsg errorMsg) {
				listener.onPayFailure(errorMsg.code,errorMsg.msg,String.valueOf(errorMsg.money));
				
			}
		});
		
	}

	@Override
	public void setUserLogoutListener(final OnUserLogoutListener listener) {
		// Registers the listener twice: once wrapped, so userout success and failure map to
		// onLogoutSuccess and onLogoutFailure, and once directly through setLogoutListener.
		sdkmanager.setUserOutListener(new OnUserOutListener() {

			@Override
			public void useroutSuccess(int code, String msg) {
				listener.onLogoutSuccess(code, msg);
			}

			@Override
			public void useroutFail(int code, String msg) {
				listener.onLogoutFailure(code, msg);
			}
		});
		sdkmanager.setLogoutListener(listener);
	}

	@Override
	public void onCreate() {
		System.out.println("aaa");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onPause() {
		// Pause and stop remove the float view and resume and restart show it again, so it follows
		// the activity in and out of the foreground; the null check covers calls made before init.
		if(sdkmanager!=null){
			sdkmanager.removeFloatView();
		}
	}

	@Override
	public void onDestroy() {
		if(sdkmanager!=null){
			sdkmanager.recycle();
		}
		
	}

	@Override
	public void onStop() {
		if(sdkmanager!=null){
			sdkmanager.removeFloatView();
		}
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		if(sdkmanager!=null){
				sdkmanager.showFloatView();
		}
	}

	@Override 
	public void onRestart() {
		if(sdkmanager!=null){
			sdkmanager.showFloatView();
		}
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void exit(Context context,final OnExitListener listener){
		// With no manager, exit returns without calling either listener method.
		if(sdkmanager!=null){
			sdkmanager.exit(context,new DialogUtil.OnExitListener() {
				
				@Override
				public void success() {
					listener.onSuccess();
				}
				
				@Override
				public void fail() {
					listener.onFailure();
				}
			});
		}
	}

	@Override
	public void setSwitchAccountListener(final OnSwitchAccountListener listener) {
		if(sdkmanager!=null){
			sdkmanager.setSwitchAccountListener(new com.belbevo.sdk.domain.OnSwitchAccountListener() {

				@Override
				public void switchSuccess(LogincallBack logincallback) {
					// Same mapping as login success: a switched account yields a new LoginResult
					// and shows the float view again, while cancel has its own callback separate
					// from failure.
					LoginResult ret=new LoginResult();
					ret.username=logincallback.username;
					ret.logintime=logincallback.logintime;
					ret.memkey=logincallback.memkey;
					ret.sign=logincallback.sign;
					listener.onSuccess(ret);
					sdkmanager.showFloatView();
				}
				
				@Override
				public void switchFailed(int code, String msg) {
					listener.onFailure(code, msg);
				}
				
				@Override
				public void switchCancel() {
					listener.onCancel();
					
				}
			});
		}
		
	}
	@Override
	public void updateGameRoleData(final Context context,final RoleInfo role) {
		// In debug mode the context is cast to Activity to post the role dialog on the UI thread,
		// so a non-Activity context throws here. Separately, the role's fields go to
		// setGameRoleInfo in the manager's argument order.
		if(YTAppService.isDebug){
			// 调试模式下弹窗显示角色信息
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DialogUtil.showRoleInfoDialog(context, role);
					
				}
			});
		}
		if(sdkmanager!=null){
			sdkmanager.setGameRoleInfo(context, role.getServerID(), role.getServerName(), role.getRoleName(), role.getRoleID(), role.getRoleBalance(), 
					role.getVipLevel(), role.getRoleLevel(), role.getPartyName(), role.getRoleCreateTime(), role.isCreateRole());
		}
		
	}

	@Override
	public void setUID(String uid) {
		
	}

}
