/*
 * Gives the AIR activity wrapper's state-change callback another type name, adding no members.
 */
package com.adobe.air;

public interface XMStateChangeCallBack extends AndroidActivityWrapper.StateChangeCallback {
}
