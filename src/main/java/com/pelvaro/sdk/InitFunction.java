/*
 * Sets up the SDK manager for the current activity and registers logout and account-switch
 * listeners. It must run before the login, exit and logout functions, which all use
 * SDKContext.sdkmanager. The steps run in a fixed order: get the manager, init, onCreate, report
 * "init_success" to AIR, set the listeners, then read the game id from the manifest. onLoginSucc
 * and onLoginFailed format login results into AIR events the same way LoginFunction does.
 */
package com.pelvaro.sdk;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.drarotia.sdk.DYSDKManager;
import com.drarotia.sdk.listener.LoginResult;
import com.drarotia.sdk.listener.OnSwitchAccountListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.xinmei365.game.proxy.XMUser;
import com.xinmei365.game.proxy.XMUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitFunction implements FREFunction {
    public FREContext _context = null;
    public static String TAG = "SDK";
    /**
     * Default value until call reads DY_GAMEID from the manifest; LoginFunction passes this value
     * into each XMUser it builds.
     */
    public static String gameid = "678";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>SDKContext<<<<<<<<INIT");
        _context = context;


        Activity ac = context.getActivity();
        SDKContext.sdkmanager = DYSDKManager.getInstance(ac);


        SDKExtension.log("ANE", "init");
        SDKContext.sdkmanager.init(ac);


        SDKExtension.log("ANE", "onCreate");
        SDKContext.sdkmanager.onCreate();


        SDKExtension.log("ANE", "init_success");
        // Sent before the listeners are registered and before gameid is read from the manifest.
        SDKExtension.callback("init_success", "");

        SDKExtension.log("ANE", "setUserLogoutListener");
        SDKContext.sdkmanager.setUserLogoutListener(new OnUserLogoutListener() {


            @Override
            public void onLogoutSuccess(int code, String msg) {
                SDKExtension.log("ANE", "onLogoutSuccess");
                SDKExtension.callback("logout", "");
                LoginFunction.userid = "";
                LoginFunction.accessToken = "";
                LoginFunction.username = "";
            }

            @Override
            public void onLogoutFailure(int code, String msg) {
            }
        });

        SDKContext.sdkmanager.setSwitchAccountListener(new OnSwitchAccountListener() {

            @Override
            public void onSuccess(LoginResult result) {

                Log.d("SwitchAccount", "onSuccess");
                Log.d("Username", result.username);
                Log.d("sign", result.sign);
                Log.d("logintime", result.logintime + "");
                Log.d("logintime", result.memkey + "");
            }

            @Override
            public void onFailure(int code, String msg) {

                Log.d("SwitchAccount", "onFailure");
            }

            @Override
            public void onCancel() {

                Log.d("SwitchAccount", "onCancel");
            }
        });


        // Read last, after the listeners are set, and overwrites the default game id.
        gameid = XMUtils.getManifestMeta(ac, "DY_GAMEID");

        return null;
    }

    /**
     * Builds a JSON object from the user's fields and sends it as "login_success". When the
     * username is non-null, the "username" key is overwritten with the channel user id, so a user
     * with channel user id "u42" is reported with username "u42".
     */
    public void onLoginSucc(XMUser user, Object customParams) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", user.getUsername());
            obj.put("userID", user.getUserID());
            obj.put("token", user.getToken());
            obj.put("channelID", user.getChannelID());
            obj.put("channelUserID", user.getChannelUserId());
            obj.put("productCode", user.getProdcutCode());
            if (user.getUsername() != null) {
                obj.put("username", user.getChannelUserId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKExtension.callback("login_success", obj.toString());
    }

    /**
     * Forwards the failure message unchanged as the "login_fail" event.
     */
    public void onLoginFailed(String msg, Object customParams) {
        SDKExtension.callback("login_fail", msg);
    }
}
