/*
 * Receives the outcome of a channel payment; a failure carries the money of the order.
 */
package com.drarotia.sdk.listener;

public interface OnPaymentListener {
	void onPaySuccess(PaymentResult result);

	void onPayFailure(int code, String msg, String money);
}
