/*
 * Stand-in for the ipaynow payment plugin's result receiver (not served by any registry here).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
