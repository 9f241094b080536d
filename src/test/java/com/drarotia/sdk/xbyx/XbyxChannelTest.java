/*
 * Runs DYSDKManager under Robolectric with the DY_CHANNEL meta-data set to "xbyx" against a local
 * SdkServer, checking init, visitor login, logout, pay through the recharge window, exit, and init
 * and login through the AIR extension. Listener results are appended to heard; init waits for a
 * toast and login for a line in heard. setUp clears the manager singleton, the initialized flag of
 * FulibaoSdkOnMainThread and the stored session and user data before the channel is set and the
 * manager built.
 */
package com.drarotia.sdk.xbyx;

import static com.garletor.XiaobenTestKit.click;
import static com.garletor.XiaobenTestKit.find;
import static com.garletor.XiaobenTestKit.idle;
import static com.garletor.XiaobenTestKit.view;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.drarotia.sdk.DYSDKManager;
import com.drarotia.sdk.listener.LoginResult;
import com.drarotia.sdk.listener.OnExitListener;
import com.drarotia.sdk.listener.OnLoginListener;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.drarotia.sdk.listener.PaymentResult;
import com.garletor.core.AccountManager;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.google.gson.JsonParser;
import com.pelvaro.sdk.SDKContext;
import com.pelvaro.sdk.SDKExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.XiaobenPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class XbyxChannelTest {
    private SdkServer server;
    private Activity activity;
    private DYSDKManager manager;
    /**
     * Listener lines in arrival order; login() removes the one it returns.
     */
    private final List<String> heard = new ArrayList<>();

    private final OnLoginListener login = new OnLoginListener() {
        public void onLoginSuccess(LoginResult r) {
            heard.add("login " + r.username + " " + r.memkey + " " + r.sign + " " + r.logintime);
        }

        public void onLoginFailure(int code, String msg) {
            // The message is kept so a refusal can be compared with the toast shown to the player.
            heard.add("login failed " + code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Both static fields are cleared so getInstance and init do their full setup again in each
        // test.
        ReflectionHelpers.setStaticField(DYSDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FulibaoSdkOnMainThread.class, "initialized", false);
        // The session store outlives a test, so its session and user data are cleared here.
        AccountManager.getSessionStore().setSession(null);
        AccountManager.getSessionStore().setUserData(null);
        activity = Robolectric.setupActivity(Activity.class);
        // The channel is written into the app's meta-data before getInstance, so the manager built
        // below runs the xbyx channel.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("DY_CHANNEL", "xbyx");
        manager = DYSDKManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the manager is not destroyed.
        server.stop();
    }

    private void init() throws InterruptedException {
        manager.init(activity);
        // Init ends with a toast, so the first toast marks that init has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private String login() throws InterruptedException {
        // Quick login; the returned line is removed so the next call waits for a fresh one.
        manager.login(activity, true, login);
        waitFor(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    @Test
    public void initShowsTheResultAsAToast() throws Exception {
        init();
        assertEquals("初始化完成", ShadowToast.getTextOfLatestToast());
        // A successful init leaves a session in the store.
        assertTrue(AccountManager.getSessionStore().getSession() != null);
    }

    @Test
    public void loginIsTheVisitorLoginAndShowsTheFloatButtonOrTheRefusal() throws Exception {
        init();
        String[] ok = login().split(" ");
        // The visitor login hands over gu as username and t as both memkey and sign, with
        // logintime "1".
        assertEquals(AccountManager.getSessionStore().getUserData().gu, ok[1]);
        assertEquals(AccountManager.getSessionStore().getUserData().t, ok[2]);
        assertEquals(ok[2], ok[3]);
        assertEquals("1", ok[4]);
        // After idling, a view with the text 账号 is shown on the activity's window.
        idle();
        assertTrue(find(activity.getWindow().getDecorView(), "账号").isShown());

        // An unknown saved visitor id makes login fail with -1 and a message that is also shown as
        // a toast.
        PrefNormalUtils.setString(activity, "BSJ_TEMPID", "unknown");
        String refused = login();
        assertTrue(refused, refused.startsWith("login failed -1 "));
        assertEquals(refused.substring("login failed -1 ".length()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutLogsTheUserOffAndTellsTheListener() throws Exception {
        init();
        login();
        idle();
        View button = find(activity.getWindow().getDecorView(), "账号");
        manager.setUserLogoutListener(new OnUserLogoutListener() {
            public void onLogoutSuccess(int code, String msg) {
                heard.add("logout " + code);
            }

            public void onLogoutFailure(int code, String msg) {
                heard.add("logout failed " + code);
            }
        });
        manager.logout();
        idle();
        // Logout reports code 1, clears the user data and hides the button.
        assertEquals("[logout 1]", heard.toString());
        assertNull(AccountManager.getSessionStore().getUserData());
        assertFalse(button.isShown());
    }

    @Test
    public void payHandsTheOrderToTheRechargeWindow() throws Exception {
        init();
        login();
        // Zone "3" reaches the order as gameServerId 3 with the server name 第3区.
        manager.pay(activity, "r1", "Hero", "12", "6", "3", "Gems", "60 gems", "order-9", new OnPaymentListener() {
            public void onPaySuccess(PaymentResult result) {
                heard.add("paid " + result.money + " " + result.msg);
            }

            public void onPayFailure(int code, String msg, String money) {
                heard.add("unpaid " + code + " " + money);
            }
        });
        idle();
        // The recharge window shows the amount; paying from it reports -1 with money 6 to the
        // listener.
        view("金额：6元");
        click("立即支付");
        waitFor(() -> !heard.isEmpty());
        assertEquals("[unpaid -1 6]", heard.toString());
        // The order goes to ORDER_PATH as form fields, with the game order id as orderId and level
        // and role name as userGrade and userRole.
        Map<String, String> order = server.last(XiaobenPayRoutes.ORDER_PATH).fields;
        assertEquals("order-9|6|Gems|3|第3区|12|Hero", String.join("|", order.get("orderId"), order.get("amount"),
                order.get("productName"), order.get("gameServerId"), order.get("gameServerName"),
                order.get("userGrade"), order.get("userRole")));
    }

    @Test
    public void exitFinishesOnOkAndToastsOnCancel() {
        OnExitListener exit = new OnExitListener() {
            public void onSuccess() {
                heard.add("exit");
            }

            public void onFailure() {
                heard.add("stay");
            }
        };
        manager.exit(activity, exit);
        idle();
        // Cancel shows a toast, keeps the activity open and reports stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("玩家点再玩一会", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        manager.exit(activity, exit);
        idle();
        // OK finishes the activity and reports exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("[stay, exit]", heard.toString());
    }

    @Test
    public void theExtensionInitsAndLogsInOverThisChannel() throws Exception {
        List<String> events = new ArrayList<>();
        // The activity is handed to the AIR wrapper, and status events are caught through the
        // static listener as "code level".
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        FREContext.statusEventListener = (code, level) -> events.add(code + " " + level);
        SDKContext context = (SDKContext) new SDKExtension().createContext("");
        Map<String, FREFunction> functions = context.getFunctions();
        try {
            // Both functions are called with null args, which init and login here do not read.
            functions.get("init").call(context, null);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            functions.get("login").call(context, null);
            // Two events are expected: init, then login.
            waitFor(() -> events.size() == 2);
        } finally {
            // Disposed and the static listener cleared in finally, so a failure leaves neither
            // behind for other tests.
            context.dispose();
            FREContext.statusEventListener = null;
        }
        // init_success carries an empty level, hence the trailing space.
        assertEquals("init_success ", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("login_success "));
        String gu = AccountManager.getSessionStore().getUserData().gu;
        // substring(14) drops "login_success " (13 letters plus a space), leaving JSON whose
        // username is the visitor's gu.
        assertEquals(gu, JsonParser.parseString(events.get(1).substring(14)).getAsJsonObject().get("username").getAsString());
    }
}
