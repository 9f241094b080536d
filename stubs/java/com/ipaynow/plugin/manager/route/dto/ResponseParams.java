/*
 * Stand-in for the ipaynow payment plugin's result (not served by any registry here).
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
