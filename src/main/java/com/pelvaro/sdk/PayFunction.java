/*
 * Starts a payment through the SDK manager. The first argument is a JSON string with money,
 * productName, productDesc and orderId; role and zone come from the last set_role_data call, and
 * the order id is passed as the attach data. The outcome reaches AIR as "pay_success" (JSON of
 * money and msg) or "pay_fail" (the message). Returns null at once.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        SDKExtension.log(">>>>>>>" + getClass().getSimpleName() + "<<<<<<<<");
        try {
            JSONObject json = new JSONObject(args[0].getAsString());
            SDKContext.sdkmanager.pay(context.getActivity(), SetRoleDataFunction.roleId, roleName(), roleLevel(),
                    json.getString("money"), SetRoleDataFunction.zoneId, json.getString("productName"),
                    json.getString("productDesc"), json.getString("orderId"), new OnPaymentListener() {

                        @Override
                        public void onPaySuccess(PaymentResult result) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("money", result.money);
                                obj.put("msg", result.msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SDKExtension.callback(SDKContext.PAY_SUCCESS, obj.toString());
                        }

                        @Override
                        public void onPayFailure(int code, String msg, String money) {
                            SDKExtension.callback(SDKContext.PAY_FAIL, msg);
                        }
                    });
        } catch (JSONException e) {
            Log.e("XMAir", "pay fail ", e);
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
            Log.e("XMAir", "pay fail ", e);
            throw new IllegalStateException(e);
        }
        return null;
    }

    protected String roleName() {
        return SetRoleDataFunction.roleName;
    }

    protected String roleLevel() {
        return String.valueOf(SetRoleDataFunction.roleLevel);
    }
}
