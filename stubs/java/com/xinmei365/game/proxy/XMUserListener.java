/*
 * Stand-in for the channel proxy SDK's XMUserListener (not served by any registry here).
 */
package com.xinmei365.game.proxy;

public interface XMUserListener {
    void onLoginSuccess(XMUser user, Object customParams);

    void onLoginFailed(String message, Object customParams);

    void onLogout(Object customParams);
}
