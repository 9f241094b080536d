/*
 * Asks the shared SDK manager to log out and returns null. The outcome reaches AIR through the
 * logout listener set in InitFunction, which sends "logout" and clears the cached login fields.
 */
package com.pelvaro.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LogoutFunction implements FREFunction {

    public static String thisgataway;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>LogoutFunction<<<<<<<<1");
        SDKContext.sdkmanager.logout();
        SDKExtension.log(">>>>>>>LogoutFunction<<<<<<<<2");
        return null;
    }
}
