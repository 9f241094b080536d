package com.garletor.xiaobenandroidsdk;

/**
 * 退出确认回调: true 退出, false 继续游戏
 */
public interface BsjSdkExitListener {
    void onExit(boolean exit);
}
