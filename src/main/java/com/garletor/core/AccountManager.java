/*
 * The SDK's account state: the session and logged-in user (the session store), the app's options
 * and the player info that the game reports.
 */
package com.garletor.core;

import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;

/**
 * The single instance holds only the player info; the session store and options are static, so
 * every caller shares one of each whether or not it goes through getInstance.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    /**
     * Written by the choose and register windows through setUserData and read by the recharge
     * window for sessionId, uid and token; both of its fields stay null until set.
     */
    private static final SessionStore sessionStore = new SessionStore();
    private static final SdkOptions options = new SdkOptions();

    /**
     * Zero and null until updatePlayerInfo first runs.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String extraData;

    /** The current session and the logged-in user's data (null when logged out). */
    public static class SessionStore {
        private MsgSession.Session session;
        private MsgLogin.UserData userData;

        public MsgSession.Session getSession() {
            return session;
        }

        public void setSession(MsgSession.Session session) {
            this.session = session;
        }

        public MsgLogin.UserData getUserData() {
            return userData;
        }

        public void setUserData(MsgLogin.UserData userData) {
            this.userData = userData;
        }
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public static SessionStore getSessionStore() {
        return sessionStore;
    }

    public static SdkOptions getOptions() {
        return options;
    }

    /**
     * Overwrites all four values together; a null argument replaces the earlier value rather than
     * keeping it.
     */
    public void updatePlayerInfo(int serverId, String serverName, String roleId, String extraData) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.extraData = extraData;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExtraData() {
        return extraData;
    }
}
