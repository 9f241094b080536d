/*
 * Callback with separate methods for init finishing and init failing, each given a code and
 * message.
 */
package com.garletor.xiaobenandroidsdk;

/**
 * 初始化结果回调
 */
public interface IBsjInitCallBackListener {
    void onfinish(int code, String msg);
    void onFaild(int code, String msg);
}
