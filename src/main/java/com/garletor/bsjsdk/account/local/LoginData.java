/*
 * The login data kept on the device: phone, password, last SMS code and token.
 */
package com.garletor.bsjsdk.account.local;

import java.io.Serializable;

/**
 * Plain serializable holder with no checks; the register window fills only phone and password
 * before passing it to LocalLoginStore.save, so verifyCode and token stay null in what it saves.
 */
public class LoginData implements Serializable {
    private String phone;
    private String password;
    private String verifyCode;
    /**
     * Null until setToken is called; the register flow never sets it.
     */
    private String token;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
