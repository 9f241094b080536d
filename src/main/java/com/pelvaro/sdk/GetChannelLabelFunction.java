/*
 * Returns the channel label that XMUtils reads for the current activity, as a string for the AIR
 * runtime.
 */
package com.pelvaro.sdk;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.xinmei365.game.proxy.XMUtils;

public class GetChannelLabelFunction implements FREFunction {


    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject channelLabelObject = null;

        // The activity must be non-null, because its class name is read for the log before the
        // lookup.
        Activity ac = context.getActivity();
        SDKExtension.log("getChannelLabel function : activity : " + ac.getClass().getSimpleName() + ", **********************finish");
        String channelLabel = XMUtils.getChannelLabel(ac);
        SDKExtension.log("**********************finish1");
        try {
            // If the object cannot be created on this thread, the error is logged and null is
            // returned instead of the label.
            channelLabelObject = FREObject.newObject(channelLabel);
            Log.i("XM", "getChannelLabel function : create FREObject success!");
        } catch (FREWrongThreadException e) {
            Log.e("XM", "getChannelLabel function : create FREObject error!");
            e.printStackTrace();
        }

        return channelLabelObject;
    }
}
