/*
 * Starts the SDK login flow and turns its results into events for the AIR side. A successful login
 * stores the username, id and memkey token in static fields. It then builds an XMUser with the
 * channel label and InitFunction.gameid and sends that user's JSON as "login_success". The class
 * also implements XMUserListener, whose callbacks send "login_success1", "login_fail" and
 * "logout". The constructor stores itself in a static field, so getMe returns the most recently
 * built instance.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.drarotia.sdk.listener.LoginResult;
import com.drarotia.sdk.listener.OnLoginListener;
import com.xinmei365.game.proxy.XMUser;
import com.xinmei365.game.proxy.XMUserListener;
import com.xinmei365.game.proxy.XMUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFunction implements FREFunction, XMUserListener {
    public FREContext _context = null;
    /**
     * Static so that other functions can read and clear them; InitFunction's logout listener
     * resets username, userid and accessToken to empty strings.
     */
    public static String username = "";
    public static String userid = "";
    public static String accessToken = "";
    public static String refreshToken = "";
    public static Boolean isLogined = false;
    public static LoginFunction instance;

    public LoginFunction() {
        instance = this;
    }

    public static LoginFunction getMe() {
        return instance;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>LoginFunction<<<<<<<<1");
        // Kept so the login callback, which runs later, can still reach the activity to read the
        // channel label.
        _context = context;

        // Returns to AIR with null straight away; the login outcome reaches AIR only through this
        // listener.
        SDKContext.sdkmanager.login(context.getActivity(),true, new OnLoginListener() {

            @Override
            public void onLoginSuccess(LoginResult result) {
                String sign = result.sign;
                long logintime = result.logintime;
                Log.e("ANE", "result.username:" + result.username);

                username = result.username;
                // userid and username both take result.username, and the token comes from
                // result.memkey.
                userid = result.username;
                accessToken = result.memkey;

                String channelLabel = XMUtils.getChannelLabel(_context.getActivity());
                Log.e("ANE", "channelLabel=" + channelLabel);
                // Depends on InitFunction having run first: before that, sdkmanager is unset and
                // gameid still holds its default "678".
                SDKContext.xmUser = new XMUser(userid, channelLabel, accessToken, username, InitFunction.gameid);
                Log.e("ANE", "InitFunction.gameid=" + InitFunction.gameid);
                onLoginSucc(SDKContext.xmUser, null);

            }

            @Override
            public void onLoginFailure(int code, String msg) {
                Log.e("ANE", "onLoginFailure");
                onLoginFailed(msg, null);
            }


        });
        SDKExtension.log(">>>>>>>judgeToLogin:LoginFunction<<<<<<<<2");

        return null;
    }
    /**
     * Builds the same JSON as InitFunction.onLoginSucc; when the username is non-null, the
     * "username" key is replaced by the channel user id.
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

    @Override
    public void onLoginSuccess(XMUser user, Object customParams) {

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

        SDKExtension.callback("login_success1", obj.toString());
    }

    @Override
    public void onLoginFailed(String msg, Object customParams) {
        SDKExtension.callback("login_fail", msg);
    }

    @Override
    public void onLogout(Object customParams) {
        SDKExtension.callback("logout", "");

    }
}
