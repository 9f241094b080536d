/*
 * Tests the SDK's payment entry points: pay with order maps, the pay type window, the payment
 * password window, the success view and the exit dialog. setUp clears the static initialized flag
 * and the session, runs init and waits for a session, so every order request can carry a session
 * id. Pay results are recorded as "code|orderId|seq" strings. The tests also check that
 * AppCredentials.payInProgress is false again after each pay outcome and after the pay type
 * window.
 */
package com.garletor;

import static com.garletor.XiaobenTestKit.click;
import static com.garletor.XiaobenTestKit.idle;
import static com.garletor.XiaobenTestKit.view;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.XiaobenPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiaobenPayTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * For example, a paid order o2 with seq So2 is recorded as "0|o2|So2".
     */
    private final IPayResult recorder = (orderId, seq, code, msg) -> results.add(code + "|" + orderId + "|" + seq);

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ReflectionHelpers.setStaticField(FulibaoSdkOnMainThread.class, "initialized", false);
        AccountManager.getSessionStore().setSession(null);
        activity = Robolectric.setupActivity(Activity.class);
        XiaobenSdk.init(activity);
        waitFor(() -> AccountManager.getSessionStore().getSession() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a base order with amount 6, a product name and game server 3; tests add or change
     * keys on the returned map.
     */
    private static Map<String, String> order(String orderId) {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("amount", "6");
        order.put("productName", "金币");
        order.put("gameServerId", "3");
        return order;
    }

    private void pay(Map<String, String> order) {
        XiaobenSdk.pay(activity, order, recorder);
        idle();
    }

    @Test
    public void payIsSwitchedOffOrShowsTheOrderAndEndsUnpaidPaidOrCancelled() throws Exception {
        Map<String, String> off = order("o0");
        off.put("payswitch", "1");
        pay(off);
        pay(order(""));
        // A payswitch of "1" must give -999 and an empty orderId must give -1, both with no dialog
        // shown and payInProgress left false.
        assertEquals("[-999||, -1||]", results.toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppCredentials.payInProgress);
        results.clear();

        Map<String, String> badGrade = order("o1");
        // A non-integer userGrade only raises a warning toast; the order window still opens and
        // payment goes ahead.
        badGrade.put("userGrade", "high");
        pay(badGrade);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参数异常 原因：userGrade需要为整型"));
        view("商品：金币");
        view("金额：6元");
        click("立即支付");
        waitFor(() -> !results.isEmpty());
        // With the default order route, paying gives -1 with order o1 and a seq that starts with
        // "SDK".
        assertTrue(results.get(0), results.get(0).startsWith("-1|o1|SDK"));
        SdkServer.Request request = server.last(XiaobenPayRoutes.ORDER_PATH);
        assertEquals("6", request.fields.get("amount"));
        // The order request must carry the amount and the session id created during setUp.
        assertEquals(AccountManager.getSessionStore().getSession().sessionId, request.fields.get("sessionId"));
        idle();
        assertFalse(AppCredentials.payInProgress);

        // This route returns "S" plus the order id as the seq, so order o2 must report 0 with seq
        // So2 and then show the success view.
        server.route(XiaobenPayRoutes.ORDER_PATH, r -> "{\"code\":0,\"data\":{\"sdkOrderSeq\":\"S" + r.fields.get("orderId") + "\"}}");
        pay(order("o2"));
        click("立即支付");
        waitFor(() -> results.size() == 2);
        assertEquals("0|o2|So2", results.get(1));
        idle();
        view("支付成功");

        pay(order("o3"));
        // A second pay while the first window is still open adds no window that reports; closing
        // gives 1 for o3 with an empty seq, and the total stays at three results.
        pay(order("o4"));
        view("商品：金币");
        click("关闭");
        assertEquals("1|o3|", results.get(2));
        assertEquals(3, results.size());
        assertFalse(AppCredentials.payInProgress);
    }

    @Test
    public void payTypeAndPasswordWindowsHandOnTheChoiceAndThePassword() throws Exception {
        pay(order("o5"));
        PayChannel channels = new PayChannel();
        channels.channels.add("微信");
        channels.channels.add("支付宝");
        List<String> clicks = new ArrayList<>();
        // The chosen channel label goes to the click callback; the window itself reports no result
        // and does not set payInProgress.
        XiaobenSdk.showPayTypeWindow(activity, clicks::add, channels, recorder);
        idle();
        assertTrue(results.isEmpty());
        assertFalse(AppCredentials.payInProgress);
        click("支付宝");
        assertEquals("[支付宝]", clicks.toString());
        // Choosing a channel dismisses the window, while closing it reports 1 with an empty order
        // and seq.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        XiaobenSdk.showPayTypeWindow(activity, clicks::add, channels, recorder);
        idle();
        click("关闭");
        assertEquals("[1||]", results.toString());

        List<String> passwords = new ArrayList<>();
        XiaobenSdk.showPyaPwdWindow(activity, passwords::add);
        idle();
        ((TextView) view("请输入支付密码")).setText("852456");
        click("确定");
        // Confirming passes the typed password to the callback, and closePayPwdWindow then
        // dismisses the window.
        assertEquals("[852456]", passwords.toString());
        XiaobenSdk.closePayPwdWindow();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // paySuccess shows the success view directly, with no order involved.
        XiaobenSdk.paySuccess(activity);
        idle();
        view("支付成功");
    }

    @Test
    public void exitReportsOkAsTrueAndCancelAsFalse() {
        List<Boolean> exits = new ArrayList<>();
        XiaobenSdk.exitSDK(activity, exits::add);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        XiaobenSdk.exitSDK(activity, exits::add);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The positive button must report true and the negative button false, and the negative
        // click must also dismiss the dialog.
        assertEquals("[true, false]", exits.toString());
        assertFalse(dialog.isShowing());
    }
}
