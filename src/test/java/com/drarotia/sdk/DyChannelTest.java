/*
 * Drives the DY channel's DYSDKManager under Robolectric against a local SdkServer whose YtRoutes
 * tables hold accounts, sessions and posted roles, covering login, pay, logout, exit, role
 * reports, the float window, account switching and the splash screen. Every listener appends one
 * line to heard, and tests read results with next or await, which idle the main looper while
 * server replies arrive on other threads. setUp seeds two accounts, clears both manager singletons
 * and the static login state, then builds the manager and calls init before onCreate; tearDown
 * destroys the manager, resets the static float logout flag and stops the server.
 */
package com.drarotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevo.sdk.YTAppService;
import com.belbevo.sdk.YTSDKManager;
import com.belbevo.sdk.floatwindow.FloatViewImpl;
import com.belbevo.sdk.floatwindow.FloatWebActivity;
import com.belbevo.sdk.util.Md5Util;
import com.drarotia.sdk.bean.RoleInfo;
import com.drarotia.sdk.listener.LoginResult;
import com.drarotia.sdk.listener.OnExitListener;
import com.drarotia.sdk.listener.OnLoginListener;
import com.drarotia.sdk.listener.OnPaymentListener;
import com.drarotia.sdk.listener.OnSwitchAccountListener;
import com.drarotia.sdk.listener.OnUserLogoutListener;
import com.drarotia.sdk.listener.PaymentResult;
import com.drarotia.sdk.xbyx.DrarotiaSplashActivity;
import com.google.gson.JsonObject;
import com.pelvaro.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import sdkserver.YtRoutes;

@RunWith(RobolectricTestRunner.class)
public class DyChannelTest {
    /**
     * Started fresh in setUp; tests read its last request per path (body, tls flag) and replace
     * route handlers.
     */
    private SdkServer server;
    private Activity activity;
    /**
     * Built after the singleton field is nulled, so each test gets a new instance rather than one
     * left by an earlier test.
     */
    private DYSDKManager manager;
    /** What the listeners heard, one line each. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Success lines read "login username memkey sign logintime", so split(" ") gives the name at
     * 1, memkey at 2, sign at 3 and time at 4.
     */
    private final OnLoginListener login = new OnLoginListener() {
        public void onLoginSuccess(LoginResult r) {
            heard.add("login " + r.username + " " + r.memkey + " " + r.sign + " " + r.logintime);
        }

        // Only the code is kept: the tests expect 0 for refused credentials and -1 for a closed
        // dialog.
        public void onLoginFailure(int code, String msg) {
            heard.add("login failed " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // The account table is static and one test changes a password, so both accounts are seeded
        // again for every test.
        YtRoutes.accounts.put("alice", "pw1");
        YtRoutes.accounts.put("bob", "pw2");
        // Nulling both singleton fields makes the next getInstance construct a new manager instead
        // of reusing the previous test's.
        ReflectionHelpers.setStaticField(DYSDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(YTSDKManager.class, "instance", null);
        // Static login state survives between tests, so it is reset before the manager is built.
        YTAppService.isLogin = false;
        YTAppService.userinfo = null;
        activity = Robolectric.setupActivity(Activity.class);
        manager = DYSDKManager.getInstance(activity);
        manager.init(activity);
        manager.onCreate();
    }

    @After
    public void tearDown() {
        // onDestroy removes the float window; the static logout flag is cleared because one test
        // sets it and it would otherwise carry into the next.
        manager.onDestroy();
        FloatViewImpl.float_logout_visible = false;
        server.stop();
    }

    /**
     * Polls done, idling the main looper each round so posted callbacks run and sleeping 5 ms so
     * server threads progress; after 10000 ms it fails, listing the lines heard so far.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; heard " + heard);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Waits for one line beyond the count taken on entry and returns that line; with 2 lines heard
     * it returns heard.get(2). A line added before next is called does not count, so the awaited
     * result must arrive asynchronously.
     */
    private String next() throws InterruptedException {
        int size = heard.size();
        await(() -> heard.size() > size);
        return heard.get(size);
    }

    /**
     * performClick runs the view's click listener at once on the test thread.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Logs in through the login dialog as a player would. */
    private String loginWithDialog(String username, String password) throws InterruptedException {
        // With false the dialog opens even though an account may be saved; the tests pass true to
        // reuse the saved login.
        manager.login(activity, false, login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dysdk_login_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.dysdk_login_password)).setText(password);
        click(dialog, R.id.dysdk_login_submit);
        String line = next();
        // The dialog is expected to close once a result, success or refusal, is reported.
        assertFalse(dialog.isShowing());
        return line;
    }

    /**
     * Idling afterwards lets work posted by the button handler run before the caller asserts.
     */
    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The float window's root, or, with an id, its view; null when no float window is on screen. */
    private View floatView(String id) {
        // The float window is its own window, so it is found among the window manager's root views
        // by its iv_float child rather than inside the activity.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            if (root.findViewById(R.id.iv_float) != null) {
                // Ids come as names and are resolved at run time in the app's package.
                return id == null ? root : root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            }
        }
        return null;
    }

    /** A touch on view at the given screen point, as the window puts it: inside the view. */
    private static void touch(View view, int action, float rawX, float rawY) {
        // At this point local and raw coordinates are both the screen point.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // Shifts only the local position to (1,1), so getRawX and getRawY still give the screen
        // point; rawX 300 is offset by -299, giving getX 1.
        event.offsetLocation(1 - rawX, 1 - rawY);
        view.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginDialogQuickLoginAndRefusals() throws Exception {
        // A wrong password is refused with code 0; closing the dialog then reports -1 and no float
        // window appears.
        assertEquals("login failed 0", loginWithDialog("alice", "wrong"));
        manager.login(activity, false, login);
        click(ShadowDialog.getLatestDialog(), R.id.dysdk_login_close);
        assertEquals("login failed -1", next());
        assertNull(floatView(null));

        String[] ok = loginWithDialog("alice", "pw1").split(" ");
        assertEquals("alice", ok[1]);
        // The memkey given to the game is the key of the session the server holds.
        assertEquals(YtRoutes.sessions.keySet().iterator().next(), ok[2]);
        // The login sign covers username, memkey and logintime in that order; the float pages
        // below sign with the app key instead of the memkey.
        assertEquals(Md5Util.md5("username=alice&memkey=" + ok[2] + "&logintime=" + ok[4]), ok[3]);
        assertTrue(Long.parseLong(ok[4]) > 0);
        // The login request must have gone over TLS, and a successful login shows the float
        // window.
        assertTrue(server.last("/extend/login.php").tls);
        assertEquals(View.VISIBLE, floatView(null).getVisibility());

        Dialog last = ShadowDialog.getLatestDialog();
        // Quick login while logged in answers at once and opens no new dialog.
        manager.login(activity, true, login);
        assertTrue(next().startsWith("login alice "));
        assertSame(last, ShadowDialog.getLatestDialog());

        // With the server password changed the saved login is refused, so quick login falls back
        // to the dialog, prefilled with alice and reporting nothing until submitted.
        YtRoutes.accounts.put("alice", "pw3");
        int size = heard.size();
        manager.login(activity, true, login);
        // The dialog appears only after a server round trip, so the test waits until the latest
        // dialog is a different one.
        await(() -> ShadowDialog.getLatestDialog() != last);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(size, heard.size());
        assertEquals("alice", ((EditText) dialog.findViewById(R.id.dysdk_login_username)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dysdk_login_password)).setText("pw3");
        click(dialog, R.id.dysdk_login_submit);
        assertTrue(next().startsWith("login alice "));
    }

    @Test
    public void payDialogPostsTheOrderUnpaidPaidOrClosed() throws Exception {
        loginWithDialog("alice", "pw1");
        OnPaymentListener pay = new OnPaymentListener() {
            public void onPaySuccess(PaymentResult r) {
                heard.add("paid " + r.money + " " + r.msg);
            }

            public void onPayFailure(int code, String msg, String money) {
                heard.add("unpaid " + code + " " + money);
            }
        };
        // Arguments: role id, role name, level, money 6, zone, product name and description, then
        // the game's order id.
        manager.pay(activity, "r1", "Hero", "12", "6", "s1", "Gems", "60 gems", "order-1", pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows name and description on two lines and an amount that begins with the
        // money.
        assertEquals("Gems\n60 gems", ((TextView) dialog.findViewById(R.id.dysdk_pay_product)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dysdk_pay_money)).getText().toString().startsWith("6"));
        click(dialog, R.id.dysdk_pay_submit);
        // With the default route the order is placed but not paid: failure code 0 with the money
        // is reported.
        assertEquals("unpaid 0 6", next());
        assertTrue(server.last("/extend/unifiedorder.php").tls);
        // The order is posted as JSON carrying the game order id as attach and the logged-in
        // username.
        String order = server.last("/extend/unifiedorder.php").body;
        assertTrue(order, order.contains("\"attach\":\"order-1\"") && order.contains("\"username\":\"alice\""));

        // From here the order route answers code 1, which the manager reports as success with the
        // server's msg and the order's money.
        server.route("/extend/unifiedorder.php", request -> "{\"code\":1,\"msg\":\"paid\"}");
        manager.pay(activity, "r1", "Hero", "12", "6", "s1", "Gems", "60 gems", "order-2", pay);
        click(ShadowDialog.getLatestDialog(), R.id.dysdk_pay_submit);
        assertEquals("paid 6 paid", next());

        manager.pay(activity, "r1", "Hero", "12", "6", "s1", "Gems", "60 gems", "order-3", pay);
        // Closing the pay dialog reports -1 without posting a payment result.
        click(ShadowDialog.getLatestDialog(), R.id.dysdk_pay_close);
        assertEquals("unpaid -1 6", next());
    }

    @Test
    public void logoutFromTheManagerAndFromTheFloatWindow() throws Exception {
        manager.setUserLogoutListener(new OnUserLogoutListener() {
            public void onLogoutSuccess(int code, String msg) {
                heard.add("logout " + code);
            }

            public void onLogoutFailure(int code, String msg) {
                heard.add("logout failed " + code);
            }
        });
        loginWithDialog("alice", "pw1");
        manager.logout();
        // Logout through the manager reports code 1, clears the static login state and the
        // server's sessions, and removes the float window.
        assertEquals("logout 1", next());
        assertFalse(YTAppService.isLogin);
        assertNull(YTAppService.userinfo);
        assertTrue(YtRoutes.sessions.isEmpty());
        assertNull(floatView(null));

        // This static flag makes the float menu offer a logout item.
        FloatViewImpl.float_logout_visible = true;
        manager.login(activity, true, login);
        // Consumes the login line, leaving login, logout, login in heard.
        next();
        // Tapping the ball opens the menu; its logout item asks for confirmation in an alert
        // dialog.
        floatView("iv_float").performClick();
        floatView("float_item_user_out").performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The confirmed logout from the float window is the fourth line heard.
        await(() -> heard.size() == 4);
        assertEquals("logout 1", heard.get(3));
        assertNull(floatView(null));
    }

    @Test
    public void exitDialogOkAndCancel() throws Exception {
        OnExitListener exit = new OnExitListener() {
            public void onSuccess() {
                heard.add("exit");
            }

            public void onFailure() {
                heard.add("stay");
            }
        };
        manager.exit(activity, exit);
        // Each press idles the looper, so both answers are heard in order: OK gives onSuccess,
        // Cancel onFailure.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        manager.exit(activity, exit);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("exit", "stay"), heard);
    }

    @Test
    public void roleReportPostsTheRoleAndShowsItInDebugMode() throws Exception {
        loginWithDialog("alice", "pw1");
        // The debuggable flag is set on the running app's info and init runs again, so the role
        // report below is also shown in a dialog.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        manager.init(activity);
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("Zone 1");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setRoleBalance("100");
        role.setVipLevel("3");
        role.setPartyName("Blue");
        role.setRoleCreateTime("1700000000");
        role.setCreateRole(true);
        manager.updateGameRoleData(activity, role);
        // The report is posted in the background; the server stores each posted role in
        // YtRoutes.roles.
        await(() -> !YtRoutes.roles.isEmpty());
        JsonObject posted = YtRoutes.roles.get(0);
        assertEquals("alice", posted.get("username").getAsString());
        // Each RoleInfo field arrives under the server's own name; createRole true is sent as "1".
        assertEquals("s1|Zone 1|r1|Hero|12|100|3|Blue|1700000000|1", String.join("|",
                posted.get("serverid").getAsString(), posted.get("servername").getAsString(),
                posted.get("roleid").getAsString(), posted.get("rolename").getAsString(),
                posted.get("rolelevel").getAsString(), posted.get("balance").getAsString(),
                posted.get("viplevel").getAsString(), posted.get("partyname").getAsString(),
                posted.get("rolecreatetime").getAsString(), posted.get("iscreaterole").getAsString()));
        // In debug mode the latest alert's message names the role and its server.
        String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("Hero") && shown.contains("Zone 1"));
    }

    @Test
    public void floatWindowMenuPagesAndLifecycle() throws Exception {
        loginWithDialog("alice", "pw1");
        Application app = RuntimeEnvironment.getApplication();
        // The float window is added as an application overlay window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) floatView(null).getLayoutParams()).type);
        View ball = floatView("iv_float");
        // A drag from (100,100) to (300,300) moves the ball and must open neither item_lay nor
        // r_item_lay.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(View.GONE, floatView("item_lay").getVisibility());
        assertEquals(View.GONE, floatView("r_item_lay").getVisibility());
        // A down and up at the same point counts as a tap and opens item_lay.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(View.VISIBLE, floatView("item_lay").getVisibility());

        // Each row: menu item id, page address, expected page title.
        String[][] items = {
                {"float_item_user_lay", "https://api.sdkhost.example/cysdkfloat/user.php", "用户中心"},
                {"float_item_gift_lay", "https://api.sdkhost.example/cysdkfloat/giftList.php", "福利中心"},
                {"float_item_bbs_lay", "https://bbs.sdkhost.example/forum.php", "论坛"}};
        Intent intent = null;
        for (String[] item : items) {
            // onResume shows the float window again, since each item click hides it.
            manager.onResume();
            floatView(item[0]).performClick();
            assertEquals(View.GONE, floatView(null).getVisibility());
            intent = shadowOf(app).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(item[2], intent.getStringExtra("title"));
            String url = intent.getStringExtra("url");
            // The regex pulls the logintime value from the query; "...&logintime=1700&sign=..."
            // gives "1700".
            String time = url.replaceAll(".*&logintime=(\\d+)&.*", "$1");
            // Page URLs carry gameid, username and logintime plus an MD5 sign of username, app key
            // and logintime.
            assertEquals(item[1] + "?gameid=678&username=alice&logintime=" + time + "&sign="
                    + Md5Util.md5("username=alice&appkey=YOUR_APP_KEY&logintime=" + time), url);
        }
        // The service item opens its page with no query parameters.
        floatView("float_item_server_lay").performClick();
        assertEquals("https://api.sdkhost.example/cysdkfloat/kefu.php",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // The last intent, the forum, starts FloatWebActivity, whose content is a title TextView
        // followed by a WebView that loads the URL.
        Activity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("论坛", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());

        // Lifecycle: restart and resume show the float window, pause and stop hide it, destroy
        // removes it.
        manager.onRestart();
        assertEquals(View.VISIBLE, floatView(null).getVisibility());
        manager.onPause();
        assertEquals(View.GONE, floatView(null).getVisibility());
        manager.onResume();
        assertEquals(View.VISIBLE, floatView(null).getVisibility());
        manager.onStop();
        assertEquals(View.GONE, floatView(null).getVisibility());
        manager.onDestroy();
        assertNull(floatView(null));
    }

    @Test
    public void anotherAccountLoggingInIsASwitch() throws Exception {
        manager.setSwitchAccountListener(new OnSwitchAccountListener() {
            public void onSuccess(LoginResult r) {
                heard.add("switch " + r.username);
            }

            public void onFailure(int code, String msg) {
                heard.add("switch failed");
            }

            public void onCancel() {
                heard.add("switch cancel");
            }
        });
        // A second login as the same account is not a switch; logging in as bob afterwards is.
        loginWithDialog("alice", "pw1");
        loginWithDialog("alice", "pw1");
        assertTrue(loginWithDialog("bob", "pw2").startsWith("login bob "));
        // heard holds login alice twice, login bob, then the switch report.
        await(() -> heard.size() == 4);
        assertEquals("switch bob", heard.get(3));
    }

    /**
     * Records onFinish so the test can see when the splash ends.
     */
    public static class Splash extends DrarotiaSplashActivity {
        boolean finished;

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void splashEndsInOnFinish() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertFalse(splash.finished);
        // Advancing the main looper three seconds lets the splash reach onFinish, which had not
        // run during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.finished);
    }
}
