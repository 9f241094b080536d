/*
 * Receives the player's answer to the channel's exit dialog: onSuccess to leave the game,
 * onFailure to stay.
 */
package com.drarotia.sdk.listener;

public interface OnExitListener {
	void onSuccess();

	void onFailure();
}
