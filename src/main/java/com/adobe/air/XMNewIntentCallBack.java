/*
 * Gives the AIR activity wrapper's new-intent callback another type name, adding no members.
 */
package com.adobe.air;

public interface XMNewIntentCallBack extends AndroidActivityWrapper.onNewIntentCallback {
}
