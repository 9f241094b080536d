/*
 * Gives the AIR activity wrapper's activity-result callback another type name, adding no members.
 */
package com.adobe.air;

public interface XMActivityResultCallBack extends AndroidActivityWrapper.ActivityResultCallback {
}
