/*
 * Stand-in for the channel proxy SDK's XMUser (not served by any registry here): a logged-in
 * channel user.
 */
package com.xinmei365.game.proxy;

public class XMUser {
    private final String userID;
    private final String channelID;
    private final String token;
    private final String username;
    private final String productCode;

    public XMUser(String userID, String channelID, String token, String username, String productCode) {
        this.userID = userID;
        this.channelID = channelID;
        this.token = token;
        this.username = username;
        this.productCode = productCode;
    }

    public String getUserID() {
        return userID;
    }

    /** The channel's own id of the user, which is the user id given. */
    public String getChannelUserId() {
        return userID;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getProdcutCode() {
        return productCode;
    }
}
