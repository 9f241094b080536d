/*
 * Requests to the Xiaoben server: each posts its form fields to the server address + the method
 * name off the main thread, parses the JSON reply into the given message class and hands it to
 * the handler on the main thread.
 */
package com.garletor.net;

import android.content.Context;
import android.util.Log;

import com.garletor.core.AppCredentials;
import com.garletor.core.SdkConfig;
import com.garletor.core.SdkOptions;
import com.garletor.utils.HttpUtil;
import com.garletor.utils.UIKit;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each public method ends in send; all but recharge build the address through post, from the
 * server address plus the method name.
 */
public class NetRequest {
    private static final Gson gson = new Gson();

    public static void createSession(Context context, ResponseHandler handler, Class<?> cls, String appId, String appKey) {
        // For example, this posts appId and appKey to the server address with "createSession"
        // appended, and the handler gets "createSession" as the tag.
        post(context, handler, cls, "createSession", "appId", appId, "appKey", appKey);
    }

    public static void visitorLogin(Context context, ResponseHandler handler, Class<?> cls, String tempId, String verifyCode, String sessionId) {
        post(context, handler, cls, "visitorLogin", "tempId", tempId, "verifyCode", verifyCode, "sessionId", sessionId);
    }

    public static void sendVerifyCode(Context context, ResponseHandler handler, Class<?> cls, String phone) {
        post(context, handler, cls, "sendVerifyCode", "phone", phone);
    }

    public static void verifyCodeLogin(Context context, ResponseHandler handler, Class<?> cls, String phone, String verifyCode, String sessionId) {
        post(context, handler, cls, "verifyCodeLogin", "phone", phone, "verifyCode", verifyCode, "sessionId", sessionId);
    }

    public static void pwdLogin(Context context, ResponseHandler handler, Class<?> cls, String phone, String password, String sessionId) {
        post(context, handler, cls, "pwdLogin", "phone", phone, "password", password, "sessionId", sessionId);
    }

    public static void bindAccount(Context context, ResponseHandler handler, Class<?> cls, String tempId, String phone, String sessionId, String verifyCode) {
        post(context, handler, cls, "bindAccount", "tempId", tempId, "phone", phone, "sessionId", sessionId, "verifyCode", verifyCode);
    }

    // method "register" makes a new account, "findPwd" sets a new password; both log in
    public static void register(Context context, ResponseHandler handler, Class<?> cls, String method, String phone, String verifyCode, String password, String sessionId) {
        // The method name serves both as the end of the address and as the tag, so the handler can
        // tell a register reply from a find password reply.
        post(context, handler, cls, method, "phone", phone, "verifyCode", verifyCode, "password", password, "sessionId", sessionId);
    }

    // the order of a pay (its fields) goes to the order service, SdkConfig.orderUrl
    public static void recharge(Context context, ResponseHandler handler, Class<?> cls, Map<String, String> order) {
        // The tag stays "recharge", but the address is SdkConfig.orderUrl as given, with nothing
        // appended.
        send(context, handler, cls, "recharge", SdkConfig.orderUrl, order);
    }

    // fields: name, value, name, value...
    private static void post(Context context, ResponseHandler handler, Class<?> cls, String method, String... fields) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        // Names and values are read in pairs; with an odd count the last name has no value and is
        // dropped. With 3 items, only i = 0 runs.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // LinkedHashMap keeps the fields in call order, so the body lists them in the order the
        // method passes them.
        send(context, handler, cls, method, AppCredentials.serverInfo.serverUrl + method, form);
    }

    // posts the fields (null values left out) to url off the main thread; tag names the request to the handler
    private static void send(final Context context, final ResponseHandler handler, final Class<?> cls, final String tag, final String url, Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A null value leaves out the whole field. For example, visitorLogin with a null
            // tempId sends only verifyCode and sessionId.
            if (field.getValue() != null) {
                try {
                    // The "&" is only put between fields, so a single field gives "phone=..." and
                    // no fields give an empty body.
                    body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this path does not run in practice.
                    throw new IllegalStateException(e);
                }
            }
        }
        final String form = body.toString();
        // Each request gets its own new thread, so requests made together may finish in any order.
        new Thread(new Runnable() {
            public void run() {
                final String reply = HttpUtil.post(url, form);
                if (SdkOptions.isDebuggable()) {
                    Log.d("NetRequest", tag + " -> " + reply);
                }
                Object parsed = null;
                try {
                    // A null reply or a parse exception leaves parsed null, and the handler then
                    // gets onError with 600.
                    parsed = reply == null ? null : gson.fromJson(reply, cls);
                } catch (Exception e) {
                    Log.e("NetRequest", tag + " bad reply: " + e);
                }
                final Object response = parsed;
                UIKit.runOnMainThreadAsync(new Runnable() {
                    public void run() {
                        if (response == null) {
                            handler.onError(context, tag, 600);
                        } else {
                            // A reply that parses goes here even when the server refused the
                            // request; the reply's own code is not checked in this class.
                            handler.onSuccess(context, tag, response);
                        }
                    }
                });
            }
        }).start();
    }
}
