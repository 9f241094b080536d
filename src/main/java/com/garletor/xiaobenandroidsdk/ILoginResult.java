/*
 * One call delivers the uid, token, numeric code and message text.
 */
package com.garletor.xiaobenandroidsdk;

/**
 * 登录结果回调: code 0 成功
 */
public interface ILoginResult {
    void onLoginResult(String uid, String token, int code, String msg);
}
