/*
 * The app's SDK options: app id and key, server, pay settings from the session, the player's
 * pay details and the float window listener.
 */
package com.garletor.core;

import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * Mutable holder with plain getters and setters and no checks; AccountManager keeps one shared
 * instance of it for the whole process.
 */
public class SdkOptions {
    /**
     * Static, so unlike the other fields it is shared by every instance and changed only through
     * the static setter.
     */
    private static boolean debuggable;

    private String appId;
    private String appKey;
    private String appName;
    private String serverUrl;
    private boolean customServer;
    private boolean debugMode;
    /**
     * Both pay flags start true, so balance and first card payment count as enabled until a setter
     * turns them off.
     */
    private boolean balanceEnabled = true;
    private boolean firstcardEnabled = true;
    private String showContent;
    /**
     * Zero until setUserGrade is called; no range is checked.
     */
    private int userGrade;
    private String userRole;
    private String occupation;
    /**
     * Null until set, so whoever reads it must handle null.
     */
    private BsjFloatWindowCallbackListener floatWindowListener;

    public static void setDebuggable(boolean value) {
        debuggable = value;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The recharge window copies this value into the appId field of every order it sends.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setCustomServer(boolean customServer) {
        this.customServer = customServer;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setDebugMode(Boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean balanceEnabled) {
        this.balanceEnabled = balanceEnabled;
    }

    public boolean isFirstcardEnabled() {
        return firstcardEnabled;
    }

    public void setFirstcardEnabled(boolean firstcardEnabled) {
        this.firstcardEnabled = firstcardEnabled;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public BsjFloatWindowCallbackListener getFloatWindowListener() {
        return floatWindowListener;
    }

    public void setFloatWindowListener(BsjFloatWindowCallbackListener floatWindowListener) {
        this.floatWindowListener = floatWindowListener;
    }
}
