/*
 * Adapts the Drarotia SDK contract to XiaobenSdk. init reports its outcome as a toast. login stores
 * the channel user id and token, maps them into a LoginResult, then creates and shows the channel
 * float button. pay builds an order map from the caller's order and role and hands it to XiaobenSdk
 * with a PayResult callback that reports to the caller's listener, and exit opens the channel's
 * exit dialog, finishes the activity when the player confirms and tells the caller's listener.
 * logout logs the channel user off and reports to the logout listener. Lifecycle and
 * account-switch calls reach the YTSDKManager field only while it is non-null. The XiaobenSdk
 * window calls cast the Context to Activity, so callers must pass an Activity.
 */
package com.drarotia.sdk.xbyx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garletor.pay.IPayResult;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.IBsjInitCallBackListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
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
import com.belbevo.sdk.domain.LogincallBack;
import com.belbevo.sdk.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class DrarotiaSDK implements DrarotiaSDKImpl {

	private YTSDKManager sdkmanager;
	private Context mContext;
	private OnUserLogoutListener logoutListener;
	/**
	 * This field and the token below are filled only by a successful login and stay null before
	 * that.
	 */
	private String mSdkUId;// 渠道(GarleTor)用户id
	private String mSdkToken;// 渠道(GarleTor)的token
	protected static final String TAG = DrarotiaSDK.class.getSimpleName();
	/**
	 * Static, so the callback from the most recent pay stays reachable after the call returns;
	 * each pay replaces it.
	 */
	private static PayResult mPayResult;
	private class PayResult implements IPayResult {
		private final OnPaymentListener listener;
		private final String money;

		PayResult(OnPaymentListener listener, String money) {
			this.listener = listener;
			this.money = money;
		}
		
		@Override
		public void onPayResult(String orderId, String sdkOrderSeq, int code, String message) {
			String subMessage = "支付订单号："+orderId+" sdk流水号："+sdkOrderSeq;
			// Code 0 means success, 1 means cancellation and any other code means failure; each
			// case is printed with the order id and the channel sequence number, then reported to
			// the pay's listener with the order's money.
			if (code == 0) {
				System.out.println("支付成功 "+subMessage);
				PaymentResult ret = new PaymentResult();
				ret.money = money;
				ret.msg = message;
				listener.onPaySuccess(ret);
			} else if (code == 1) {
				System.out.println("支付取消 "+subMessage);
				listener.onPayFailure(code, message, money);
			} else {
				System.out.println("支付失败 "+subMessage);
				listener.onPayFailure(code, message, money);
			}
		}

	}
	@Override
	public void init(final Context context) {
		mContext = context;
		XiaobenSdk.init(context, new IBsjInitCallBackListener() {
			
			@Override
			public void onfinish(int code, String dataJson) {
				// A non-zero code in onfinish and a call to onFaild both show the failure toast,
				// so the two failure paths look the same to the player.
				if (code == 0) {
					Toast.makeText(context, "初始化完成", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFaild(int code, String dataJson) {
				Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void login(final Context context,boolean isShowQuickLogin,final OnLoginListener listener) {
		XiaobenSdk.showLoginWindow((Activity) context, new ILoginResult() {
			
			@Override
			public void onLoginResult(String sdkUId, String sdkToken, int code, String dataJson) {
				// On code 0 the channel uid becomes the username, the token fills both memkey and
				// sign, and logintime is fixed at 1. Any other code sends dataJson as both the
				// toast text and the failure message.
				if (code == 0) {
					mSdkUId = sdkUId;
					mSdkToken = sdkToken;
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					LoginResult ret=new LoginResult();
					ret.username=sdkUId;
					ret.logintime=1L;
					ret.memkey=sdkToken;
					ret.sign=sdkToken;
					listener.onLoginSuccess(ret);
					// The float button is created with its open and close callbacks before
					// showFloatButton displays it.
					createFloatButton(context);
					// 登录成功后，显示出浮点按钮
					XiaobenSdk.showFloatButton(50, 55);
				} else {
					Toast.makeText(context, dataJson, Toast.LENGTH_SHORT).show();
					listener.onLoginFailure(code, dataJson);
				}

			}
		});
	}

	private void createFloatButton(final Context context) {
		// Opening the panel pushes fixed grade, role name, occupation and faction values to
		// updatePlayerInfo, not values taken from any RoleInfo; closing only logs.
		XiaobenSdk.createFloatButton((Activity) context, new BsjFloatWindowCallbackListener() {
			
			@Override
			public void onOpen() {
				// 登录后游戏可调用更新游戏角色信息的接口，渠道悬浮面板可显示游戏角色基本信息
				int userGrade = 1;// 用户等级
				String userRole = "张三";// 用户角色名
				String occupation = "战士";// 用户职业
				String faction = "比奇阵营";// 用户阵营
				XiaobenSdk.updatePlayerInfo(userGrade, userRole, occupation, faction);
			
			}
			
			@Override
			public void onClose() {
				Log.d(TAG, "Bsj float window onClose");
			}
		});
	}

	@Override
	public void logout() {
		if(sdkmanager!=null){
			sdkmanager.logout();
		}
		// 渠道(GarleTor)用户登出
		XiaobenSdk.logoff(mContext);
		if (logoutListener != null) {
			logoutListener.onLogoutSuccess(1, "用户退出登录成功");
		}
	}

	@Override
	public void pay(Context context,String roleid,String rolename,String rolelevel,String money,
			String serverid, String productName,String productDesc,String attach,final OnPaymentListener listener) {
		// orderId (from attach), amount, productName, gameServerId, userGrade (the role level) and
		// userRole (the role name) come from the arguments. gameServerName is built from serverid,
		// so serverid "3" gives "第3区", and occupation is a fixed string.
		Map<String, String> orderInfoMap = new HashMap<String, String>();
		orderInfoMap.put("orderId", attach);
		orderInfoMap.put("amount", money);
		orderInfoMap.put("productName", productName);
		orderInfoMap.put("gameServerId", serverid);
		orderInfoMap.put("gameServerName", "第"+serverid+"区");
		orderInfoMap.put("userGrade", rolelevel);
		orderInfoMap.put("userRole", rolename);
		orderInfoMap.put("occupation", "战士");
		
		// A fresh PayResult for this pay's listener and money is stored in the static field before
		// the map goes to XiaobenSdk.pay, which reports back through it.
		mPayResult = new PayResult(listener, money);
		new GsonBuilder().create().toJson(orderInfoMap);
		XiaobenSdk.pay((Activity) context, orderInfoMap, mPayResult);
		
	}

	@Override
	public void setUserLogoutListener(final OnUserLogoutListener listener) {
		logoutListener = listener;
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
		// Float view handling matches the dy adapter but acts only while sdkmanager is non-null.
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
	public void exit(final Context context,final OnExitListener listener){
		XiaobenSdk.exitSDK((Activity) context, new BsjSdkExitListener() {
			@Override
			public void onExit(boolean trueExitOrFalseContinue) {
				// true from the channel's exit dialog finishes the activity; false leaves it
				// running and shows a toast. Either answer reaches the caller's listener.
				if (trueExitOrFalseContinue == true) {
					((Activity) context).finish();
					listener.onSuccess();
				} else {
					Toast.makeText(context, "玩家点再玩一会", Toast.LENGTH_SHORT).show();
					listener.onFailure();
				}
			}
		});
	}

	@Override
	public void setSwitchAccountListener(final OnSwitchAccountListener listener) {
		if(sdkmanager!=null){
			sdkmanager.setSwitchAccountListener(new com.belbevo.sdk.domain.OnSwitchAccountListener() {

				@Override
				public void switchSuccess(LogincallBack logincallback) {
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
		// As in the dy adapter, debug mode posts the role dialog on the UI thread, which needs an
		// Activity context, and the role then goes to setGameRoleInfo when the manager exists.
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
