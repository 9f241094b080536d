/*
 * The SDK's process-wide values: the server address, what the session reply set (red packet,
 * public key, sign-out page, pay settings), the last login's phone and password, and whether a
 * pay is running.
 */
package com.garletor.core;

import android.util.Log;

public class AppCredentials {

    public static class ServerInfo {
        public String appId;
        public String serverUrl = "https://api.gamevendor.example:8080/appserver/";
    }

    public static class PayConfig {
        public static String ipaynowYl;
    }

    public static final ServerInfo serverInfo = new ServerInfo();

    public static String phone;
    public static String password;
    public static String verifyCode;
    public static String loginAccount;
    public static String loginPassword;

    public static String hongbao;
    public static String hongbaoText;
    public static String hongbaoPackage;
    public static int hongbaoAmount;
    public static int hongbaoBili;
    public static String hongbaoVoucher;
    public static boolean hongbaoAndFirstcard = true;
    public static boolean noHide;
    public static boolean noHideDot;
    public static String publicKey;
    public static String signoutImg;
    public static String signoutUrl;
    public static String signoutGameId;
    public static String signoutType;
    public static String signoutSpare1;
    public static String signoutSpare2;

    public static String newVersion;
    public static int newVersionCode;
    public static String newVersionUrl;

    public static boolean payInProgress;

    // Forgets what an earlier session reply set, before a new session is asked for
    public static void initCache() {
        hongbao = null;
        hongbaoText = null;
        hongbaoPackage = null;
        hongbaoAmount = 0;
        hongbaoBili = 0;
        hongbaoVoucher = "";
        hongbaoAndFirstcard = true;
        noHide = false;
        noHideDot = false;
        publicKey = null;
        PayConfig.ipaynowYl = null;
    }

    public static void onPayStart() {
        Log.d("AppCredentials", "pay started");
    }
}
