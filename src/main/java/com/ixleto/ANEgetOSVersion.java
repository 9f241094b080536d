/*
 * Logs Build.VERSION.RELEASE, the user-visible Android version string, and returns it to the AIR
 * runtime; any exception while building the result is swallowed and null is returned.
 */
package com.ixleto;

import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ANEgetOSVersion implements FREFunction {

    @Override
    public FREObject call(FREContext pContext, FREObject[] args) {

        String strVer = Build.VERSION.RELEASE;
        Log.e("Device", "OSVersion = " + strVer + ",");
        FREObject _result = null;
        try {
            _result = FREObject.newObject(strVer);

        } catch (Exception e) {

        }
        return _result;
    }

}
