/*
 * Receives the outcome of YTSDKManager.showPay.
 */
package com.belbevo.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);
}
