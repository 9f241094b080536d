/*
 * Stand-in for the ipaynow payment plugin's MerchantTools (not served by any registry here).
 */
package com.ipaynow.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MerchantTools {
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
