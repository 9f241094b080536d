/*
 * One call hands the entered password to the implementer as a String.
 */
package com.garletor.xiaobenandroidsdk;

/**
 * 支付密码输入完成
 */
public interface IPayInputPwdOver {
    void onInputPwdOver(String password);
}
