/*
 * Drives the SDK in its web mode under Robolectric, with the page's script played by the test
 * itself. setUp starts the local SDK server, clears the static init flag and the stored session,
 * then waits until init has stored a new session. The test opens the login page, reports a login
 * through the JavaScript interface object, then opens the pay page and reports a pay result the
 * same way. It checks the callbacks, the loaded URLs, the saved token and that each dialog has
 * closed. tearDown sets the static SDK type back to plugin so it does not carry into later test
 * classes.
 */
package com.garletor;

import static com.garletor.XiaobenTestKit.idle;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garletor.core.AccountManager;
import com.garletor.core.SdkConfig;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class XiaobenWebTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        SdkConfig.sdkType = "web";
        // The flag is static, so it is cleared here so that the init below is not taken as already
        // done by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(FulibaoSdkOnMainThread.class, "initialized", false);
        // With the session cleared first, the wait at the end of setUp passes only once this init
        // has stored a session.
        AccountManager.getSessionStore().setSession(null);
        activity = Robolectric.setupActivity(Activity.class);
        XiaobenSdk.init(activity);
        // waitFor polls for up to ten seconds, idling the main looper between checks, and fails
        // the test on timeout.
        waitFor(() -> AccountManager.getSessionStore().getSession() != null);
    }

    @After
    public void tearDown() {
        SdkConfig.sdkType = "plugin";
        server.stop();
    }

    /** The page of the latest dialog. */
    private static WebView page() {
        // The cast expects the dialog's content view to hold the WebView as its first child;
        // another layout makes it throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theLoginAndPayPagesReportThroughTheJavaScriptInterface() {
        List<String> results = new ArrayList<>();
        // Login and pay outcomes go into the same list in order, so the pay result is read later
        // at index 1.
        XiaobenSdk.showLoginWindow(activity, (uid, token, code, msg) -> results.add(code + "|" + uid + "|" + token));
        idle();
        WebView login = page();
        assertEquals(SdkConfig.loginUrl, shadowOf(login).getLastLoadedUrl());
        assertSame(JSCallBackSession.instance, shadowOf(login).getJavascriptInterface("JSCallBackSession"));
        // Calls the registered interface object directly, as the login page's script would.
        JSCallBackSession.instance.login("u7", "t7");
        // Idling runs whatever the interface posted to the main looper before the results are
        // checked.
        idle();
        assertEquals("[0|u7|t7]", results.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("t7", PrefNormalUtils.getString(activity, "BSJ_TOKEN", ""));

        Map<String, String> order = new HashMap<>();
        order.put("orderId", "o9");
        order.put("amount", "6");
        order.put("gameServerId", "3");
        XiaobenSdk.pay(activity, order, (orderId, seq, code, msg) -> results.add(code + "|" + orderId + "|" + seq));
        idle();
        String session = AccountManager.getSessionStore().getSession().sessionId;
        // The URL takes the session id, the uid u7 and token t7 from the login, and amount 6 and
        // gameServerId 3 from the order; orderId o9 is not in it and only comes back in the
        // callback.
        assertEquals(SdkConfig.payUrl + "?sessionId=" + session + "&uid=u7&amount=6&gameServerId=3&token=t7",
                shadowOf(page()).getLastLoadedUrl());
        JSCallBackSession.instance.payResult("S9", 0, "ok");
        idle();
        // The callback joins the order's id o9 with the serial S9 the page reported, giving
        // "0|o9|S9".
        assertEquals("0|o9|S9", results.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
