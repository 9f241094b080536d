/*
 * Reads the serving cell's identity through TelephonyManager and returns it to the AIR runtime as
 * one string, "cid|lac". A GSM cell gives its cell id and location area code. A CDMA cell puts its
 * base station id in the cid slot and its network id in the lac slot. When no cell location is
 * available the function returns null. If the result object cannot be created on this thread, the
 * exception is printed and null is returned.
 */
package com.ixleto;

import android.app.Activity;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class ANEgetBaseStation implements FREFunction {

    @Override
    public FREObject call(FREContext pContext,
                          FREObject[] args) {
        FREObject _result = null;
        try {
            Activity activity = pContext.getActivity();
            TelephonyManager mTelNet = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = mTelNet.getCellLocation();
            if (location == null) {
                _result = null;
            } else {
                String operator = mTelNet.getNetworkOperator();

                // Both stay 0 when the location is neither GSM nor CDMA, so the caller receives
                // "0|0" rather than null.
                int cid = 0, lac = 0;

                CellLocation cel = mTelNet.getCellLocation();
                if (cel instanceof GsmCellLocation)//移动联通
                {
                    Log.e("移动联通 ", "-----------------》移动联通 ");
                    cid = ((GsmCellLocation) cel).getCid();
                    lac = ((GsmCellLocation) cel).getLac();
                }
                if (cel instanceof CdmaCellLocation)//电信
                {
                    Log.e("电信", "-----------------》电信");
                    // The CDMA ids are placed so the "cid|lac" layout stays the same: base station
                    // 1234 on network 5 gives "1234|5".
                    lac = ((CdmaCellLocation) cel).getNetworkId();
                    cid = ((CdmaCellLocation) cel).getBaseStationId();
                }

                Log.e("Device", "基站：cid = " + cid + ",lac = " + lac);

                _result = FREObject.newObject(cid + "|" + lac);
            }
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return _result;
    }

}
