/*
 * Asks the shared SDK manager to run its exit flow on the current activity. On success the AIR
 * side receives the "exit_by_channel" event; failure is ignored. The function returns null at
 * once, so the outcome arrives only through the callback. InitFunction must already have set
 * SDKContext.sdkmanager.
 */
package com.pelvaro.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.drarotia.sdk.listener.OnExitListener;

public class ExitFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>ExitFunction<<<<<<<<");
        SDKContext.sdkmanager
                .exit(context.getActivity(), new OnExitListener() {
                    @Override
                    public void onSuccess() {
                        SDKExtension.callback("exit_by_channel", "");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        SDKExtension.log(">>>>>>>ExitFunction<<<<<<<<1");
        return null;
    }
}
