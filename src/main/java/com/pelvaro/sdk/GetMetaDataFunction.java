/*
 * Reads one manifest meta-data value, named by the first ActionScript argument, and returns it as
 * a string via XMUtils.getManifestMeta.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.xinmei365.game.proxy.XMUtils;

public class GetMetaDataFunction implements FREFunction {

    @Override
    public FREObject call(FREContext pContext, FREObject[] args) {
        try {
            // Expects at least one argument holding a string; with no argument, the
            // ArrayIndexOutOfBoundsException is not caught here.
            String key = args[0].getAsString();
            return FREObject.newObject(XMUtils.getManifestMeta(pContext.getActivity(), key));
        } catch (IllegalStateException e) {
            Log.e("XMAir", "error ", e);
            throw e;
        } catch (FRETypeMismatchException e) {
            Log.e("XMAir", "error ", e);
            throw new IllegalStateException(e);
        } catch (FREInvalidObjectException e) {
            Log.e("XMAir", "error ", e);
            throw new IllegalStateException(e);
        } catch (FREWrongThreadException e) {
            Log.e("XMAir", "error ", e);
            throw new IllegalStateException(e);
        }
    }
}
