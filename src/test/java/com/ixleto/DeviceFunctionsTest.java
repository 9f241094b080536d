/*
 * Calls the extension functions that read device data the way the AIR runtime would, with a
 * context whose function table is empty and no arguments, and reads each result back as a string.
 * setUp hands the singleton activity wrapper a fresh Robolectric activity before every test.
 * Robolectric shadows supply the cell location, subscriber id, last known location and display
 * size, and Build.HARDWARE is overwritten by reflection. The last test covers the dataStatitics
 * helpers: when an adjust id counts as set, and manifest meta-data and version code lookups.
 */
package com.ixleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixleto.fullscreen.functions.WidthFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest {
    private Activity activity;
    /**
     * The functions under test need nothing from the context beyond being passed one, so it has no
     * functions and disposes nothing.
     */
    private final FREContext context = new FREContext() {
        @Override
        public Map<String, FREFunction> getFunctions() {
            return Collections.emptyMap();
        }

        @Override
        public void dispose() {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The wrapper is a static singleton, so each test replaces the activity the previous test
        // left in it.
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
    }

    private String call(FREFunction function) throws Exception {
        FREObject result = function.call(context, new FREObject[0]);
        // A null result is passed through as null so a test can assert that no value was produced.
        return result == null ? null : result.getAsString();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void baseStationReadsGsmAndCdmaCellsAndNullWithoutCell() throws Exception {
        // No cell location has been set yet, so the function returns null rather than an empty
        // string.
        assertNull(call(new ANEgetBaseStation()));

        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(21, 4001);
        shadowOf(telephony()).setCellLocation(gsm);
        // The GSM result is "cid|lac": 4001 is the cell id and 21 the location area code.
        assertEquals("4001|21", call(new ANEgetBaseStation()));

        CdmaCellLocation cdma = new CdmaCellLocation();
        // The arguments are base station id, latitude, longitude, system id and network id, so the
        // expected "1234|5" is base station id 1234 and network id 5.
        cdma.setCellLocationData(1234, 0, 0, 7, 5);
        shadowOf(telephony()).setCellLocation(cdma);
        assertEquals("1234|5", call(new ANEgetBaseStation()));
    }

    @Test
    public void imsiOsVersionAndHardwareComeFromTheDevice() throws Exception {
        shadowOf(telephony()).setSubscriberId("460001234567890");
        // HARDWARE is a static final field; the reflective write lasts for this JVM and is not
        // undone after the test.
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "qcom");
        assertEquals("460001234567890", call(new ANEgetIMSI()));
        assertEquals(Build.VERSION.RELEASE, call(new ANEgetOSVersion()));
        assertEquals("qcom", call(new ANEgetHardware()));
    }

    @Test
    public void longitudeGivesCachedNetworkLocationOrZeros() throws Exception {
        // With no last known location the function gives zeros for both parts.
        assertEquals("0.0|0.0", call(new ANEgetLongitude()));

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // Latitude 31.2 comes first and longitude 121.5 second, read from the network provider's
        // cached location.
        assertEquals("31.2|121.5", call(new ANEgetLongitude()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void widthIsTheDisplayWidth() throws Exception {
        assertEquals(360, new WidthFunction().call(context, new FREObject[0]).getAsInt());
    }

    @Test
    public void dataStatiticsRulesAndManifestLookups() {
        // Both null and the empty string count as no adjust id; only a non-empty id turns it on.
        dataStatitics.adjustid = null;
        assertFalse(dataStatitics.isUsingAdjust());
        dataStatitics.adjustid = "";
        assertFalse(dataStatitics.isUsingAdjust());
        dataStatitics.adjustid = "adj-1";
        assertTrue(dataStatitics.isUsingAdjust());

        assertEquals("678", dataStatitics.GetManifestMeta(activity, "DY_GAMEID"));
        // A missing key gives an empty string rather than null.
        assertEquals("", dataStatitics.GetManifestMeta(activity, "NO_SUCH_KEY"));
        assertEquals(1, dataStatitics.getAppVersionCode(activity));
    }
}
