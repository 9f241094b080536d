/*
 * Callback that reports the result of account binding as an integer code and a message.
 */
package com.garletor.xiaobenandroidsdk;

public interface IBindAccountResult {
    void onIBindAccountResult(int code, String msg);
}
