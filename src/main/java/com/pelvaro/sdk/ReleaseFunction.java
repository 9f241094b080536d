/*
 * Releases the SDK manager's resources, as the activity's destroy does, when the manager is set.
 */
package com.pelvaro.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ReleaseFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>ReleaseFunction<<<<<<<<");
        if (SDKContext.sdkmanager != null) {
            SDKContext.sdkmanager.onDestroy();
        }
        return null;
    }
}
