/*
 * Two Robolectric tests drive the SDK's own activities directly. The pay test uses a local
 * SdkServer that records requests. A click with no active network must only show a toast and send
 * nothing. Once the network is back, each of three buttons must send one pre-sign request over TLS
 * whose paydata ends with that button's channel code. The web view test opens the page activity
 * with a url extra and checks which page is loaded. It then drags the close button with synthetic
 * touch events to show that a drag moves it without closing, while a plain tap finishes the
 * activity.
 */
package com.garletor;

import static com.garletor.XiaobenTestKit.idle;
import static com.garletor.XiaobenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.garletor.activity.PayActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SdkServer;
import sdkserver.XiaobenPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiaobenActivitiesTest {

    @Test
    public void payActivityNeedsANetworkThenEachButtonPreSignsAndHandsOnTheOrder() throws Exception {
        // The server is stopped in the finally block, so a failing assertion still releases it
        // before the next test starts.
        SdkServer server = SdkServer.start();
        try {
            PayActivity activity = Robolectric.setupActivity(PayActivity.class);
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network info is kept so it can be restored after the offline check.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With a null active network, the activity sees no connection when a pay button is
            // clicked.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            activity.findViewById(ResourceUtils.getIdId(activity, "bsj_btn_Weixin")).performClick();
            assertEquals("请检查网络连接状态", ShadowToast.getTextOfLatestToast());
            // Pending main-thread work is run first, so an empty request list shows that the
            // offline click stopped before any network call.
            idle();
            assertTrue(server.requests.isEmpty());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            String[] buttons = {"bsj_btn_Weixin", "bsj_btn_qq", "bsj_btn_bank"};
            // The two arrays are paired by index: button i must produce paydata ending in
            // "&payChannelType=" plus channels[i], for example 13 for the first button.
            String[] channels = {"13", "25", "11"};
            for (int i = 0; i < buttons.length; i++) {
                // The toast count is taken before the click, so the wait ends only on a toast from
                // this click and not on one left from the previous round.
                int toasts = ShadowToast.shownToastCount();
                activity.findViewById(ResourceUtils.getIdId(activity, buttons[i])).performClick();
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("onIpaynowTransResult:交易状态:取消", ShadowToast.getTextOfLatestToast());
                // last returns the newest request on the pre-sign path, which is the one this
                // click just sent.
                SdkServer.Request preSign = server.last(XiaobenPayRoutes.PRESIGN_PATH);
                assertEquals("posp.ipaynow.cn", preSign.host);
                assertTrue(preSign.tls);
                assertTrue(preSign.fields.get("paydata").endsWith("&payChannelType=" + channels[i]));
            }
            // Three requests means exactly one per button, with none from the offline click.
            assertEquals(3, server.requests.size());
        } finally {
            server.stop();
        }
    }

    /**
     * Both the down time and the event time are set to now, with meta state 0, and the event goes
     * straight to the given view at the given coordinates.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void webViewActivityLoadsTheUrlMovesTheCloseButtonOnADragAndClosesOnATap() {
        String url = "http://h5.gamevendor.example/notice.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(ResourceUtils.getIdId(activity, "bsj_webview"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The main looper clock is advanced one second so that delayed main-thread work has run
        // before the close button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View close = activity.findViewById(ResourceUtils.getIdId(activity, "bsj_close"));
        assertTrue(close.isShown());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The close button starts flush with the right edge of the screen.
        assertEquals(screen.widthPixels, close.getRight());
        int left = close.getLeft();
        int top = close.getTop();
        touch(close, MotionEvent.ACTION_DOWN, 100, 100);
        touch(close, MotionEvent.ACTION_MOVE, 60, 130);
        // Going from down (100,100) to move (60,130) gives dx = -40 and dy = +30, and the button
        // must shift by that same amount.
        assertEquals(left - 40, close.getLeft());
        assertEquals(top + 30, close.getTop());
        // A move far below the screen must be clamped so that the button's bottom sits exactly on
        // the screen height.
        touch(close, MotionEvent.ACTION_MOVE, 100, 100000);
        assertEquals(screen.heightPixels, close.getBottom());
        touch(close, MotionEvent.ACTION_UP, 100, 100000);
        // Releasing the finger after a drag must not close the activity.
        assertFalse(activity.isFinishing());

        // A down and an up at the same point, with no move in between, count as a tap, and a tap
        // finishes the activity.
        touch(close, MotionEvent.ACTION_DOWN, 70, 70);
        touch(close, MotionEvent.ACTION_UP, 70, 70);
        assertTrue(activity.isFinishing());
    }
}
