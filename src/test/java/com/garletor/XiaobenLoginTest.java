/*
 * Runs the SDK login flows end to end against SdkServer, with XiaobenRoutes reporting the verify
 * code sent to each phone. setUp clears the static initialized flag and the stored user data, so
 * each test starts logged out. Most tests then run init and drive the login dialogs by hint and
 * button text through the test kit helpers. Login results are recorded as "code|uid|token"
 * strings. The tests cover session creation from manifest metadata and retry after failure,
 * visitor login and temp id reuse, code login filled from an SMS, input checks, password login
 * with an account list, registering, cancelling find-password, binding, logoff and clearing auto
 * login, and switching app key and debug server. tearDown restores the static server URL.
 */
package com.garletor;

import static com.garletor.XiaobenTestKit.click;
import static com.garletor.XiaobenTestKit.find;
import static com.garletor.XiaobenTestKit.view;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.garletor.bsjsdk.account.local.LocalLoginStore;
import com.garletor.bsjsdk.account.local.LoginData;
import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.IBsjInitCallBackListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import sdkserver.XiaobenRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiaobenLoginTest {
    /**
     * The static server URL is put back after every test, since switching debug mode in one test
     * would otherwise aim later tests' requests at another host.
     */
    private static final String DEFAULT_SERVER = "https://api.gamevendor.example:8080/appserver/";
    private SdkServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * For example, code 0 with uid 12 and token tb is recorded as "0|12|tb".
     */
    private final ILoginResult recorder = (uid, token, code, msg) -> results.add(code + "|" + uid + "|" + token);

    /** Answers the SMS store's query with the latest message. */
    public static class SmsStore extends ContentProvider {
        /**
         * Static so the test can set the message without holding the provider instance; it is null
         * until set, which yields a row holding null.
         */
        static String body;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ReflectionHelpers.setStaticField(FulibaoSdkOnMainThread.class, "initialized", false);
        // Clearing the user data keeps a login from a previous test from carrying over into this
        // one.
        AccountManager.getSessionStore().setUserData(null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        AppCredentials.serverInfo.serverUrl = DEFAULT_SERVER;
    }

    private List<String> init() throws InterruptedException {
        // The list collects whichever init callback fires; callers compare the whole list, so a
        // second callback would also show up and fail the assertion.
        List<String> done = new ArrayList<>();
        XiaobenSdk.init(activity, new IBsjInitCallBackListener() {
            public void onfinish(int code, String msg) { done.add("finish " + code); }
            public void onFaild(int code, String msg) { done.add("failed " + code); }
        });
        waitFor(() -> !done.isEmpty());
        return done;
    }

    /** Stops the server but leaves the proxies on its ports, so that no server answers. */
    private void stopServer() {
        String http = System.getProperty("http.proxyPort");
        String https = System.getProperty("https.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", http);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", https);
    }

    private static void type(String hint, String text) {
        ((TextView) view(hint)).setText(text);
    }

    private String sendCode(String phone) throws InterruptedException {
        type("请输入手机号", phone);
        click("获取验证码");
        // Both conditions are needed: the success toast alone could be left from an earlier send,
        // and the code alone could be recorded before the SDK has handled the reply.
        waitFor(() -> XiaobenRoutes.codeSentTo(phone) != null
                && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return XiaobenRoutes.codeSentTo(phone);
    }

    private String visitorLogin() throws InterruptedException {
        XiaobenSdk.showLoginWindow(activity, recorder);
        // No view is clicked, because the test relies on showLoginWindow producing a result by
        // itself; the result is removed so the next call waits for a fresh one.
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void initCreatesTheSessionWithTheMetaDataAppIdAndKey() throws Exception {
        assertEquals("[finish 0]", init().toString());
        SdkServer.Request request = server.last("/appserver/createSession");
        // app1001 and key1001 come from the manifest metadata read by init, and the request must
        // go over TLS.
        assertEquals("app1001", request.fields.get("appId"));
        assertEquals("key1001", request.fields.get("appKey"));
        assertTrue(request.tls);
        assertNotNull(AccountManager.getSessionStore().getSession().sessionId);

        // With debug mode off, the later visitor login must go to the release host over TLS.
        XiaobenSdk.setDebugMode(false);
        visitorLogin();
        assertEquals("api.sdkvendor.example", server.last("/appserver/visitorLogin").host);
        assertTrue(server.last("/appserver/visitorLogin").tls);
    }

    @Test
    public void initRefusedOrWithNoServerFailsAndCanBeRetried() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Without XIAOBEN_APPKEY in the metadata, init must fail with -1 and leave no session.
        info.applicationInfo.metaData.remove("XIAOBEN_APPKEY");
        assertEquals("[failed -1]", init().toString());
        assertNull(AccountManager.getSessionStore().getSession());
        info.applicationInfo.metaData.putString("XIAOBEN_APPKEY", "key1001");
        stopServer();
        // With the key restored but no server answering, init still fails with -1; a fresh server
        // then lets the same init finish with 0, which shows a failed init can be retried.
        assertEquals("[failed -1]", init().toString());
        // The new server is stored in the field so that tearDown stops this instance.
        server = SdkServer.start();
        assertEquals("[finish 0]", init().toString());
    }

    @Test
    public void visitorLoginSavesTheVisitorIdAndReusesIt() throws Exception {
        init();
        String first = visitorLogin();
        assertTrue(first, first.startsWith("0|"));
        // The first visitor login saves BSJ_TEMPID, and the second sends it back as tempId and
        // gets the same uid, which also becomes the session user's gu.
        String tempId = PrefNormalUtils.getString(activity, "BSJ_TEMPID", "");
        assertFalse(tempId.isEmpty());
        // split takes a regex, so the pipe is escaped; index 1 is the uid part.
        assertEquals(first.split("\\|")[1], visitorLogin().split("\\|")[1]);
        assertEquals(tempId, server.last("/appserver/visitorLogin").fields.get("tempId"));
        assertEquals(first.split("\\|")[1], AccountManager.getSessionStore().getUserData().gu);
    }

    @Test
    public void visitorLoginRefusedGivesMinusOneAndNoServerMinusTwo() throws Exception {
        init();
        // An unknown temp id is refused by the server and gives "-1|0|0", while no server gives
        // "-2||" with an empty uid and token.
        PrefNormalUtils.setString(activity, "BSJ_TEMPID", "unknown");
        assertEquals("-1|0|0", visitorLogin());
        stopServer();
        assertEquals("-2||", visitorLogin());
        // Restarted so that tearDown has a running server to stop.
        server = SdkServer.start();
    }

    @Test
    public void codeLoginWithTheCodeFilledFromTheSms() throws Exception {
        init();
        // A change notified on an inbox uri under "sms" makes the SDK query this provider and read
        // the message body.
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        String code = sendCode("13800138000");
        assertEquals("60", ((TextView) view("60")).getText().toString());
        // After a successful send, the button must show 60 and refuse clicks.
        assertFalse(view("60").isClickable());
        // The code sits inside the message text; the wait below passes only when that code appears
        // as text in the latest dialog.
        SmsStore.body = "【游戏】您的验证码是" + code + "，请勿告诉他人";
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), code) != null);
        click("登录");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0|"));
        assertEquals("13800138000", LocalLoginStore.load().getPhone());
        // A single result shows that filling the code from the SMS does not log in by itself; only
        // the login click does.
        assertEquals(1, results.size());
    }

    @Test
    public void loginWindowRefusesShortPhonesAndWrongCodesThenTakesTheVisitorButton() throws Exception {
        init();
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // A 10-digit phone must be rejected locally, so no sendVerifyCode request reaches the
        // server.
        type("请输入手机号", "1380013800");
        click("获取验证码");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("/appserver/sendVerifyCode"));
        String code = sendCode("13800138001");
        // Dropping the first character leaves the code one digit short, which must fail locally
        // with the digit-count toast.
        type("请输入验证码", code.substring(1));
        click("登录");
        assertEquals("验证码位数不对", ShadowToast.getTextOfLatestToast());
        // Picks a wrong code of the right length: "0000", or "1111" when the real code happens to
        // be "0000".
        type("请输入验证码", code.equals("0000") ? "1111" : "0000");
        click("登录");
        waitFor(() -> "验证码错误或者会话已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        // After the failed attempts, the visitor button in the same window must still log in.
        click("游客登录");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0|"));
    }

    @Test
    public void passwordLoginWithAnAccountListLogsInTheChosenAccount() throws Exception {
        init();
        // This reply holds two accounts, so the login must wait for the player to choose one
        // instead of reporting at once.
        server.route("/appserver/pwdLogin", r -> "{\"code\":0,\"data\":{\"list\":["
                + "{\"gu\":\"11\",\"t\":\"ta\",\"u\":\"first\"},{\"gu\":\"12\",\"t\":\"tb\",\"u\":\"second\"}]}}");
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        click("密码登录");
        type("请输入手机号", "13800138002");
        type("请输入密码", "secret1");
        click("登录");
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "second") != null);
        assertEquals("secret1", server.last("/appserver/pwdLogin").fields.get("password"));
        assertTrue(results.isEmpty());
        click("second");
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing "second" reports that account's gu 12 and token tb, and the password typed
        // earlier is saved locally.
        assertEquals("[0|12|tb]", results.toString());
        assertEquals("secret1", LocalLoginStore.load().getPassword());
    }

    @Test
    public void registerLogsInAndClosingFindPasswordCancels() throws Exception {
        init();
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        click("注册账号");
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the register view must not report any result.
        assertEquals(0, results.size());
        String code = sendCode("13800138003");
        type("请输入验证码", code);
        type("请输入密码(至少6位)", "secret1");
        click("确定");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0|"));
        // The uid reported after registering must match the gu stored for the session user.
        assertEquals(results.get(0).split("\\|")[1], AccountManager.getSessionStore().getUserData().gu);
        results.clear();
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        click("忘记密码");
        shadowOf(Looper.getMainLooper()).idle();
        click("关闭");
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the find-password view must report -1 with an empty uid and token.
        assertEquals("[-1||]", results.toString());
    }

    @Test
    public void bindAccountBindsTheVisitorOnceAndChecksThePassword() throws Exception {
        init();
        // Binding starts from a visitor login, and the bind request must carry the stored
        // BSJ_TEMPID.
        visitorLogin();
        List<String> bind = new ArrayList<>();
        XiaobenSdk.bindAccount(activity, (code, msg) -> bind.add(code + " " + msg));
        shadowOf(Looper.getMainLooper()).idle();
        String code = sendCode("13800138004");
        type("请输入验证码", code);
        type("请输入密码(至少6位)", "12345");
        click("确定");
        // A five-character password must fail locally with a toast and without a bind callback.
        assertEquals("密码位数不对", ShadowToast.getTextOfLatestToast());
        type("请输入密码(至少6位)", "123456");
        type("请输入验证码", code.equals("0000") ? "1111" : "0000");
        click("确定");
        waitFor(() -> !bind.isEmpty());
        assertTrue(bind.remove(0).startsWith("1 绑定失败"));
        // After the server refuses a wrong code, the phone field stays enabled so the player can
        // retry in the same window.
        assertTrue(view("请输入手机号").isEnabled());
        type("请输入验证码", code);
        click("确定");
        waitFor(() -> !bind.isEmpty());
        click("关闭");
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds only the success entry, so the earlier failure was removed and closing
        // the window adds no callback.
        assertEquals("[0 绑定成功:绑定账号成功]", bind.toString());
        assertEquals(PrefNormalUtils.getString(activity, "BSJ_TEMPID", ""), server.last("/appserver/bindAccount").fields.get("tempId"));
    }

    @Test
    public void logoffClearsTheUserAndClearAutoLoginThePasswordWhenAsked() throws Exception {
        init();
        visitorLogin();
        LoginData saved = new LoginData();
        saved.setPhone("13800138005");
        saved.setPassword("secret1");
        saved.setToken("tok");
        LocalLoginStore.save(saved);
        XiaobenSdk.logoff(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // logoff must clear the session's user data.
        assertNull(AccountManager.getSessionStore().getUserData());
        XiaobenSdk.clearAutoLoign(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        // clearAutoLoign(false) empties only the saved token, while true also empties the saved
        // password.
        assertEquals("secret1", LocalLoginStore.load().getPassword());
        assertEquals("", LocalLoginStore.load().getToken());
        XiaobenSdk.clearAutoLoign(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", LocalLoginStore.load().getPassword());
    }

    @Test
    public void laterRequestsUseTheGivenAppKeyAndDebugServer() throws Exception {
        init();
        XiaobenSdk.setAppKeyInfo("app2", "key2");
        XiaobenSdk.setDebugMode(true);
        XiaobenSdk.changeAccount(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        String code = sendCode("13800138006");
        type("请输入验证码", code);
        click("登录");
        waitFor(() -> !results.isEmpty());
        // The code login must create a new session on the debug host with app2 and key2; init's
        // earlier session used the metadata values instead.
        SdkServer.Request session = server.last("/appserver/createSession");
        assertEquals("test.sdkvendor.example", session.host);
        assertTrue(session.tls);
        assertEquals("app2", session.fields.get("appId"));
        assertEquals("key2", session.fields.get("appKey"));
        assertEquals("test.sdkvendor.example", server.last("/appserver/verifyCodeLogin").host);
    }
}
