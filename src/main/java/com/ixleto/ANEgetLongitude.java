/*
 * Returns the last location the network provider knows as the string "latitude|longitude". No new
 * fix is requested, so the value is whatever the provider last cached.
 */
package com.ixleto;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class ANEgetLongitude implements FREFunction {

    @Override
    public FREObject call(FREContext pContext,
                          FREObject[] args) {
        FREObject _result = null;
        // Both default to 0.0, so when the provider has no cached location the caller receives
        // "0.0|0.0" rather than null.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            Activity activity = pContext.getActivity();
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Log.e("Device", "NETWORK");

            Location location;
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Log.e("Device", "NETWORK :" + location);
            // get the longitude
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            Log.e("Device", "latitude = " + latitude + ",longitude = " + longitude);
            // The doubles use Java's default string form, so 31.2 and 121.5 become "31.2|121.5".
            _result = FREObject.newObject(latitude + "|" + longitude);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return _result;
    }

}
