/*
 * A YT order that was not paid, or a closed pay dialog: the code, message and the order's money.
 */
package com.belbevo.sdk.domain;

public class PaymentErrorMsg {
	public int code;
	public String msg;
	public String money;

	public PaymentErrorMsg(int code, String msg, String money) {
		this.code = code;
		this.msg = msg;
		this.money = money;
	}
}
