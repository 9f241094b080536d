/*
 * Callback that receives an SMS verification code; the register window passes one to
 * SmsCodeReader.start so that a received code is put into its code field.
 */
package com.garletor.callback;

/**
 * 收到短信验证码
 */
public interface SmsCodeListener {
    void setVerifyCode(String verifyCode);
}
