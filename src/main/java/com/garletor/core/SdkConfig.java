/*
 * Which SDK variant runs ("web": the h5 pages, else the native windows) and the addresses of the
 * h5 login and pay pages and of the order service; the session reply may replace them.
 */
package com.garletor.core;

public class SdkConfig {
    public static String sdkType = "plugin";
    public static String loginUrl = "https://api.gamevendor.example:8080/h5/login.html";
    public static String orderUrl = "https://api.gamevendor.example:8080/appserver/recharge";
    public static String payUrl = "https://api.gamevendor.example:8080/h5/pay.html";
}
