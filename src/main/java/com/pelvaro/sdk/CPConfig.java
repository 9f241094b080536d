/*
 * Holds two app key strings as compile-time constants.
 */
package com.pelvaro.sdk;

public class CPConfig {
    public static final String APP_KEY_1127 = "YOUR_APP_KEY_1127";
    public static final String APP_KEY_1223 = "YOUR_APP_KEY_1223";
}
