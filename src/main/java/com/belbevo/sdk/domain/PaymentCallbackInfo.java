/*
 * A paid YT order: the money and the server's message.
 */
package com.belbevo.sdk.domain;

public class PaymentCallbackInfo {
	public String money;
	public String msg;

	public PaymentCallbackInfo(String money, String msg) {
		this.money = money;
		this.msg = msg;
	}
}
