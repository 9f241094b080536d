/*
 * Stand-in for the utdid library's StringUtils (not served by any registry here).
 */
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
