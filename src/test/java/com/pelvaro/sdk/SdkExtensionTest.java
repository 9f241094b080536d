/*
 * Tests the extension's functions for the dy channel against the local SDK server, calling them as
 * ActionScript would and checking the status events they send. setUp adds an account to the
 * server, clears the static manager singletons and login state, gives the activity wrapper a fresh
 * activity, records every status event in the events list and builds a new context. Helpers wrap
 * string arguments, fill and submit the login and pay dialogs by their view ids, and wait for the
 * next event by idling the main looper. tearDown disposes the context, unhooks the listener,
 * destroys any manager left over and stops the server.
 */
package com.pelvaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.belbevo.sdk.YTAppService;
import com.belbevo.sdk.YTSDKManager;
import com.drarotia.sdk.DYSDKManager;
import com.drarotia.sdk.impl.DrarotiaSDKImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.YtRoutes;

@RunWith(RobolectricTestRunner.class)
public class SdkExtensionTest {
    private SdkServer server;
    private Activity activity;
    private SDKContext context;
    private Map<String, FREFunction> functions;
    /** The status events AIR received, "code level" each. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // The login helper types this user name; only the password pw1 is accepted for it.
        YtRoutes.accounts.put("alice", "pw1");
        // These singletons are static, so they are cleared to make each test build its own manager
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(DYSDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(YTSDKManager.class, "instance", null);
        YTAppService.isLogin = false;
        YTAppService.userinfo = null;
        activity = Robolectric.setupActivity(Activity.class);
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        // Each event is stored as "code level", so an empty level leaves a trailing space, as in
        // "init_success ".
        FREContext.statusEventListener = (code, level) -> events.add(code + " " + level);
        context = (SDKContext) new SDKExtension().createContext("");
        functions = context.getFunctions();
    }

    @After
    public void tearDown() {
        context.dispose();
        FREContext.statusEventListener = null;
        // The manager is static and outlives the context, so it is destroyed here; the last test
        // sets it to null so this step is skipped for its proxy-backed manager.
        if (SDKContext.sdkmanager != null) {
            SDKContext.sdkmanager.onDestroy();
        }
        server.stop();
    }

    private FREObject call(String name, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        return functions.get(name).call(context, objects);
    }

    private String nextEvent() throws InterruptedException {
        // The size is taken before waiting, so the event returned is the first one added after
        // this call, even if more arrive.
        int size = events.size();
        long end = System.currentTimeMillis() + 10000;
        while (events.size() == size) {
            // After ten seconds the test fails and the message lists every event seen so far.
            if (System.currentTimeMillis() > end) {
                fail("no event; had " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return events.get(size);
    }

    private String login(String password) throws Exception {
        call("login");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dysdk_login_username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.dysdk_login_password)).setText(password);
        // The login outcome comes back as a status event, which nextEvent waits for.
        dialog.findViewById(R.id.dysdk_login_submit).performClick();
        return nextEvent();
    }

    private String pay(String function) throws Exception {
        // Both pay and charge send the same order: money 6 and orderId o1 come back in the posted
        // order as money and attach.
        call(function, "{\"money\":\"6\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"orderId\":\"o1\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.dysdk_pay_submit).performClick();
        return nextEvent();
    }

    @Test
    public void initSendsInitSuccessAndReadsTheGameId() throws Exception {
        // A sentinel value shows that init overwrote the game id from the manifest.
        InitFunction.gameid = "none";
        call("init");
        // Comparing the whole list shows init sent exactly one event and sent it before the call
        // returned, since no looper was idled yet.
        assertEquals(List.of("init_success "), events);
        assertEquals("678", InitFunction.gameid);
    }

    @Test
    public void loginSendsTheUserOrTheFailure() throws Exception {
        call("init");
        // A wrong password gives login_fail with the server's message as the level.
        assertEquals("login_fail wrong username or password", login("wrong"));
        String event = login("pw1");
        assertTrue(event, event.startsWith("login_success "));
        // substring(14) skips "login_success " (13 letters and a space) to leave the user JSON.
        JsonObject user = JsonParser.parseString(event.substring(14)).getAsJsonObject();
        assertEquals("alice", user.get("username").getAsString());
        assertEquals("alice", user.get("channelUserID").getAsString());
        assertEquals("dy_channel", user.get("channelID").getAsString());
        assertEquals("678", user.get("productCode").getAsString());
        // The token must be the only session the server has issued so far.
        assertEquals(YtRoutes.sessions.keySet().iterator().next(), user.get("token").getAsString());
    }

    @Test
    public void logoutSendsLogoutAndClearsTheLogin() throws Exception {
        call("init");
        login("pw1");
        call("logout");
        assertEquals("logout ", nextEvent());
        // Logout resets the static login fields to empty strings, not null.
        assertEquals("", LoginFunction.username);
        assertEquals("", LoginFunction.userid);
        assertEquals("", LoginFunction.accessToken);
    }

    @Test
    public void payAndChargeReportUnpaidOrPaid() throws Exception {
        call("init");
        login("pw1");
        // This role data has no party name, balance, extra or vip fields.
        call("set_role_data", "{\"_id\":\"other\",\"rolepos\":\"1\",\"roleId\":\"r1\",\"zoneId\":\"z1\","
                + "\"roleLevel\":12,\"roleName\":\"Hero\",\"zoneName\":\"Zone 1\"}");
        // The server's default unifiedorder answer makes pay report pay_fail with level unpaid.
        assertEquals("pay_fail unpaid", pay("pay"));
        JsonObject order = JsonParser.parseString(server.last("/extend/unifiedorder.php").body).getAsJsonObject();
        // Pay posts roleId as roleid, roleName as rolename, roleLevel as rolelevel, zoneId as
        // serverid, orderId as attach and money as money.
        assertEquals("r1|Hero|12|z1|o1|6", String.join("|", order.get("roleid").getAsString(),
                order.get("rolename").getAsString(), order.get("rolelevel").getAsString(),
                order.get("serverid").getAsString(), order.get("attach").getAsString(), order.get("money").getAsString()));

        // Overriding the route makes later orders come back with code 1 and message paid.
        server.route("/extend/unifiedorder.php", request -> "{\"code\":1,\"msg\":\"paid\"}");
        assertEquals("pay_success {\"money\":\"6\",\"msg\":\"paid\"}", pay("charge"));
        order = JsonParser.parseString(server.last("/extend/unifiedorder.php").body).getAsJsonObject();
        // Charge posts the role id but empty role name and level, unlike pay.
        assertEquals("r1||", order.get("roleid").getAsString() + "|" + order.get("rolename").getAsString()
                + "|" + order.get("rolelevel").getAsString());
    }

    @Test
    public void logReleaseExitRoleDataAndMeta() throws Exception {
        call("log", "hello from AIR");
        assertTrue(ShadowLog.getLogsForTag(SDKExtension.TAG).stream().anyMatch(l -> l.msg.equals("hello from AIR")));
        assertEquals("678", call("get_meta", "DY_GAMEID").getAsString());
        assertEquals("", call("get_meta", "NO_SUCH_KEY").getAsString());
        assertEquals("dy_channel", call("get_channel_label").getAsString());

        call("init");
        login("pw1");
        // The shared role fields; each call below puts a different _id in front of them.
        String role = "\"rolepos\":\"1\",\"roleId\":\"r1\",\"zoneId\":\"z1\",\"roleLevel\":12,\"roleName\":\"Hero\","
                + "\"zoneName\":\"Zone 1\",\"partyName\":\"Blue\",\"balance\":\"100\",\"extra\":\"1700000000\",\"vip\":\"3\"}";
        for (String id : new String[] {"createRole", "levelUp", "enterServer"}) {
            call("set_role_data", "{\"_id\":\"" + id + "\"," + role);
        }
        // The loop sleeps without idling the looper, so the three role posts must reach the server
        // without main-looper work; it gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (YtRoutes.roles.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(3, YtRoutes.roles.size());
        for (int i = 0; i < 3; i++) {
            JsonObject posted = YtRoutes.roles.get(i);
            // Each post maps zoneId to serverid, zoneName to servername, vip to viplevel,
            // partyName to partyname and extra to rolecreatetime.
            assertEquals("z1|Zone 1|r1|Hero|12|100|3|Blue|1700000000", String.join("|",
                    posted.get("serverid").getAsString(), posted.get("servername").getAsString(),
                    posted.get("roleid").getAsString(), posted.get("rolename").getAsString(),
                    posted.get("rolelevel").getAsString(), posted.get("balance").getAsString(),
                    posted.get("viplevel").getAsString(), posted.get("partyname").getAsString(),
                    posted.get("rolecreatetime").getAsString()));
        }
        // Of the three reports, only createRole is expected to carry iscreaterole 1.
        assertEquals(1, YtRoutes.roles.stream().filter(r -> r.get("iscreaterole").getAsString().equals("1")).count());
        try {
            // rolepos "first" is not a number, so the call throws NumberFormatException out of the
            // function.
            call("set_role_data", "{\"_id\":\"levelUp\",\"rolepos\":\"first\"}");
            fail("a non-numeric rolepos is refused");
        } catch (NumberFormatException expected) {
        }

        // exit shows an alert dialog; clicking its positive button and idling the looper sends
        // exit_by_channel.
        call("exit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit_by_channel ", events.get(events.size() - 1));

        call("release");
        // After release no window holding the float view is left in the window manager.
        assertNull(floatWindow());
    }

    /** The float window's root view, or null when none is on screen. */
    private View floatWindow() {
        // The float window is added through the application's window manager, so its roots are
        // searched for the iv_float view.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            if (root.findViewById(R.id.iv_float) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void activityEventsReachTheManagerUntilDisposed() throws Exception {
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        call("init");
        login("pw1");
        // A pause hides the float window and a resume shows it again, both through the wrapper's
        // state listeners.
        wrapper.dispatchActivityStateChanged(ActivityState.PAUSED);
        assertEquals(View.GONE, floatWindow().getVisibility());
        wrapper.dispatchActivityStateChanged(ActivityState.RESUMED);
        assertEquals(View.VISIBLE, floatWindow().getVisibility());

        List<String> calls = new ArrayList<>();
        // The manager's sdk field is swapped for a proxy that records each method name and returns
        // null; Proxy accepts only interfaces, so DrarotiaSDKImpl is one.
        ReflectionHelpers.setField(SDKContext.sdkmanager, "sdk", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DrarotiaSDKImpl.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // States are sent in declaration order, STARTED through DESTROYED, which gives onStart
        // through onDestroy in the expected list.
        for (ActivityState state : ActivityState.values()) {
            wrapper.dispatchActivityStateChanged(state);
        }
        wrapper.dispatchConfigurationChanged(new Configuration());
        wrapper.dispatchActivityResult(7, Activity.RESULT_OK, new Intent());
        List<String> expected = List.of("onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onConfigurationChanged", "onActivityResult");
        assertEquals(expected, calls);

        // Disposing twice must not throw, and after disposal no state change or activity result
        // reaches the manager, so the calls list stays as it was.
        context.dispose();
        context.dispose();
        wrapper.dispatchActivityStateChanged(ActivityState.PAUSED);
        wrapper.dispatchActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(expected, calls);
        // Clearing the static manager keeps tearDown from calling onDestroy on the proxy-backed
        // manager.
        SDKContext.sdkmanager = null;
    }
}
