/*
 * Writes the first ActionScript argument to the log and returns null.
 */
package com.pelvaro.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LogFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            SDKExtension.log(args[0].getAsString());
        } catch (Exception e) {
            SDKExtension.log("log function : " + e);
        }
        return null;
    }
}
