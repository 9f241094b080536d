package com.garletor.pay;

/**
 * 支付结果回调: code 0 成功, 1 取消, 其他失败
 */
public interface IPayResult {
    void onPayResult(String orderId, String sdkOrderSeq, int code, String message);
}
