/*
 * Implementers get onOpen and onClose; neither passes data nor returns anything.
 */
package com.garletor.xiaobenandroidsdk;

/**
 * 悬浮窗面板打开/关闭回调
 */
public interface BsjFloatWindowCallbackListener {
    void onOpen();
    void onClose();
}
