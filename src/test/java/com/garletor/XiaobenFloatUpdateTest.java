/*
 * Tests the floating account button and the update prompt through public XiaobenSdk calls, with
 * SdkServer answering session creation. Each test calls initWith to run init again against a
 * session reply carrying extra settings, which is how noHideDot, versioncode and downloadUrl reach
 * the SDK. The button tests cover where it is placed, the player panel opened through the
 * callback, and hiding, showing and destroying it. The update test checks that an equal version
 * raises no dialog, a newer one offers the download as a VIEW intent, and a manual check raises a
 * separate dialog.
 */
package com.garletor;

import static com.garletor.XiaobenTestKit.click;
import static com.garletor.XiaobenTestKit.find;
import static com.garletor.XiaobenTestKit.idle;
import static com.garletor.XiaobenTestKit.view;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class XiaobenFloatUpdateTest {
    /**
     * This URL is sent in the session settings and must come back as the data of the download
     * intent.
     */
    private static final String APK = "http://dl.gamevendor.example/game.apk";
    private SdkServer server;
    private Activity activity;
    /**
     * Records the float callbacks in the order they fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // noHideDot is static and one test sets it through the session, so it is reset here to
        // keep later tests from starting with a hidden button.
        AppCredentials.noHideDot = false;
    }

    /** Starts the SDK with a session that carries these settings. */
    private void initWith(String settings) throws InterruptedException {
        // Each call gets a unique session id, so the wait below ends only on this session; a
        // second initWith in the same test would otherwise match the earlier one at once.
        String sessionId = "s" + System.nanoTime();
        // settings is spliced raw after the sessionId field, so callers pass text starting with a
        // comma, such as ,"noHideDot":true, or "" for a plain session.
        server.route("/appserver/createSession", r -> "{\"code\":0,\"data\":{\"sessionId\":\"" + sessionId + "\"" + settings + "}}");
        // Clears the static initialized flag so that each init here starts from an uninitialised
        // SDK.
        ReflectionHelpers.setStaticField(FulibaoSdkOnMainThread.class, "initialized", false);
        XiaobenSdk.init(activity);
        waitFor(() -> AccountManager.getSessionStore().getSession() != null
                && sessionId.equals(AccountManager.getSessionStore().getSession().sessionId));
        // Main-thread follow-ups to the new session, such as dialogs or hiding the button, run
        // here before the caller asserts.
        idle();
    }

    private View createAndShowButton() {
        XiaobenSdk.createFloatButton(activity, new BsjFloatWindowCallbackListener() {
            public void onOpen() {
                events.add("open");
                // The open callback also sets player info, and the panel must then show zone 3
                // with its name and role r9.
                XiaobenSdk.updatePlayerInfo(3, "第3区", "r9", "战士");
            }

            public void onClose() {
                events.add("close");
            }
        });
        XiaobenSdk.showFloatButton(50, 55);
        idle();
        // The button is looked up by its text "账号" anywhere under the activity's decor view.
        return find(activity.getWindow().getDecorView(), "账号");
    }

    @Test
    public void floatButtonShowsWhereAskedOpensThePlayerPanelAndHides() throws Exception {
        initWith("");
        View button = createAndShowButton();
        // The position passed to showFloatButton(50, 55) must appear as the left and top margins
        // of the FrameLayout params.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(50, place.leftMargin);
        assertEquals(55, place.topMargin);
        button.performClick();
        idle();
        assertEquals("[open]", events.toString());
        view("区服：3 第3区");
        view("角色：r9");
        // Closing the panel must fire onClose after onOpen.
        click("关闭");
        assertEquals("[open, close]", events.toString());

        XiaobenSdk.hideFloatButton();
        idle();
        assertFalse(button.isShown());
        // Showing again brings back the same view object, and destroying it leaves that view no
        // longer shown.
        XiaobenSdk.showFloatButton(10, 20);
        idle();
        assertTrue(button.isShown());
        XiaobenSdk.destroyFloatButton();
        idle();
        assertFalse(button.isShown());
    }

    @Test
    public void noHideDotFromTheSessionHidesTheButtonAndKeepsItHidden() throws Exception {
        initWith("");
        View button = createAndShowButton();
        assertTrue(button.isShown());
        // A later session with noHideDot hides a button that is already shown, and a further
        // showFloatButton must not bring it back.
        initWith(",\"noHideDot\":true");
        assertFalse(button.isShown());
        XiaobenSdk.showFloatButton(50, 55);
        idle();
        assertFalse(button.isShown());
    }

    @Test
    public void aNewerVersionOffersTheDownloadAndTheSameVersionNothing() throws Exception {
        // A session with versioncode 1 must raise no dialog, while versioncode 2 must raise one;
        // both cases are decided inside init.
        initWith(",\"versioncode\":\"1\",\"downloadUrl\":\"" + APK + "\"");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        initWith(",\"versioncode\":\"2\",\"downloadUrl\":\"" + APK + "\"");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(APK, download.getDataString());

        XiaobenSdk.CheckVesion(activity);
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offer, check);
        assertTrue(check.isShowing());
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The manual check's download target starts with a fixed https server path, not with the
        // session's downloadUrl.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://203.0.113.9:8080/boygirl/downloadApk?"));
    }
}
