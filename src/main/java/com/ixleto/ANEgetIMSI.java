/*
 * Returns the subscriber id from TelephonyManager.getSubscriberId() to the AIR runtime as a
 * string, after logging it. The id is read twice, once for the log and once for the result. If the
 * result object cannot be created on the current thread, the stack trace is printed and null is
 * returned.
 */
package com.ixleto;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class ANEgetIMSI implements FREFunction {

    @Override
    public FREObject call(FREContext pContext, FREObject[] args) {
        FREObject _result = null;
        //IMSI 用于唯一标识用户，分为MCC+MNC+MSIN
        //MCC为移动国家号码，由3位数字组成；MNC为网络id，由2位数字组成用于识别移动用户所归网络；其后的为移动用户识别码
        //MSIN为移动用户识别码，采用等长11位数字构成；唯一地识别国内 GSM 移动通信网中移动客户。
        TelephonyManager tm = (TelephonyManager) pContext.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Log.e("Device","IMSI = "+ tm.getSubscriberId() );
            _result = FREObject.newObject(tm.getSubscriberId());

        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return _result;
    }

}
