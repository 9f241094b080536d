/*
 * Runs an SDK login dialog built by LoginLayout that offers password login, SMS-code login and
 * visitor login. init builds the dialog, starts an SMS reader that fills the code field, loads
 * saved credentials into the inputs and wires the buttons. Password and code logins first make
 * sure a server session exists through createSession, whose SessionHandler may switch servers and
 * ask again before sending the login request. Response handlers fill AccountManager's session
 * store, set loginStatusCode and loginMessage, persist userInfo and close the dialog. The dismiss
 * listener then reports id, token, code and message to the ILoginResult unless skipCallback or
 * showingChooseWindow is set.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.garletor.bsjsdk.account.local.LocalLoginStore;
import com.garletor.bsjsdk.account.local.LoginData;
import com.garletor.bsjsdk.config.SdkConfig;
import com.garletor.bsjsdk.config.SdkConfigProvider;
import com.garletor.callback.SmsCodeListener;
import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.events.EventHelper;
import com.garletor.layout.LoginLayout;
import com.garletor.net.MessageUtils;
import com.garletor.net.NetRequest;
import com.garletor.net.ResponseHandler;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.net.message.VisitorLogin;
import com.garletor.sms.SmsCodeReader;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.ta.utdid2.android.utils.StringUtils;

public class LoginWindowModelView {
	/**
	 * Views come from LoginLayout; it must exist before readLocalLoginData, which writes into its
	 * edit fields.
	 */
	private LoginLayout layout;
	/**
	 * In-memory login data, loaded from LocalLoginStore; click handlers copy the typed values into
	 * it before each request, and every login response saves it back.
	 */
	private LoginData userInfo;
	private ILoginResult loginResultListener;
	/**
	 * Cleared both in the dismiss listener and in close, so close does nothing once the dialog is
	 * gone.
	 */
	private Dialog dialog;
	private Context context;
	/**
	 * Status reported to the listener on dismiss: -1 after initViews, 0 after a successful login,
	 * 1 after a rejected password login, 1000 when the session reply fails.
	 */
	private int loginStatusCode;
	private String loginMessage;
	/**
	 * Started in init, registered again on each send-code tap, and unregistered and dropped in the
	 * dismiss listener.
	 */
	private SmsCodeReader smsReader;
	private SmsCodeListener verifyCodeCallback;
	/**
	 * Set before switching to the register or find-password window, which receive the listener
	 * themselves, so the dismiss listener does not call it.
	 */
	private boolean skipCallback;
	/**
	 * Set by the login handlers on success; init reads it to decide whether initViews runs.
	 */
	private boolean loggedIn;
	/**
	 * Shared by every SessionHandler of this object; because the check is ++retryCount < 3, only
	 * the first and second server switches pass.
	 */
	private int retryCount = 0;

	/**
	 * Must run before anything else, since every other method uses the layout, dialog and userInfo
	 * it creates.
	 */
	public void init(Context context, ILoginResult loginResultListener) {
		this.context = context;
		this.loginResultListener = loginResultListener;

		layout = new LoginLayout();
		Dialog dialog = layout.createDialog(this.context);
		

		// With both flags off, neither the back key nor a tap outside the dialog closes it; only
		// close, cancel or dismiss do.
		dialog.setCancelable(false);
		

		dialog.setCanceledOnTouchOutside(false);

		// Runs on every way the dialog goes away, including cancel from the register and
		// find-password buttons, and is the single place the login result is reported.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Clearing the field first makes a later close call do nothing.
				LoginWindowModelView.this.dialog = null;
				EventHelper.Instance().notify("loginwindow_destroy", Integer.valueOf(loginStatusCode));
				
				// Handlers fill this user data on success and clear it on failure, and initViews
				// also clears it, so closing without logging in reports empty id and token.
				MsgLogin.UserData userData = AccountManager.getSessionStore().getUserData();
				if (LoginWindowModelView.this.loginResultListener != null) {
					String id = null;
					String token = null;
					if (userData != null) {
						id = userData.gu;
						token = userData.t;
					}
					// Null id or token is turned into an empty string, so the listener never
					// receives null for either.
					if (id == null)
						id = "";
					if (token == null)
						token = "";
					
					Log.d("garletor", "LoginWindow.onLoginResult mRetUid=" + id + "" + loginStatusCode
							+ " mRetMessage=" + loginMessage);
					
					// For example, a successful login whose reply carries a role list sets
					// showingChooseWindow, so the choose window reports instead; a register tap
					// sets skipCallback with the same effect.
					if (skipCallback == false && LoginWindowModelView.this.showingChooseWindow == false)
						LoginWindowModelView.this.loginResultListener.onLoginResult(id, token, loginStatusCode,
								loginMessage);
				}
				// Stops listening for SMS codes once the window is gone.
				if (smsReader != null) {
					smsReader.unregister();
					smsReader = null;
				}
			}
		});
		this.dialog = dialog;

		// Codes read from incoming SMS are routed into the verify-code field.
		verifyCodeCallback = new SmsCodeListener() {
			public void setVerifyCode(String verifyCode) {
				LoginWindowModelView.this.setVerifyCode(verifyCode);
			}
		};
		smsReader = new SmsCodeReader();
		smsReader.start(context,verifyCodeCallback);

		// Prefills the inputs, so it has to follow layout creation.
		readLocalLoginData();

		// initViews runs when no phone is saved, when a phone is saved but neither a password nor
		// a code is, or otherwise when loggedIn is false.
		if (userInfo.getPhone() == null) {

			initViews();
		} else {
			if (userInfo.getPassword() == null && userInfo.getVerifyCode() == null) {
				initViews();
			} else {
				
				Log.e("LoginWindowModelView","requestPwdLogin方法已经执行过了");
				Log.e("LoginWindowModelView", loggedIn+"");
				if (loggedIn) {
					
					Log.e("LoginWindowModelView","chooseAutoLoginRole方法已经执行过了");
				} else {
					
					initViews();
					Log.e("LoginWindowModelView","initViews方法已经执行过了");
				}
			}
		}
		
		// Wired here rather than in initViews, so password login works on every branch above.
		layout.pwdLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Typed values go into userInfo before validation, so the later save persists
				// exactly what was entered.
				LoginWindowModelView.this.userInfo.setPhone(layout.pwdPhoneEdit.getText().toString()
						.trim());
				LoginWindowModelView.this.userInfo.setPassword(layout.passwordEdit.getText().toString()
						.trim());
				// The phone must be exactly 11 characters; a 10-character entry only shows a
				// toast.
				if ((!TextUtils.isEmpty(LoginWindowModelView.this.userInfo.getPhone()))
						&& (LoginWindowModelView.this.userInfo.getPhone()
								.length() == 11)) {
					if (TextUtils.isEmpty(LoginWindowModelView.this.userInfo
							.getPassword()))
						MessageUtils.showToast(LoginWindowModelView.this.context,
								"密码不能为空");
					else {
						LoginWindowModelView.this.showLoading(true);
						
						// Both flags true: create a session if needed, then send the password
						// login.
						LoginWindowModelView.this._createOrPwdLogin(true, true);
					}
				} else
					MessageUtils.showToast(LoginWindowModelView.this.context, "");

			}
		});
	}

	/**
	 * Falls back to an empty LoginData when nothing is stored, so userInfo is never null after
	 * this. The saved phone fills both the password-tab and code-tab phone fields.
	 */
	private void readLocalLoginData() {
		userInfo = LocalLoginStore.load();

		if (userInfo == null) {
			userInfo = new LoginData();
		}
		if (userInfo.getPassword() != null) {
			layout.passwordEdit.setText(userInfo.getPassword());
		}
		if (userInfo.getPhone() != null) {
			layout.pwdPhoneEdit.setText(userInfo.getPhone());
			layout.phoneEdit.setText(userInfo.getPhone());
		}
		if (userInfo.getVerifyCode() != null)
			layout.verifyCodeEdit.setText(userInfo.getVerifyCode());
		EventHelper.Instance().notify("loginwindow_readlocaldata", userInfo);

	}

	/**
	 * Target of the SMS reader callback; a newly read code replaces whatever is in the field.
	 */
	private void setVerifyCode(String verifyCode) {
		layout.verifyCodeEdit.setText(verifyCode);
	}

	/**
	 * Toggles the phone edit, code edit and send button of the code tab and the spinner on the
	 * code login button.
	 */
	private void showLoading(boolean loading) {
		layout.pwdPhoneEdit.setEnabled(!loading);
		layout.verifyCodeEdit.setEnabled(!loading);
		layout.sendCodeButton.setEnabled(!loading);
		if (loading)
			layout.loginButton.showLoading();
		else {
			layout.loginButton.hideLoading();
		}
	}

	/**
	 * Wires the visitor, close, register, tab, code-login, send-code and find-password controls
	 * and the phone watcher, then resets the session user data, status and message. Ends by
	 * announcing the created dialog on EventHelper.
	 */
	private void initViews() {
		
		layout.visitorLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("garletor", " visitor login");
				// Visitor login skips createSession and sends whatever session id exists, possibly
				// null.
				MsgSession.Session session = AccountManager.getSessionStore().getSession();
				String sessionId;
				String tempId = getTempId();
				// Only the id argument differs between the branches: the stored temp id when
				// present, otherwise an empty string.
				if(!StringUtils.isEmpty(tempId)){
						if (session == null) {
							sessionId = null;
						} else {
							sessionId = session.sessionId;
						}
						NetRequest.visitorLogin(context, new VisitorHandler(),
								VisitorLogin.class, tempId,userInfo.getVerifyCode(),sessionId);	
				}else{
						if (session == null) {
							sessionId = null;
						} else {
							sessionId = session.sessionId;
						}
						NetRequest.visitorLogin(context, new VisitorHandler(),
								VisitorLogin.class, "",userInfo.getVerifyCode(),sessionId);
				}
			}
		});

		layout.closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LoginWindowModelView.this.close();
			}
		});

		layout.registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Set before cancel because cancel runs the dismiss listener synchronously, which
				// checks this flag.
				LoginWindowModelView.this.skipCallback = true;
				
				LoginWindowModelView.this.dialog.cancel();
				FulibaoSdkOnMainThread.showRegistWindow(
						(Activity) LoginWindowModelView.this.context,
						LoginWindowModelView.this.loginResultListener);
			}
		});

		layout.pwdTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Any exception while looking up or setting the tab images is logged, not thrown,
				// and leaves the panels as they were.
				try {
					layout.pwdTab
							.setImageResource(ResourceUtils.getDrawableId(context, ""));
					layout.codeTab
							.setImageResource(ResourceUtils.getDrawableId(context, ""));
					layout.pwdLoginPanel.setVisibility(View.VISIBLE);
					layout.codeLoginPanel.setVisibility(View.GONE);
					layout.pwdTabIndicator.setVisibility(View.VISIBLE);
					layout.codeTabIndicator.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("LOGIN", e.getMessage() + "");
				}
			}
		});

		layout.loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LoginWindowModelView.this.userInfo.setPhone(layout.phoneEdit.getText().toString()
						.trim());
				LoginWindowModelView.this.userInfo.setVerifyCode(layout.verifyCodeEdit.getText().toString()
						.trim());
				// The phone must be exactly 11 characters and the code exactly 4; for example, a
				// 5-character code gets the wrong-length toast.
				if ((!TextUtils.isEmpty(LoginWindowModelView.this.userInfo.getPhone()))
						&& (LoginWindowModelView.this.userInfo.getPhone()
								.length() == 11))
					if (TextUtils.isEmpty(LoginWindowModelView.this.userInfo
							.getVerifyCode()))
						MessageUtils.showToast(LoginWindowModelView.this.context,
								"验证码不能为空");
					else if (LoginWindowModelView.this.userInfo.getVerifyCode()
							.length() != 4)
						MessageUtils.showToast(LoginWindowModelView.this.context,
								"验证码位数不对");
					else {
						LoginWindowModelView.this.showLoading(true);
						LoginWindowModelView.this._createOrLogin(true);
					}
				else
					MessageUtils.showToast(LoginWindowModelView.this.context, "");
			}
		});

		layout.sendCodeButton
				.setOnClickListener(new LoginWindowModelView.SendVerifyCodeOnClickListener());

		// Focus moves to the phone field only when both a saved phone and a saved code are
		// non-empty.
		if ((userInfo.getPhone() != null) && (userInfo.getPhone().length() != 0)
				&& (userInfo.getVerifyCode() != null)
				&& (userInfo.getVerifyCode().length() != 0)) {
			layout.phoneEdit.requestFocus();
		}
		layout.phoneEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Refill the saved verify code when the saved phone number is typed again
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if ((s == null) || (userInfo == null)
						|| (userInfo.getPhone() == null)
						|| (!userInfo.getPhone().equals(s.toString()))
						|| (userInfo.getVerifyCode() == null)
						|| (userInfo.getVerifyCode().length() <= 0))
					return;
				
				layout.verifyCodeEdit.setText(userInfo.getVerifyCode());
			}
		});
		// Clearing the user data here means a dialog dismissed without logging in reports empty id
		// and token with status -1.
		AccountManager.getSessionStore().setUserData(null);
		loginStatusCode = -1;
		loginMessage = "";
		layout.loginButton.hideLoading();
		layout.pwdLoginButton.hideLoading();
		layout.registerButton.hideLoading();
		layout.codeTab.setOnClickListener(new View.OnClickListener() {
			// Counts taps on the code tab for this listener instance only.
			private int clickCount = 0;

			public void onClick(View view) {
				layout.pwdTab
						.setImageResource(ResourceUtils.getDrawableId(context, ""));
				layout.codeTab
						.setImageResource(ResourceUtils.getDrawableId(context, ""));
				layout.pwdLoginPanel.setVisibility(View.GONE);
				layout.codeLoginPanel.setVisibility(View.VISIBLE);
				layout.pwdTabIndicator.setVisibility(View.GONE);
				layout.codeTabIndicator.setVisibility(View.VISIBLE);
				
				
					// Every sixth tap shows the SDK version and channel settings
					clickCount += 1;
					if (clickCount >= 6) {
						clickCount = 0;
						// Starts from the version string resource and adds a line for each config
						// value that is set: a channel id of 0 or a false flag adds nothing.
						String log = context.getString(ResourceUtils.getStringId(
								context, "bsj_sdk_version"));
						log = "" + log;
						SdkConfig c = SdkConfigProvider.getConfig(context);
						if (c != null) {
							Integer channelId = c.getChannelId();
							if (channelId != null && channelId != 0)
								log += "\nChannelID:" + channelId;
							Integer inviteUid = c.getInviteUid();
							if (inviteUid != null && inviteUid != 0)
								log += "\nInviteUID:" + inviteUid;
							Boolean noBalance = c.getNoSupportBalancePaid();
							if (noBalance != null && noBalance)
								log += "\nNoBalance:" + noBalance;
							Boolean noFirstcard = c
									.getNoSupportFirstCardPaid();
							if (noFirstcard != null && noFirstcard)
								log += "\nNoFirstCard:" + noFirstcard;

						}
						MessageUtils.showToast(context, log);
					}
				
				
			}
		});

	// Same handoff as the register button: suppress the callback, cancel, and let the
	// find-password window report to the listener.
	layout.findPwdButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
			
			LoginWindowModelView.this.skipCallback = true;
			
			LoginWindowModelView.this.dialog.cancel();
			FulibaoSdkOnMainThread.showFindPwdWindow(
					(Activity) LoginWindowModelView.this.context,
					LoginWindowModelView.this.loginResultListener);
		}
	});
EventHelper.Instance().notify("loginwindow_create", dialog);

}

	/**
	 * Set when a login reply carries a role list, so the dismiss listener leaves reporting to the
	 * choose window.
	 */
	private boolean showingChooseWindow;

	/**
	 * Without a session id, creates one and lets SessionHandler continue with requestLogin; with
	 * one and autoLogin true, sends the code login at once. With a session and autoLogin false,
	 * nothing is sent.
	 */
	private void _createOrLogin(boolean autoLogin) {
		MsgSession.Session session = AccountManager.getSessionStore()
				.getSession();
		String sessionId = null;
		if (session != null)
			sessionId = session.sessionId;
		Log.d("garletor",
				" _createOrLogin,Session:" + (TextUtils.isEmpty(sessionId) ? "none" : "set"));
		if ((sessionId == null) || (sessionId.length() == 0)) {
			showLoading(true);
			createSession(autoLogin, false);
			
			return;
		}
		if (autoLogin) {
			showLoading(true);
			requestLogin();
			return;
		}
	}

	/**
	 * Same decision as _createOrLogin, but pwdLogin is passed to SessionHandler and an existing
	 * session goes straight to requestPwdLogin.
	 */
	private void _createOrPwdLogin(boolean autoLogin, boolean pwdLogin) {
		MsgSession.Session session = AccountManager.getSessionStore()
				.getSession();
		String sessionId = null;
		if (session != null)
			sessionId = session.sessionId;
		Log.d("garletor",
				" _createOrLogin,Session:" + (TextUtils.isEmpty(sessionId) ? "none" : "set"));
		if ((sessionId == null) || (sessionId.length() == 0)) {
			showLoading(true);
			createSession(autoLogin, pwdLogin);
			return;
		}
		if (autoLogin) {
			showLoading(true);
			requestPwdLogin();
			return;
		}
	}

	/**
	 * Persists the whole userInfo, including password and verify code.
	 */
	private void saveUserInfo() {
		LocalLoginStore.save(userInfo);
	}

	
	/**
	 * Handles the send-code reply; on rejection or network error the send button is made clickable
	 * again.
	 */
	private class VerifyCodeHandler extends ResponseHandler {

		public void onSuccess(Context ctx, String tag,
				Object resultObj) {

			MsgBase verifyCodeRes = (MsgBase) resultObj;
			EventHelper.Instance().notify(
					"loginwindow_onRecvVerifyCode", verifyCodeRes);
			if (verifyCodeRes.isSucceed()) {
				MessageUtils.showToast(ctx, "验证码发送成功");
			} else {
				MessageUtils.showToast(LoginWindowModelView.this.context, "验证码发送失败");
				LoginWindowModelView.this.layout.sendCodeButton.setClickable(true);
				return;
			}
		}

		public void onError(Context ctx, String tag, int statusCode) {
			super.onError(ctx, tag, statusCode);
			LoginWindowModelView.this.layout.sendCodeButton.setClickable(true);
		}
	}

	/**
	 * One instance is created by initViews, so countdown is shared by every tap on the send
	 * button.
	 */
	private class SendVerifyCodeOnClickListener implements
			View.OnClickListener {
		private int countdown = 0;

		public void onClick(View view) {
			// Registers the SMS reader before validation, so it listens even when the phone is
			// rejected.
			smsReader.register();
			userInfo.setPhone(layout.phoneEdit.getText().toString().trim());
			if (TextUtils.isEmpty(userInfo.getPhone())) {
				MessageUtils.showToast(context, "请输入手机号");
				return;
			} else if (userInfo.getPhone().length() < 11) {
					MessageUtils.showToast(context, "");
					return;
				
			}

			layout.sendCodeButton.setClickable(false);
			// The runnable shows 60, 59 and so on down to 1, one second apart; the run after
			// showing 1 finds zero and re-enables the button, about 60 seconds later.
			countdown = 60;
			// Count down once a second before the button can be used again
			layout.sendCodeButton.post(new Runnable() {
				public void run() {
					if (countdown > 0) {
						layout.sendCodeButton.setClickable(false);
						layout.sendCodeButton.setText(countdown + "");
						layout.sendCodeButton.postDelayed(this, 1000L);
						countdown -= 1;
					} else {
						layout.sendCodeButton.setClickable(true);
						layout.sendCodeButton.setText("");
					}
				}
			});
			// The request is sent after the countdown starts, so the button is locked while the
			// reply is pending.
			NetRequest.sendVerifyCode(context, new VerifyCodeHandler(),
					MsgBase.class, userInfo.getPhone());
		}
	}

	/**
	 * Carries the two flags so the right login follows once the session exists, including through
	 * server-switch retries, which pass them on.
	 */
	private class SessionHandler extends ResponseHandler {

		boolean autoLogin;
		boolean pwdLogin;

		public SessionHandler(boolean autoLogin, boolean pwdLogin) {
			
			this.autoLogin = autoLogin;
			this.pwdLogin = pwdLogin;
		}

		public void onSuccess(Context ctx, String tag,
				Object response) {
			MsgSession sessionReply = (MsgSession) response;
			EventHelper.Instance().notify("loginwindow_onRecvSession", sessionReply);
			if (sessionReply.isSucceed()) {
				
				// Stored first so requestLogin and requestPwdLogin can read the session id from
				// the store.
				AccountManager.getSessionStore().setSession(sessionReply.getData());
				
				AccountManager.getOptions().setAppName(sessionReply.getData().app_name);
				Boolean noBalance = sessionReply.getData().noBalance;
				Boolean noFirstcard = sessionReply.getData().noFirstcard;
				// A true flag in the local SdkConfig replaces the server value with false before
				// the enabled settings are derived below as its negation.
				SdkConfig c = SdkConfigProvider.getConfig(ctx);
				if(c != null){
					
					if(c.getNoSupportBalancePaid()!= null && c.getNoSupportBalancePaid() == true)
						noBalance = false;
					
					if(c.getNoSupportFirstCardPaid() != null && c.getNoSupportFirstCardPaid() == true)
						noFirstcard = false;
				}
				
				
				AccountManager.getOptions().setBalanceEnabled(noBalance==false);
				AccountManager.getOptions().setFirstcardEnabled(noFirstcard==false);
				
				
				String newTestUrl = sessionReply.getData().sdrSrvUrl;
				
				// Switch to the server the session names and ask again, at most twice
				if (newTestUrl != null && newTestUrl.length() > 0) {
					String oldTestUrl = AccountManager.getOptions()
							.getServerUrl();
					// A reply naming the current URL, or arriving after two switches, falls
					// through and is used as it is.
					if ((oldTestUrl == null || oldTestUrl.length() == 0 || !newTestUrl
							.equals(oldTestUrl)) && (++retryCount < 3)) {
						AccountManager.getOptions()
								.setServerUrl(newTestUrl);
						MessageUtils.showToast(context, "" + newTestUrl);
						FulibaoSdkOnMainThread.setTestServerInfo(newTestUrl); 
						// The new handler keeps this handler's flags, so the login still follows
						// once the retried session succeeds.
						NetRequest.createSession(context, new SessionHandler(autoLogin,pwdLogin),
								MsgSession.class, AccountManager.getOptions()
										.getAppId(), AccountManager.getOptions()
										.getAppKey());
						return;
					}
				}
				
				AccountManager.getOptions()
						.setShowContent(sessionReply.getData().show_content);
				
				Log.d("garletor",
						"SessionId[" + (TextUtils.isEmpty(sessionReply.getData().sessionId) ? "none" : "set") + "]");
				// Without autoLogin the session is only prepared, and the spinner stops.
				if (autoLogin) {
					if (pwdLogin) {
						LoginWindowModelView.this.requestPwdLogin();
					} else {
						LoginWindowModelView.this.requestLogin();
					}
				} else {
					LoginWindowModelView.this.showLoading(false);
				}
			} else {
				
				// A rejected session closes the window with status 1000 and no user data, so the
				// listener gets empty id and token.
				AccountManager.getSessionStore().setSession(null);
				AccountManager.getSessionStore().setUserData(null);
				loginStatusCode = 1000;
				loginMessage = "";
				LoginWindowModelView.this.close();
			}
		}

		public void onError(Context ctx, String tag,
				int statusCode) {
			// Dropping the session makes the next login attempt create a new one.
			AccountManager.getSessionStore().setSession(null);
			LoginWindowModelView.this.onLoginError(statusCode, "");
		}
	}


	/**
	 * Handles the password login reply; on success the status becomes 0 and the phone and password
	 * are copied into AppCredentials before the save.
	 */
	private class PwdLoginHandler extends ResponseHandler {

		public void onSuccess(Context ctx, String tag,
				Object response) {
			MsgLogin login = (MsgLogin) response;
			
			// loggedIn takes the reply result before the event is sent, so receivers see it
			// already updated.
			loggedIn = login.isSucceed();
			EventHelper.Instance().notify("loginwindow_onRecvLogined",
					login);
			if (login.isSucceed()) {
				loggedIn = true;
				
				AccountManager.getSessionStore().setUserData(login.getData());
				loginStatusCode = 0;
				loginMessage = "";
				AppCredentials.phone = userInfo.getPhone();
				AppCredentials.password = userInfo.getPassword();
				saveUserInfo();
				if (login.getData().list != null) {
					Log.e("PwdLoginHandler", login.getData().list.size()
							+ "");
					showingChooseWindow = true;
					FulibaoSdkOnMainThread.showLoginChooseWindow(
							(Activity) context, loginResultListener,
							login.getData().list);
				}
				// close runs after showingChooseWindow is set, so a reply with a role list does
				// not trigger the dismiss callback.
				LoginWindowModelView.this.close();
			} else {
				AccountManager.getSessionStore().setUserData(null);
				loginStatusCode = 1;
				// The blanked code is persisted, so neither init's prefill nor the phone watcher
				// brings it back.
				LoginWindowModelView.this.userInfo.setVerifyCode("");
				saveUserInfo();
				String errmsg;
				if (login.getMessage() == null
						|| "".equals(login.getMessage()))
					errmsg = "登录密码错误或者会话已过期";
				else
					errmsg = login.getMessage();
				LoginWindowModelView.this.onLoginError(login.getCode(), errmsg);
			}
		}

		/**
		 * Transport failures only toast and restore the inputs; loginStatusCode stays as it was
		 * and the dialog stays open.
		 */
		public void onError(Context ctx, String tag,
				int statusCode) {
			String err;
			if (600 == statusCode)
				err = "";
			else
				err = "";
			Log.d("garletor", " request login onError:" + err);
			LoginWindowModelView.this.onLoginError(statusCode, err);
		}
	}

	/**
	 * Handles the code login reply the same way as the password handler, but a rejected code
	 * leaves loginStatusCode unchanged.
	 */
	private class LoginHandler extends ResponseHandler {

		public void onSuccess(Context ctx, String tag,
				Object resultObj) {
			MsgLogin loginResult = (MsgLogin) resultObj;
			EventHelper.Instance().notify(
					"loginwindow_onRecvLogined", loginResult);
			if (loginResult.isSucceed()) {

				AccountManager.getSessionStore().setUserData(loginResult.getData());
				AppCredentials.phone = userInfo.getPhone();
				AppCredentials.verifyCode = userInfo.getVerifyCode();
				loginStatusCode = 0;
				loginMessage = "";
				loggedIn = true;
				saveUserInfo();
				if (loginResult.getData().list != null) {
					Log.e("VerCodeLoginHandler", loginResult.getData().list.size()
							+ "");
					showingChooseWindow = true;
					FulibaoSdkOnMainThread.showLoginChooseWindow(
							(Activity) context, loginResultListener,
							loginResult.getData().list);
				}
				LoginWindowModelView.this.close();
			} else {
				AccountManager.getSessionStore().setUserData(null);
				LoginWindowModelView.this.userInfo.setVerifyCode("");
				saveUserInfo();
				LoginWindowModelView.this.onLoginError(loginResult.getCode(),
						"验证码错误或者会话已过期");
			}
		}

		public void onError(Context ctx, String tag, int statusCode) {
			String err;
			if (600 == statusCode) {
				err = "";
			} else {
				err = "";
			}
			Log.d("garletor", " request login onError:" + err);
			onLoginError(statusCode, err);
		}
	}

	/**
	 * Handles the visitor login reply; the returned mobile is saved as the temp id so the next
	 * visitor login reuses it.
	 */
	private class VisitorHandler extends ResponseHandler {

		public void onSuccess(Context ctx, String tag,
				Object response) {
			VisitorLogin login = (VisitorLogin) response;
			EventHelper.Instance().notify("loginwindow_onRecvLogined", login);
			
			if (login.isSucceed()) {
				if(!StringUtils.isEmpty(login.getData().mobile))
					saveTempId(login.getData().mobile);
				VisitorLogin.UserData visitorData = login.getData();
				// The session store holds MsgLogin.UserData, so the visitor fields are copied into
				// one; the dismiss listener reads gu and t from it.
				MsgLogin.UserData userData = new MsgLogin.UserData();
				userData.list = visitorData.list;
				userData.gu = visitorData.gu;
				userData.t = visitorData.t;
				userData.u = visitorData.u;
				AccountManager.getSessionStore().setUserData(userData);
				
				AppCredentials.phone = userInfo.getPhone();
				AppCredentials.verifyCode = userInfo.getVerifyCode();
				loginStatusCode = 0;
				loginMessage = "";
				loggedIn = true;
				saveUserInfo();
				if (login.getData().list != null) {
					Log.e("VerCodeLoginHandler", login.getData().list.size()
							+ "");
					showingChooseWindow = true;
					FulibaoSdkOnMainThread.showLoginChooseWindow(
							(Activity) context, loginResultListener,
							login.getData().list);
				}
				LoginWindowModelView.this.close();
			} else {
				AccountManager.getSessionStore().setUserData(null);
				LoginWindowModelView.this.userInfo.setVerifyCode("");
				saveUserInfo();
				LoginWindowModelView.this.onLoginError(login.getCode(),
						"验证码错误或者会话已过期");
			}
		}

		public void onError(Context ctx, String tag,
				int statusCode) {
			String err;
			if (600 == statusCode)
				err = "";
			else
				err = "";
			Log.d("garletor", " request login onError:" + err);
			LoginWindowModelView.this.onLoginError(statusCode, err);
		}
	}


	/**
	 * dismiss runs the dismiss listener, which reports the result; clearing the field afterwards
	 * makes repeated calls do nothing even if dismiss threw.
	 */
	public void close() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}


	/**
	 * Uses the app id and key from AccountManager options; when either is empty it reads both from
	 * the manifest meta-data and stores them back into the options.
	 */
	public void createSession(boolean autoLogin, boolean pwdLogin) {
		
		String appId = AccountManager.getOptions().getAppId();
		String appKey = AccountManager.getOptions().getAppKey();
		try {
			// Fall back to the app id and key from the manifest meta-data
			if ((appId == null) || (appId.length() == 0)
					|| (appKey == null) || (appKey.length() == 0)) {
				Context appContext = context.getApplicationContext();
				ApplicationInfo ai = appContext.getPackageManager()
						.getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// A missing application info or meta-data bundle stops here with a toast and the
				// inputs re-enabled.
				if (ai == null) {
					MessageUtils.showToast(context, "");
					showLoading(false);
					return;
				}
				if (ai.metaData == null) {
					MessageUtils.showToast(context, "");
					showLoading(false);
					return;
				}
				Bundle md = ai.metaData;
				
				appId = md.getString("XIAOBEN_APPID");
				appKey = md.getString("XIAOBEN_APPKEY");
				AccountManager.getOptions().setAppId(appId);
				AccountManager.getOptions().setAppKey(appKey);
			}
		
			// Still empty after the fallback: the toast shows both values and no request is sent.
			if ((appId == null) || (appId.length() == 0)
					|| (appKey == null) || (appKey.length() == 0)) {
				MessageUtils.showToast(
						context,
						new StringBuilder()
								.append("")
								.append(appId).append(" XIAOBEN_APPKEY=")
								.append(appKey).toString());
				showLoading(false);
				return;
			}
			Log.d("garletor", "XIAOBEN_APPID[" + appId
					+ "]");

		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.showToast(context, "");
		}
		NetRequest.createSession(context,
				new SessionHandler(autoLogin, pwdLogin),
				MsgSession.class, appId, appKey);
	}

	/**
	 * The session id may be null when no session is stored; it is passed through as it is.
	 */
	private void requestLogin() {
		Log.d("garletor", " request login");

		String sessionId = null;
		MsgSession.Session session = AccountManager.getSessionStore().getSession();
		if (session != null)
			sessionId = session.sessionId;
		NetRequest.verifyCodeLogin(context, new LoginHandler(),
				MsgLogin.class, this.userInfo.getPhone(), this.userInfo.getVerifyCode(), sessionId);
	}

	/**
	 * Sends the phone and password last copied into userInfo by the password login button.
	 */
	private void requestPwdLogin() {
		Log.d("garletor", " request login");

		String sessionId = null;
		MsgSession.Session session = AccountManager.getSessionStore().getSession();
		if (session != null)
			sessionId = session.sessionId;
		NetRequest.pwdLogin(context, new PwdLoginHandler(),
				MsgLogin.class, userInfo.getPhone(), userInfo.getPassword(), sessionId);
	}

	/**
	 * Only toasts and re-enables the inputs; it neither changes loginStatusCode nor closes the
	 * dialog.
	 */
	private void onLoginError(int errcode, String message) {
		MessageUtils.showToast(context, message);
		showLoading(false);
	}

	/**
	 * Overwrites the BSJ_TEMPID preference; exceptions are printed and ignored.
	 */
	public void saveTempId(String tempId) {
		try {
			String oldTempId = PrefNormalUtils.getString(context,
					"BSJ_TEMPID", "");
			PrefNormalUtils.setString(context, "BSJ_TEMPID",
					tempId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored temp id, the empty default when none is stored, or null if the read
	 * throws; the visitor button treats both empty and null as absent.
	 */
	public String getTempId() {
		String tempId = null;
		try {
			tempId = PrefNormalUtils.getString(context,
					"BSJ_TEMPID", "");
			
		} catch (Exception e) {
		}
		return tempId;
	}
}
