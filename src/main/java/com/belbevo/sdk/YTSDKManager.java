/*
 * The YT SDK's API: login (a saved account at once, or the login dialog), pay (the pay dialog posts
 * the order), logout, exit confirm, role report and the float window. Server calls run off the main
 * thread and report on it. The float window belongs to the logged-in user: it is shown only while
 * one is logged in, and removed with the login.
 */
package com.belbevo.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevo.sdk.domain.LoginErrorMsg;
import com.belbevo.sdk.domain.LogincallBack;
import com.belbevo.sdk.domain.OnLoginListener;
import com.belbevo.sdk.domain.OnPaymentListener;
import com.belbevo.sdk.domain.OnSwitchAccountListener;
import com.belbevo.sdk.domain.OnUserOutListener;
import com.belbevo.sdk.domain.PaymentCallbackInfo;
import com.belbevo.sdk.domain.PaymentErrorMsg;
import com.belbevo.sdk.domain.ResultCode;
import com.belbevo.sdk.domain.UserInfo;
import com.belbevo.sdk.floatwindow.FloatViewImpl;
import com.belbevo.sdk.util.Constants;
import com.belbevo.sdk.util.DialogUtil;
import com.belbevo.sdk.util.GetDataImpl;
import com.belbevo.sdk.util.MResource;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.drarotia.sdk.utils.DyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YTSDKManager {

	/**
	 * The only manager: getInstance creates it on the first call and afterwards only refreshes its
	 * context.
	 */
	private static YTSDKManager instance;

	/**
	 * The context of the latest getInstance call; Call reads it to fetch GetDataImpl, and
	 * showFloatView builds the float view from it.
	 */
	private Context context;
	/**
	 * Set by showFloatView while a user is logged in and cleared by recycle; removeFloatView and
	 * recycle act only while it is non-null.
	 */
	private FloatViewImpl floatView;
	/**
	 * Told by login when a successful login names a different user than the one logged in before;
	 * may be null, and then switches go unreported.
	 */
	private OnSwitchAccountListener switchListener;
	/**
	 * Told the outcome of logout; while null, logout outcomes go unreported.
	 */
	private OnUserLogoutListener logoutListener;

	/**
	 * Every call, not only the first, replaces context and recomputes isDebug and gameid, so the
	 * last caller's context wins. gameid becomes "" when the meta-data is absent; a missing
	 * package keeps the previous gameid and only logs.
	 */
	public static synchronized YTSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new YTSDKManager();
		}
		instance.context = context;
		YTAppService.isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object gameid = info.metaData == null ? null : info.metaData.get("DY_GAMEID");
			// Manifest meta-data that looks numeric comes back as a number, not a String, so
			// toString turns a value of 1001 into "1001".
			YTAppService.gameid = gameid == null ? "" : gameid.toString();
		} catch (PackageManager.NameNotFoundException e) {
			DyLog.msg("no application info: " + e);
		}
		return instance;
	}

	/** A server call: call runs off the main thread, done gets its reply on the main thread. */
	private abstract class Call extends AsyncTask<Void, Void, ResultCode> {
		abstract ResultCode call(GetDataImpl data);

		abstract void done(ResultCode result);

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Reads context when the task runs, so the manager's latest context is used, not the
			// one at construction.
			return call(GetDataImpl.getInstance(context));
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			done(result);
		}
	}

	/**
	 * With isShowQuickLogin and a saved account, logs in at once with the saved password;
	 * otherwise shows the login dialog with the saved name filled in. The listener hears
	 * loginSuccess, loginError with the server's code, or loginError(-1) when the dialog is
	 * closed.
	 */
	public void showLogin(final Context context, boolean isShowQuickLogin, final OnLoginListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
		String username = prefs.getString(Constants.LOGIN_USER_USERNAME, "");
		// The saved name defaults to "", which means no saved account, so the dialog shows even
		// when quick login is asked for.
		if (isShowQuickLogin && username.length() > 0) {
			// A null dialog marks a quick login, which login's done handles by falling back to
			// this dialog on refusal.
			login(context, username, prefs.getString(Constants.LOGIN_USER_PWD, ""), null, listener);
			return;
		}
		final Dialog dialog = dialog(context, "dysdk_login_dialog", "dysdk_login_close");
		final EditText user = (EditText) view(dialog, "dysdk_login_username");
		final EditText pwd = (EditText) view(dialog, "dysdk_login_password");
		user.setText(username);
		view(dialog, "dysdk_login_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second tap from posting another login while one is
				// pending; done dismisses the dialog whatever the outcome, so the button is never
				// re-enabled.
				v.setEnabled(false);
				login(context, user.getText().toString().trim(), pwd.getText().toString(), dialog, listener);
			}
		});
		// The close button, the back key or an outside tap cancel the dialog; done uses dismiss,
		// which does not fire this listener, so a finished login never also reports a cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.loginError(new LoginErrorMsg(-1, "取消登录"));
			}
		});
		dialog.show();
	}

	/** Logs username in; success saves the account and, for a different account than the logged-in one, reports a switch. */
	private void login(final Context context, final String username, final String password, final Dialog dialog,
			final OnLoginListener listener) {
		// Built now on the main thread, so the post carries the gameid of this moment.
		final JSONObject json = json("username", username, "password", password, "gameid", YTAppService.gameid);
		new Call() {
			@Override
			ResultCode call(GetDataImpl data) {
				return data.login(json.toString());
			}

			@Override
			void done(ResultCode result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Any code but 1 is a failure, including the -1 that GetDataImpl gives for a
				// network or parse failure.
				if (result.code != 1) {
					// A refused quick login reports nothing itself; the listener hears only the
					// outcome of the dialog shown next.
					if (dialog == null) {
						// a refused quick login: the player logs in again through the dialog
						showLogin(context, false, listener);
					} else {
						listener.loginError(new LoginErrorMsg(result.code, result.msg));
					}
					return;
				}
				// The account is saved only after success, so a failed login keeps the previous
				// one for the next quick login.
				context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit()
						.putString(Constants.LOGIN_USER_USERNAME, username)
						.putString(Constants.LOGIN_USER_PWD, password).apply();
				// Captured before userinfo is replaced; it is null when nobody was logged in, so a
				// first login never counts as a switch.
				String before = YTAppService.isLogin && YTAppService.userinfo != null ? YTAppService.userinfo.username : null;
				UserInfo user = new UserInfo();
				// Takes the name from the reply, falling back to the typed username; a missing
				// logintime reads as 0.
				user.username = result.data.optString("username", username);
				user.memkey = result.data.optString("memkey");
				user.sign = result.data.optString("sign");
				user.logintime = result.data.optLong("logintime");
				YTAppService.userinfo = user;
				YTAppService.isLogin = true;
				// Only isgift 1 allows a gift; a missing field reads as 0 and gives false.
				YTAppService.isCanGetGift = result.data.optInt("isgift") == 1;

				LogincallBack callback = new LogincallBack();
				callback.username = user.username;
				callback.logintime = user.logintime;
				callback.memkey = user.memkey;
				callback.sign = user.sign;
				listener.loginSuccess(callback);
				// With user A logged in, a login as B calls loginSuccess and then switchSuccess;
				// logging in as A again calls only loginSuccess.
				if (before != null && !before.equals(user.username) && switchListener != null) {
					switchListener.switchSuccess(callback);
				}
			}
		}.execute();
	}

	/**
	 * Builds the order from the logged-in user, with empty username and memkey when there is none,
	 * and shows the pay dialog; nothing is posted until submit. The listener hears paymentSuccess,
	 * paymentError with the server's code, or paymentError(-1) on close.
	 */
	public void showPay(Context context, String roleid, String rolename, String rolelevel, final String money,
			String serverid, String productName, String productDesc, String attach, final OnPaymentListener listener) {
		UserInfo user = YTAppService.userinfo;
		// The order is fixed when the dialog opens, so a login while it is open does not change
		// the user it names.
		final JSONObject order = json("username", user == null ? "" : user.username,
				"memkey", user == null ? "" : user.memkey, "gameid", YTAppService.gameid,
				"roleid", roleid, "rolename", rolename, "rolelevel", rolelevel, "money", money,
				"serverid", serverid, "productname", productName, "productdesc", productDesc, "attach", attach);
		final Dialog dialog = dialog(context, "dysdk_pay_dialog", "dysdk_pay_close");
		((TextView) view(dialog, "dysdk_pay_product")).setText(productName + "\n" + productDesc);
		((TextView) view(dialog, "dysdk_pay_money")).setText(money + " 元");
		view(dialog, "dysdk_pay_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second tap from posting a duplicate order while the first is pending.
				v.setEnabled(false);
				new Call() {
					@Override
					ResultCode call(GetDataImpl data) {
						return data.unifiedOrder(order.toString());
					}

					@Override
					void done(ResultCode result) {
						// Dismissed before either report, and dismiss does not fire the cancel
						// listener, so a posted order is never also reported as cancelled.
						dialog.dismiss();
						if (result.code == 1) {
							listener.paymentSuccess(new PaymentCallbackInfo(money, result.msg));
						} else {
							listener.paymentError(new PaymentErrorMsg(result.code, result.msg, money));
						}
					}
				}.execute();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.paymentError(new PaymentErrorMsg(-1, "取消支付", money));
			}
		});
		dialog.show();
	}

	/**
	 * With no user, reports failure -1 at once without a server call. Otherwise posts the user,
	 * login key and game, and only on code 1 removes the float view and clears the login state.
	 */
	public void logout() {
		if (YTAppService.userinfo == null) {
			if (logoutListener != null) {
				logoutListener.onLogoutFailure(-1, "用户未登录");
			}
			return;
		}
		final String json = YTAppService.userinfo.outInfoToJson().toString();
		new Call() {
			@Override
			ResultCode call(GetDataImpl data) {
				return data.loginOut(json);
			}

			@Override
			void done(ResultCode result) {
				if (result.code == 1) {
					// Must run before isLogin turns false, because recycle removes the float
					// window only while isLogin is true.
					recycle();
					YTAppService.isLogin = false;
					YTAppService.userinfo = null;
					if (logoutListener != null) {
						logoutListener.onLogoutSuccess(1, "用户退出登录成功");
					}
				} else if (logoutListener != null) {
					// On a refused logout the user stays logged in and the float view stays.
					logoutListener.onLogoutFailure(result.code, result.msg);
				}
			}
		}.execute();
	}

	public void setLogoutListener(OnUserLogoutListener listener) {
		logoutListener = listener;
	}

	/**
	 * Kept in a static field of FloatViewImpl, not in this manager.
	 */
	public void setUserOutListener(OnUserOutListener listener) {
		FloatViewImpl.userOutListener = listener;
	}

	/**
	 * Of this listener, this class calls only switchSuccess, from login.
	 */
	public void setSwitchAccountListener(OnSwitchAccountListener listener) {
		switchListener = listener;
	}

	/**
	 * The exit dialog cannot be closed without a choice, so the listener hears success on exit or
	 * fail on cancel.
	 */
	public void exit(Context context, DialogUtil.OnExitListener listener) {
		DialogUtil.exitDialog(context, listener);
	}

	/**
	 * Posts the role report; the reply is only logged and no caller is told. isCreateRole goes out
	 * as "1" or "0", and username is "" when nobody is logged in.
	 */
	public void setGameRoleInfo(Context context, String serverID, String serverName, String roleName, String roleID,
			String roleBalance, String vipLevel, String roleLevel, String partyName, String roleCreateTime,
			boolean isCreateRole) {
		UserInfo user = YTAppService.userinfo;
		final JSONObject role = json("username", user == null ? "" : user.username, "gameid", YTAppService.gameid,
				"serverid", serverID, "servername", serverName, "rolename", roleName, "roleid", roleID,
				"balance", roleBalance, "viplevel", vipLevel, "rolelevel", roleLevel, "partyname", partyName,
				"rolecreatetime", roleCreateTime, "iscreaterole", isCreateRole ? "1" : "0");
		new Call() {
			@Override
			ResultCode call(GetDataImpl data) {
				return data.setGameRoleInfo(role.toString());
			}

			@Override
			void done(ResultCode result) {
				DyLog.msg("role report: " + result.code + " " + result.msg);
			}
		}.execute();
	}

	/** Creates the float view of the logged-in user and shows it. */
	public void showFloatView() {
		// Does nothing while logged out, so floatView stays null and removeFloatView and recycle
		// skip it.
		if (YTAppService.isLogin) {
			// Built from the manager's context of the latest getInstance call.
			floatView = FloatViewImpl.getInstance(context);
			FloatViewImpl.ShowFloat();
		}
	}

	/** Hides the float view; the float view exists while its user is logged in. */
	public void removeFloatView() {
		// Only hides: floatView is kept, so a later showFloatView shows it again.
		if (floatView != null && YTAppService.isLogin) {
			FloatViewImpl.hidFloat();
		}
	}

	/**
	 * Removes the float window if one was shown for a logged-in user, then clears floatView in
	 * every case so a stale view is never reused.
	 */
	public void recycle() {
		if (floatView != null && YTAppService.isLogin) {
			FloatViewImpl.removeFloat();
		}
		floatView = null;
	}

	/** A dialog of layout whose close button cancels it. */
	private static Dialog dialog(Context context, String layout, String closeId) {
		final Dialog dialog = new Dialog(context);
		// The window feature has to be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(context, "layout", layout));
		view(dialog, closeId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the caller's cancel listener reports the close.
				dialog.cancel();
			}
		});
		return dialog;
	}

	/**
	 * Looks the view up by resource name through MResource, within the dialog's content.
	 */
	private static View view(Dialog dialog, String id) {
		return dialog.findViewById(MResource.getIdByName(dialog.getContext(), "id", id));
	}

	/**
	 * Takes key, value, key, value; json("a", "1", "b", "2") gives {"a":"1","b":"2"}. An odd count
	 * throws ArrayIndexOutOfBoundsException, and a null value leaves its key out.
	 */
	private static JSONObject json(String... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				json.put(pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop, so the object keeps only the pairs put before it.
			e.printStackTrace();
		}
		return json;
	}
}
