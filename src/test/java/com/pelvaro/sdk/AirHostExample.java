/*
 * Plays the AIR host once from start to finish and prints a trace instead of asserting anything.
 * The channel meta-data is written into the package info before the extension is loaded, and every
 * status event is both printed and kept in lastEvent, which the waiting loops watch. The run goes
 * init, metadata and role calls, login, then a pause event and disposal of context, extension and
 * server in that order.
 */
package com.pelvaro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.YtRoutes;

/**
 * The example: plays the AIR host's part and no more. It starts the SDK server stand-in, gives the
 * AIR runtime stand-in an activity, loads the extension by its class name, calls its functions as
 * ActionScript would and prints every status event. -Dchannel picks the channel (dy by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        // This account is the one the dy login dialog is filled with below.
        YtRoutes.accounts.put("player", "secret");
        String channel = System.getProperty("channel", "dy");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Writing into the package info Robolectric hands back makes later meta-data lookups see
        // the chosen channel.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("DY_CHANNEL", channel);
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        // A one-element array lets the listener lambda, which may only capture effectively final
        // locals, update the last event.
        String[] lastEvent = {""};
        FREContext.statusEventListener = (code, level) -> {
            lastEvent[0] = code;
            System.out.println("ActionScript got " + code + " " + level);
        };

        // The extension class is loaded by name through reflection, as the runtime would load it.
        FREExtension extension = (FREExtension) Class.forName("com.pelvaro.sdk.SDKExtension").getDeclaredConstructor().newInstance();
        extension.initialize();
        FREContext context = extension.createContext("");
        Map<String, FREFunction> functions = context.getFunctions();

        call(functions, context, "init");
        // Only for the xbyx channel, waits until a toast has been shown, for at most 500 rounds of
        // idling plus a 10 ms sleep.
        for (int i = 0; i < 500 && channel.equals("xbyx") && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("get_meta DY_GAMEID = " + call(functions, context, "get_meta", "DY_GAMEID").getAsString());
        System.out.println("get_channel_label = " + call(functions, context, "get_channel_label").getAsString());
        call(functions, context, "set_role_data", "{\"_id\":\"enterServer\",\"rolepos\":\"1\",\"roleId\":\"r1\","
                + "\"zoneId\":\"1\",\"roleLevel\":1,\"roleName\":\"Hero\",\"zoneName\":\"Zone 1\",\"partyName\":\"\","
                + "\"balance\":\"0\",\"extra\":\"0\",\"vip\":\"0\"}");
        call(functions, context, "log", "hello from ActionScript");
        call(functions, context, "login");
        // Only the dy channel's login dialog is filled in and submitted; for other channels
        // nothing is typed and the loop below just waits.
        if (channel.equals("dy")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dysdk_login_username)).setText("player");
            ((EditText) dialog.findViewById(R.id.dysdk_login_password)).setText("secret");
            dialog.findViewById(R.id.dysdk_login_submit).performClick();
        }
        // Stops at the first event whose code starts with "login", whether success or failure, or
        // after 500 rounds; a timeout does not fail the run.
        for (int i = 0; i < 500 && !lastEvent[0].startsWith("login"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("AIR activity paused");
        // The pause reaches whatever state listeners the extension registered with the wrapper.
        AndroidActivityWrapper.GetAndroidActivityWrapper().dispatchActivityStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
        shadowOf(Looper.getMainLooper()).idle();
        context.dispose();
        extension.dispose();
        server.stop();
    }

    /**
     * Each string argument is wrapped as an FREObject; a name missing from the table makes
     * functions.get return null and the call throw a NullPointerException.
     */
    private static FREObject call(Map<String, FREFunction> functions, FREContext context, String name, String... args)
            throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        System.out.println("ActionScript calls " + name);
        return functions.get(name).call(context, objects);
    }
}
