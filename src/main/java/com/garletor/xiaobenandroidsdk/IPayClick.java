package com.garletor.xiaobenandroidsdk;

/**
 * 支付方式选择: channel 为 PayChannel 中的一项
 */
public interface IPayClick {
    void onPayClick(String channel);
}
