/*
 * Holds the SDK's entry points as static methods for start-up, visitor login, account switching,
 * payment, the float button and the SDK's popup windows. init runs once: it reads the debuggable
 * flag and the app id and key from manifest meta-data, fills the cache and asks the server for a
 * session. SessionHandler then copies the server's settings into SdkConfig, AppCredentials and the
 * shared options, and reports to the init listener. showLoginWindow stores the caller's
 * ILoginResult in a static field before sending a visitor login, and VisitorHandler reports
 * through that field. Static fields keep the most recently opened window of each kind, so later
 * calls can close it.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garletor.bsjsdk.account.local.LocalLoginStore;
import com.garletor.bsjsdk.account.local.LoginData;
import com.garletor.bsjsdk.profile.ProfileCollector;
import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.core.SdkConfig;
import com.garletor.core.SdkOptions;
import com.garletor.dialog.BindAccountWindowModelView;
import com.garletor.dialog.LoginChooseWindowModelView;
import com.garletor.dialog.LoginWindowModelView;
import com.garletor.dialog.OkCancelDialog;
import com.garletor.dialog.PayCallbackWindowModelView;
import com.garletor.dialog.PayPwdWindowModelView;
import com.garletor.dialog.PayTypeChooseWindowModelView;
import com.garletor.dialog.RechargeWindowModelView;
import com.garletor.dialog.RegistWindowModelView;
import com.garletor.events.EventHelper;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.net.MessageUtils;
import com.garletor.net.NetRequest;
import com.garletor.net.ResponseHandler;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgNewVersion;
import com.garletor.net.message.MsgSession;
import com.garletor.net.message.VisitorLogin;
import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.ui.floating.FloatButtonController;
import com.garletor.update.UpdateChecker;
import com.garletor.update.model.UpdateInfo;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.IBindAccountResult;
import com.garletor.xiaobenandroidsdk.IBsjInitCallBackListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;
import com.garletor.xiaobenandroidsdk.IPayInputPwdOver;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FulibaoSdkOnMainThread {
    /**
     * Shared between the login entry points and VisitorHandler. showLoginWindow and changeAccount
     * set it before any request starts, and the most recent caller's callback gets every later
     * visitor-login result.
     */
    private static ILoginResult loginCallback;
    /**
     * Most recently opened window of each kind. The close methods and show methods use these
     * references to close a previous window before or instead of opening another.
     */
    private static LoginWindowModelView loginWindow = null;
    private static RegistWindowModelView registWindow = null;
    private static RechargeWindowModelView rechargeWindow = null;
    private static PayCallbackWindowModelView payCallbackWindow = null;
    private static PayPwdWindowModelView payPwdWindow = null;
    private static PayTypeChooseWindowModelView payTypeWindow = null;
    private static LoginChooseWindowModelView loginChooseWindow = null;
    private static BindAccountWindowModelView bindAccountWindow = null;


    /**
     * Set to true at the start of init, before the session request is sent, so repeated init calls
     * made while that request is in flight return at once. SessionHandler sets it back to false on
     * a failed response or a network error, so the next init call asks for a session again.
     */
    private static boolean initialized = false;

    /**
     * Handles the createSession response by copying server settings into global state and then
     * telling the optional init listener whether the session was created.
     */
    private static class SessionHandler extends ResponseHandler {
        IBsjInitCallBackListener listener;

        SessionHandler() {
        }


        /**
         * The listener may stay null (the no-argument constructor), so every callback below is
         * guarded by a null check.
         */
        SessionHandler(IBsjInitCallBackListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onSuccess(Context context, String tag, Object response) {
            // The cast holds because createSession is given MsgSession.class as the response type.
            MsgSession msgSession = (MsgSession) response;
            if (msgSession.isSucceed()) {
                UpdateInfo updateInfo = new UpdateInfo();
                Log.e("FulibaoSdkOnMainThread", "服务端返回的版本号" + msgSession.getData().versioncode);
                // Only non-null or non-empty values replace sdkType, loginUrl and orderUrl, so a
                // response that leaves one out keeps the value already in SdkConfig.
                if (null != msgSession.getData().sdkType){
                    SdkConfig.sdkType = msgSession.getData().sdkType;
                }
                if (!StringUtils.isEmpty(msgSession.getData().loginUrl)){
                    Toast.makeText(context, msgSession.getData().loginUrl,Toast.LENGTH_LONG).show();
                    // Adds the current time in milliseconds as a cache query parameter, so each
                    // session gives a different URL. For example, a base of ".../login" becomes
                    // ".../login?cache=1712345678901".
                    SdkConfig.loginUrl = msgSession.getData().loginUrl+"?cache="+System.currentTimeMillis();
                }
                if (!StringUtils.isEmpty(msgSession.getData().orderUrl)){
                    SdkConfig.orderUrl = msgSession.getData().orderUrl;
                }
                // When versioncode is null the UpdateInfo keeps its default version code, while
                // the download URL below is copied even when null.
                if (null != msgSession.getData().versioncode) {
                    updateInfo.setVersionCode(Integer.parseInt(msgSession.getData().versioncode));
                }
                updateInfo.setDownloadUrl(msgSession.getData().downloadUrl);
                if (msgSession.getData().hongbao != null) {
                    AppCredentials.hongbao = msgSession.getData().hongbao;
                }
                if (msgSession.getData().hongbao_text != null) {
                    AppCredentials.hongbaoText = msgSession.getData().hongbao_text;
                }
                if (msgSession.getData().hongbao_packge != null) {
                    AppCredentials.hongbaoPackage = msgSession.getData().hongbao_packge;
                }
                // A zero amount or ratio is treated as "not sent", so it never overwrites a value
                // set earlier.
                if (msgSession.getData().hongbao_amount != 0) {
                    AppCredentials.hongbaoAmount = msgSession.getData().hongbao_amount;
                }
                if (msgSession.getData().hongbao_bili != 0) {
                    AppCredentials.hongbaoBili = msgSession.getData().hongbao_bili;
                }
                // Unlike the other hongbao fields, the voucher is reset to an empty string when
                // absent instead of keeping its previous value.
                if (msgSession.getData().hongbao_voucher != null) {
                    AppCredentials.hongbaoVoucher = msgSession.getData().hongbao_voucher;
                }else{
                    AppCredentials.hongbaoVoucher = "";
                }
                // This flag can only be cleared here, never set to true, so once one session turns
                // it off it stays off for the process.
                if (!msgSession.getData().hongbaoAndFistcard) {
                    AppCredentials.hongbaoAndFirstcard = false;
                }

                // noHide and noHideDot are only ever switched on. noHideDot also hides the float
                // button at once, and showFloatButton checks it so the button stays hidden
                // afterwards.
                if (msgSession.getData().noHide) {
                    AppCredentials.noHide = true;
                }
                if (msgSession.getData().noHideDot) {
                    AppCredentials.noHideDot = true;
                    XiaobenSdk.hideFloatButton();
                }
                // An empty or missing public key keeps the previous key instead of clearing it.
                if (msgSession.getData().publickey != null && !"".equals(msgSession.getData().publickey)) {
                    AppCredentials.publicKey = msgSession.getData().publickey;
                }
                // These fields are copied without checks, so a value missing from the response
                // replaces the old one with null or the type's default.
                AppCredentials.PayConfig.ipaynowYl = msgSession.getData().ipaynow_yl;
                AppCredentials.signoutImg = msgSession.getData().signout_img;
                AppCredentials.signoutUrl = msgSession.getData().signout_url;
                AppCredentials.signoutGameId = msgSession.getData().signout_gameId;
                AppCredentials.signoutType = msgSession.getData().singout_type;
                AppCredentials.signoutSpare1 = msgSession.getData().signout_spare1;
                AppCredentials.signoutSpare2 = msgSession.getData().signout_spare2;

                // Runs the update check with the version code and download URL gathered above,
                // before the session itself is stored.
                UpdateChecker.check(context, updateInfo);
                Log.e("FulibaoSdkOnMainThread", "服务端返回的游戏版本的最新版本号:" + msgSession.getData().versioncode);
                Log.e("FulibaoSdkOnMainThread", "服务端返回的游戏强更的URL:" + msgSession.getData().downloadUrl);
                // The stored session is where showLoginWindow later reads the session id for
                // visitor login. The same id is also handed to the JavaScript bridge singleton.
                AccountManager.getSessionStore().setSession(msgSession.getData());


                // the session id itself is kept out of the log
                Log.e("SESSIONID", ">>>>>>>>>" + (msgSession.getData().sessionId != null ? "***" : "null"));
                JSCallBackSession.instance.setSessionId(msgSession.getData().sessionId);
                AccountManager.getOptions().setAppName(msgSession.getData().app_name);
                Log.e("FulibaoSdkOnMainThread", "游戏名称:" + msgSession.getData().app_name);

                //平台币充值
                Boolean noBalance = msgSession.getData().noBalance;
                Boolean noFirstcard = msgSession.getData().noFirstcard;
                AccountManager.getOptions().setBalanceEnabled(!noBalance);
                AccountManager.getOptions().setFirstcardEnabled(!noFirstcard);

                //支付弹框提示
                AccountManager.getOptions().setShowContent(msgSession.getData().show_content);
                Log.e("FulibaoSdkOnMainThread", "平台币支付手续费文本:"+msgSession.getData().show_content);

                //通知初始化完成
                if (listener != null) {
                    // Code 0 tells the game that init succeeded. It is sent only after all
                    // settings above are applied, so the game can rely on them inside the
                    // callback.
                    listener.onfinish(0, "初始化完成");
                }
            } else {
                // A refused session clears both the session and the logged-in user data, so no
                // stale login survives a failed init.
                AccountManager.getSessionStore().setSession(null);
                AccountManager.getSessionStore().setUserData(null);
                Log.e("CreateSession", "检查更新时请求Session异常");
                // 会话没有建立，下次init重新请求
                initialized = false;

                if (listener != null) {

                    listener.onFaild(-1, "初始化失败:" + "检查更新时请求Session异常");

                }
            }
        }

        @Override
        public void onError(Context context, String tag, int statusCode) {
            super.onError(context, tag, statusCode);
            // A network error also clears the guard, so the next init call retries the session
            // request.
            initialized = false;
            if (listener != null) {
                listener.onFaild(-1, "初始化失败:" + "请求Session异常");
            }
        }
    }


    /**
     * Stores the latest version, version code and update URL in AppCredentials when the server
     * reports success, and ignores unsuccessful responses.
     */
    private static class NewVersionHandler extends ResponseHandler {
        @Override
        public void onSuccess(Context context, String tag, Object response) {
            MsgNewVersion msgNewVersion = (MsgNewVersion) response;
            if (msgNewVersion.isSucceed()) {
                AppCredentials.newVersion = msgNewVersion.getData().version;
                AppCredentials.newVersionCode = msgNewVersion.getData().versionCode;
                AppCredentials.newVersionUrl = msgNewVersion.getData().updateUrl;
            }

        }
    }


    /**
     * 初始化 必调方法
     *
     * @param cx
     */
    public static void init(final Context cx) {
        // Only the first call, or the first call after a failed session, does any work. Other
        // calls return without touching the listener.
        if (!initialized) {
            initialized = true;
            final Context appContext = cx.getApplicationContext();
            try {
                // 检查应用是否可调式
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                // Tests the FLAG_DEBUGGABLE bit in the application flags. Any failure of the
                // lookup is swallowed and debug mode is simply not switched on.
                boolean debug = (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                if (debug) {
                    AccountManager.getOptions();
                    SdkOptions.setDebuggable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ProfileCollector.collect(appContext);

            EventHelper.Instance().notify("sdk_init", appContext);

            // When the meta-data bundle is absent, the resulting exception is caught and the
            // earlier app id and key stay in place. When a key is missing, getString returns null
            // and that null is stored.
            Context context = cx.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                String appid = metaData.getString("XIAOBEN_APPID");
                String appKey = metaData.getString("XIAOBEN_APPKEY");
                AccountManager.getOptions().setAppId(appid);
                AccountManager.getOptions().setAppKey(appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 初始化缓存
            AppCredentials.initCache();
            Log.e("initCach", "initCachSuccess" + ">>>>>>>>>>>>>>>");
            // 提交session
            NetRequest.createSession(cx, new SessionHandler(), MsgSession.class,
                    AccountManager.getOptions().getAppId(), AccountManager.getOptions().getAppKey());
        }
    }


    /**
     * 初始化 必调方法
     * @param cx
     * @param listener
     */
    public static void init(final Context cx, final IBsjInitCallBackListener listener) {
        // Same steps as init(Context), except the session result is also sent to the listener when
        // one is given.
        if (!initialized) {
            initialized = true;
            final Context appContext = cx.getApplicationContext();
            try {
                // 检查应用是否可调式
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                boolean debug = (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                if (debug) {
                    AccountManager.getOptions();
                    SdkOptions.setDebuggable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ProfileCollector.collect(appContext);

            EventHelper.Instance().notify("sdk_init", appContext);

            Context context = cx.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                String appid = metaData.getString("XIAOBEN_APPID");
                String appKey = metaData.getString("XIAOBEN_APPKEY");
                AccountManager.getOptions().setAppId(appid);
                AccountManager.getOptions().setAppKey(appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 初始化缓存
            AppCredentials.initCache();
            Log.e("initCach", "initCachSuccess" + ">>>>>>>>>>>>>>>");
            // 提交session
            NetRequest.createSession(cx, (null != listener ? new SessionHandler(listener) : new SessionHandler()), MsgSession.class, AccountManager.getOptions().getAppId(), AccountManager.getOptions().getAppKey());
        }
    }


    /**
     * 创建悬浮窗
     *
     * @param cx
     */
    public static void createFloatButton(Activity cx, BsjFloatWindowCallbackListener floatWindowListener) {
        // The listener is stored in the options before the button is created, so the controller
        // can find it from the start.
        AccountManager.getOptions().setFloatWindowListener(floatWindowListener);
        FloatButtonController.create(cx);

    }

    /**
     * 显示悬浮窗
     */
    public static void showFloatButton(int x, int y) {
        Log.e("serviceFolatPoint", "论坛控制小红点是否可以展示:" + AppCredentials.noHideDot);
        // Shows the button at the given coordinates only when the server has not set noHideDot.
        if (!AppCredentials.noHideDot) {
            FloatButtonController.show(x, y);
        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public static void hideFloatButton() {
        FloatButtonController.hide();
    }

    /**
     * 销毁悬浮按钮
     */
    public static void destroyFloatButton() {
        // Calls the same hide as hideFloatButton. The controller is not torn down here.
        FloatButtonController.hide();
    }

    /**
     * 公告提示
     *
     * @param cx
     */
    public static void showNoticeWindow(Activity cx) {
        // Only a null activity leads to a log line. A non-null activity returns without showing
        // anything.
        if (cx == null) {
            try {
                Log.e("sdkvendor", "传入 activity 为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 简单版本显示注册窗口
     *
     * @param cx
     */
    public static void showRegistWindow(Activity cx, ILoginResult loginResult) {
        try {
            if (cx == null) {
                Log.e("sdkvendor", "传入 activity 为空");
                return;
            }
            // init is a no-op once a session exists, so calling it here only makes sure a session
            // request has been started. The login window is then closed before the register window
            // opens.
            init(cx);
            closeLoginWindow();
            // Mode 1 opens the register view, and showFindPwdWindow uses the same view with mode 2
            // for password recovery.
            registWindow = new RegistWindowModelView(1);
            registWindow.init(cx, loginResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 简单版本显示找回密码窗口
     *
     * @param cx
     */
    public static void showFindPwdWindow(Activity cx, ILoginResult loginResult) {
        try {
            if (cx == null) {
                Log.e("sdkvendor", "传入 activity 为空");
                return;
            }
            init(cx);
            closeLoginWindow();
            registWindow = new RegistWindowModelView(2);
            registWindow.init(cx, loginResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 简单版本显示登录窗口
     *
     * @param cx
     */
    public static void showLoginWindow(Activity cx, ILoginResult loginResult) {
        try {
            if (cx == null) {
                Log.e("sdkvendor", "传入 activity 为空");
                return;
            }
            // The callback must be stored before the visitor login is sent, because VisitorHandler
            // reports only through this field.
            loginCallback = loginResult;
            // 提交session
            init(cx);
            closeLoginWindow();

            //游客登录
            Context context = cx.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                Log.e("getMeta_error", "读取meta失败" + e.getMessage());
            }
            if (applicationInfo == null) {
                MessageUtils.showMessage(cx, "配置APPID时错误，请检查！applicationInfo=null");
            } else if (applicationInfo.metaData == null) {
                MessageUtils.showMessage(cx, "配置APPID时错误，请检查！applicationInfo.metaData=null");
            } else {
                // The value read is discarded. This branch only confirms that meta-data exists
                // before visitor login goes ahead.
                applicationInfo.metaData.getString("XIAOBEN_APPID");

                Log.d("sdkvendor", " visitor login");
                MsgSession.Session session = AccountManager.getSessionStore().getSession();
                // getTempId returns an empty string when nothing is stored and null when reading
                // fails. Both cases take the else branch and send an empty temp id, which asks the
                // server for a new visitor account.
                String tempId = getTempId(cx);
                if (!StringUtils.isEmpty(tempId)) {
                    String sessionId = null;
                    // The session id is null when init's session request has not yet succeeded,
                    // and the visitor login is still sent in that case.
                    if (session != null) {
                        sessionId = session.sessionId;
                    }
                    NetRequest.visitorLogin(cx, new VisitorHandler(), VisitorLogin.class, tempId, "", sessionId);
                } else {
                    String sessionId = null;
                    if (session != null) {
                        sessionId = session.sessionId;
                    }
                    NetRequest.visitorLogin(cx, new VisitorHandler(), VisitorLogin.class, "", "", sessionId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 简单版本显示切换登录窗口
     *
     * @param cx
     */
    public static void changeAccount(Activity cx, ILoginResult loginResult) {
        try {
            if (cx == null) {
                Log.e("sdkvendor", "传入 activity 为空");
                return;
            }
            // logoff hides the float button and clears the user data before a new login starts.
            // This path then opens the full login window instead of a visitor login.
            loginCallback = loginResult;
            logoff(cx);

            // 提交session
            init(cx);
            closeLoginWindow();

            Context context = cx.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (Exception e) {
                Log.e("getMeta_error", "读取meta失败" + e.getMessage());
            }
            if (applicationInfo == null) {
                MessageUtils.showMessage(cx, "配置APPID时错误，请检查！applicationInfo=null");
            } else if (applicationInfo.metaData == null) {
                MessageUtils.showMessage(cx, "配置APPID时错误，请检查！applicationInfo.metaData=null");
            } else {
                loginWindow = new LoginWindowModelView();
                loginWindow.init(cx, loginResult);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 关闭登录窗口
     */
    public static void closeLoginWindow() {
        try {
            if (loginWindow != null) {
                // The reference is cleared after close, so a second call does nothing.
                loginWindow.close();
                loginWindow = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 关闭支付窗口
     */
    public static void closePayWindow() {
        try {
            if (rechargeWindow != null) {
                rechargeWindow.close();
                rechargeWindow = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //检测支付主要参数是否存在并且正确
    private static boolean checkPayParams(Activity cx, Map<String, String> optionals) {

        if (cx == null) {
            Log.e("sdkvendor", "传入activity为空");
            return false;
        }

        SdkOptions sdkOptions = AccountManager.getOptions();


        try {
            // userGrade, userRole and occupation are copied into the shared options only when the
            // key is present, so values from an earlier payment remain otherwise.
            if (optionals.containsKey("userGrade")) {
                sdkOptions.setUserGrade(Integer.parseInt(optionals.get("userGrade")));
            }
        } catch (Exception e) {
            String errMsg = "参数异常 原因：userGrade需要为整型 错误：" + e.getMessage();
            Log.e("XiaobenSdk", errMsg);
            Toast.makeText(cx, errMsg, Toast.LENGTH_LONG).show();
        }

        if (optionals.containsKey("userRole")) {
            sdkOptions.setUserRole(optionals.get("userRole"));
        }
        if (optionals.containsKey("occupation")) {
            sdkOptions.setOccupation(optionals.get("occupation"));
        }
        try {
            if (optionals.containsKey("gameServerId")) {
                optionals.get("gameServerId");
            }
        } catch (Exception e) {
            String errMsg = "参数异常 原因：gameServerId需要为整型 错误：" + e.getMessage();
            Log.e("XiaobenSdk", errMsg);
            Toast.makeText(cx, errMsg, Toast.LENGTH_LONG).show();
        }

        // containsKey is checked first, so the length check never runs on a missing key.
        if (!optionals.containsKey("orderId") || optionals.get("orderId").length() == 0) {
            String errMsg = "参数异常 原因：orderId不可为空";
            Log.e("XiaobenSdk", errMsg);
            Toast.makeText(cx, errMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * 显示充值窗口
     *
     * @param cx
     */
    public static void pay(final Activity cx, final Map<String, String> optionals, final IPayResult payResult) {

        try {
            Log.e("BSJ_PAY1","PayStart1->"+optionals.toString());

            // A payswitch of "1" ends payment with code -999 before any validation. An absent or
            // any other value lets payment continue.
            if (!TextUtils.isEmpty(optionals.get("payswitch")) && optionals.get("payswitch").equals("1")) {
                payResult.onPayResult("", "", -999, "抱歉，该游戏暂停充值，具体情况请联系客服了解");
                return;
            }

            if (!checkPayParams(cx, optionals)) {
                payResult.onPayResult("", "", -1, "参数异常");
                return;
            }
            Log.e("BSJ_PAY","支付订单参数正确，PayStart->"+optionals.toString());

            // payInProgress lets only one recharge window open at a time. While it is true, pay
            // returns without calling payResult.
            if (!AppCredentials.payInProgress) {
                AppCredentials.payInProgress = true;
                AppCredentials.onPayStart();
                rechargeWindow = new RechargeWindowModelView();
                rechargeWindow.init(cx, optionals, payResult);
            }

        } catch (Exception ex) {
            // Any exception clears the in-progress flag and reports code -1 along with the
            // caller's orderId, so the game can match the failure to its order.
            ex.printStackTrace();
            AppCredentials.payInProgress = false;
            payResult.onPayResult(optionals.get("orderId"), "", -1, "支付失败");
        }
    }

    /**
     * 清除自动登录
     *
     * @param cx
     */
    public static void clearAutoLogin(Context cx, boolean clearPwd) {
        // Logs off, then loads the saved login record, always blanks its token, and blanks the
        // password only when clearPwd is true, before saving it back. The next start therefore
        // cannot log in automatically with the token.
        try {
            logoff(cx);
            LoginData loginData = LocalLoginStore.load();
            if (clearPwd) {
                loginData.setPassword("");
            }
            loginData.setToken("");
            LocalLoginStore.save(loginData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登出账号
     */
    public static void logoff(Context cx) {
        //隐藏悬浮框
        hideFloatButton();
        //清除登入缓存
        AccountManager.getSessionStore().setUserData(null);
    }

    /**
     * 设置 AppId, AppKey
     */
    public static void setAppKeyInfo(String appId, String appKey) {

        // On its first successful run, init overwrites these values with the manifest meta-data,
        // so calls made before init lose to the manifest when it has the keys.
        AccountManager.getOptions().setAppId(appId);
        AccountManager.getOptions().setAppKey(appKey);

    }

    /**
     * @param isDebugMode 用来切换开发环境参数
     */
    public static void setDebugMode(Boolean isDebugMode) {
        // Clearing the session makes the next login run without a session id until a new session
        // is created.
        AccountManager.getOptions().setDebugMode(isDebugMode);
        // 清除会话信息
        AccountManager.getSessionStore().setSession(null);

        //true 测试环境 false正式环境
        if (isDebugMode) {
            AccountManager.getOptions().setServerUrl("https://test.sdkvendor.example:8080/appserver/");
            setTestServerInfo("https://test.sdkvendor.example:8080/appserver/");
        } else {
            AccountManager.getOptions().setServerUrl("https://api.sdkvendor.example:8080/appserver/");
            setServerInfo("https://api.sdkvendor.example:8080/appserver/");
        }

    }

    /**
     * 自己服务器地址设置
     *
     * @param url 传可请求地址
     */
    public static void setTestServerInfo(String url) {
        // Marks the server as custom, sets a fixed app id, and replaces a fixed host prefix inside
        // the current serverUrl with the given URL. If serverUrl does not contain that prefix, it
        // stays unchanged.
        SdkOptions sdkOptions = AccountManager.getOptions();
        sdkOptions.setCustomServer(true);
        AppCredentials.serverInfo.appId = "YOUR_TEST_APP_ID";
        AppCredentials.serverInfo.serverUrl = AppCredentials.serverInfo.serverUrl.replace("https://api.gamevendor.example:8080/appserver/", url);
    }

    /**
     * 自己服务器地址设置
     *
     * @param url 传可请求地址
     */
    public static void setServerInfo(String url) {
        // Same as setTestServerInfo, but sets the production app id.
        SdkOptions sdkOptions = AccountManager.getOptions();
        sdkOptions.setCustomServer(true);
        AppCredentials.serverInfo.appId = "YOUR_APP_ID";
        AppCredentials.serverInfo.serverUrl = AppCredentials.serverInfo.serverUrl.replace("https://api.gamevendor.example:8080/appserver/", url);
    }

    /**
     * 公告窗口销毁
     */
    public static void destroyNoticeWindow() {

        FloatButtonController.hide();

    }


    /**
     * 展示退出窗口
     */
    public static void exitSDK(Activity activity, final BsjSdkExitListener exitListener) {
        // The dialog reports the user's choice as a boolean, and a null exitListener just drops
        // it.
        new OkCancelDialog(activity,
                new OkCancelDialog.IClosedListener() {
                    public void onResult(boolean result) {
                        if (null != exitListener) {
                            exitListener.onExit(result);
                        }
                    }
                });
    }


    public static void paySuccess(Activity cx) {
        //显示充值成功结果窗口
        try {
            // A new result window is created on each call, replacing the stored reference.
            payCallbackWindow = new PayCallbackWindowModelView();
            payCallbackWindow.init(cx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void showPayPwdWindow(Activity cx, IPayInputPwdOver postPwd) {
        try {
            payPwdWindow = new PayPwdWindowModelView();
            payPwdWindow.init(cx, postPwd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void closePayPwdWindow() {
        // Closes the window but keeps the reference, so a later call closes the same instance
        // again.
        if (payPwdWindow != null) {
            payPwdWindow.close();
        }
    }

    /**
     * 显示支付产品窗口
     *
     * @param cx
     */
    public static void showPayTypeWindow(Activity cx,
                                         IPayClick iPayClick, PayChannel payChannel, IPayResult payResult) {
        try {
            // The open recharge window is closed with the boolean close variant before the
            // pay-type window replaces it.
            if (rechargeWindow != null) {
                rechargeWindow.close(true);
            }
            payTypeWindow = new PayTypeChooseWindowModelView();
            payTypeWindow.init(cx, iPayClick, payChannel, payResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 显示切换账号窗口
     *
     * @param cx
     */
    public static void showLoginChooseWindow(Activity cx, ILoginResult loginResult, List<HashMap<String, String>> accountLists) {
        try {
            // Any earlier account-choice window is closed first, so only one is open at a time.
            if (loginChooseWindow != null) {
                loginChooseWindow.close();
            }
            loginChooseWindow = new LoginChooseWindowModelView();
            loginChooseWindow.init(cx, loginResult, accountLists);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //存储游客账号账号（tempId）
    private static void saveTempId(Context cx, String tempId) {
        try {
            String key = "BSJ_TEMPID";
            // The value read here is discarded, and setString overwrites whatever was stored.
            PrefNormalUtils.getString(cx, key, "");
            PrefNormalUtils.setString(cx, key, tempId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取游客账号账号（tempId）
    private static String getTempId(Context cx) {
        try {
            // An empty default means "no visitor account yet", while null signals that the
            // preference read failed.
            return PrefNormalUtils.getString(cx, "BSJ_TEMPID", "");
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Turns a visitor-login response into stored user data and a call to loginCallback: code 0 on
     * success, -1 when the server refuses, -2 on a network error.
     */
    private static class VisitorHandler extends ResponseHandler {
        @Override
        public void onSuccess(Context context, String tag, Object response) {
            VisitorLogin postResult = (VisitorLogin) response;

            // The event is sent before the success check, so listeners get both successful and
            // refused responses.
            EventHelper.Instance().notify("loginwindow_onRecvLogined", postResult);
            if (postResult.isSucceed()) {
                // The returned mobile value is saved as the temp id, so the next showLoginWindow
                // logs in as the same visitor account.
                if (!StringUtils.isEmpty(postResult.getData().mobile)) {
                    saveTempId(context, postResult.getData().mobile);
                }
                VisitorLogin.UserData userInfo = postResult.getData();
                // The visitor fields are copied into a MsgLogin.UserData, so the session store
                // holds the same type whether login came from a visitor login or a normal login.
                MsgLogin.UserData userData = new MsgLogin.UserData();
                userData.list  = userInfo.list;
                userData.gu = userInfo.gu;
                userData.t = userInfo.t;
                userData.u = userInfo.u;
                //登陆成功更新
                AccountManager.getSessionStore().setUserData(userData);


                // Clears stored account and password, because a visitor login has no credentials
                // to reuse.
                AppCredentials.loginAccount = "";
                AppCredentials.loginPassword = "";
                loginCallback.onLoginResult(userInfo.gu, userInfo.t, 0, "登录成功");
            } else {
                postResult.getData();
                // A refused login reports "0" as both user id and token, along with the server's
                // message, and then clears the user data.
                loginCallback.onLoginResult("0", "0", -1, postResult.getMessage());
                AccountManager.getSessionStore().setUserData(null);
            }
        }

        @Override
        public void onError(Context context, String tag, int statusCode) {
            String errorMessage;
            // Status 600 picks a "connection failed" text and any other status a generic one. That
            // text goes only to the log, and the callback always gets the same generic message
            // with code -2.
            switch (statusCode) {
                case 600:
                    errorMessage = "连接失败";
                    break;
                default:
                    errorMessage = "登陆失败";
                    break;
            }
            loginCallback.onLoginResult("", "", -2, "登录失败");
            Log.d("sdkvendor", " request login onError:" + errorMessage);
        }
    }


    /**
     * 显示绑定窗口
     */
    public static void showBindAccountWindowView(Activity cx, IBindAccountResult iBindAccountResult) {
        // Closes any previous bind window before opening a new one, so only one stays open.
        if (null != bindAccountWindow) {
            bindAccountWindow.close();
        }
        bindAccountWindow = new BindAccountWindowModelView();
        bindAccountWindow.init(cx, iBindAccountResult);
    }
}
