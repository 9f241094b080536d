/*
 * A successful payment as the channel adapters report it to the game: the money paid and the
 * channel's message.
 */
package com.drarotia.sdk.listener;

public class PaymentResult {
	public String money;
	public String msg;
}
