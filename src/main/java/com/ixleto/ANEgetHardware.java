/*
 * Logs Build.HARDWARE, the device's hardware name, and returns it to the AIR runtime as a string;
 * if creating the result throws, the exception is swallowed and null is returned.
 */
package com.ixleto;

import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ANEgetHardware implements FREFunction {

    @Override
    public FREObject call(FREContext pContext,
                          FREObject[] args) {

        String hardware = Build.HARDWARE;

        Log.e("Device", "hardware = " + hardware);
        FREObject _result = null;
        try {
            _result = FREObject.newObject(hardware);

        } catch (Exception e) {

        }
        return _result;
    }

}
