/*
 * Stand-in for the ipaynow payment plugin (a billing service, not served by any registry here).
 * No payment can be made through it: every pay reports the transaction as not paid to the
 * registered receiver, on the main thread.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();

    private Context context;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String message) {
        final ReceivePayResult target = receiver;
        if (context == null || target == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        params.respCode = "02";
        params.errorCode = "";
        params.respMsg = "unpaid";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
