/*
 * Static entry point the game calls. The init methods pick an ISdkInterface implementation from
 * SdkConfig.sdkType through FulibaoSdkOnMainThreadFactory, and most other methods wrap their call
 * on that object in a Runnable handed to UIKit.runOnMainThreadAsync. A few calls skip sdkInterface
 * and go straight to FulibaoSdkOnMainThread statics, updatePlayerInfo calls AccountManager
 * directly, and CheckVesion feeds UpdateChecker. init must come first, because sdkInterface is
 * assigned only inside init's runnable. Every method is void, so results reach the caller only
 * through the listener it passes in.
 */
package com.garletor.xiaobenandroidsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garletor.core.AccountManager;
import com.garletor.core.SdkConfig;
import com.garletor.update.UpdateChecker;
import com.garletor.update.model.UpdateInfo;
import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.utils.UIKit;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThreadFactory;
import com.garletor.xiaobenandroidsdk2.ISdkInterface;

import java.util.Map;

/**
 * 对外的openSdk
 */
public class XiaobenSdk {
    /**
     * Assigned only in the two init runnables, and each init call replaces the previous instance.
     * Every delegating method below dereferences it, so it stays null until an init runnable has
     * run.
     */
    private static ISdkInterface sdkInterface;

    //初始化
    public static void init(final Context context) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // Creation and init share one runnable, so sdkInterface is never assigned without
                // being initialised straight after.
                sdkInterface = FulibaoSdkOnMainThreadFactory.create(SdkConfig.sdkType);
                sdkInterface.init(context);
            }
        });
    }

    //初始化
    public static void init(final Context context, final IBsjInitCallBackListener listener) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface = FulibaoSdkOnMainThreadFactory.create(SdkConfig.sdkType);
                // The only init form that gives the caller a callback for the init outcome.
                sdkInterface.init(context, listener);
            }
        });
    }

    //显示登录框
    public static void showLoginWindow(final Activity activity, final ILoginResult loginResult) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // The login outcome comes back only through loginResult; in web mode this opens a
                // page dialog rather than a native window.
                sdkInterface.showLoginWindow(activity, loginResult);
            }
        });
    }

    //关闭登陆框
    public static void closeLoginWindow() {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface.closeLoginWindow();
            }
        });
    }

    public static void closePayWindow() {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface.closePayWindow();
            }
        });
    }

    //支付sdk
    public static void pay(final Activity ac, final Map<String, String> map, final IPayResult payResult) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // map carries the order fields. The web implementation reads its amount and
                // gameServerId keys, while the plugin implementation passes the map on as is.
                sdkInterface.pay(ac, map, payResult);
            }
        });
    }

    //清理自动登录数据
    public static void clearAutoLoign(final Context mContext,final boolean showpwd) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // showpwd chooses how much is wiped; in web mode true clears both the stored id
                // and the password, and false clears only the password.
                sdkInterface.clearAutoLogin(mContext,showpwd);
            }
        });
    }

    //用户退出登录
    public static void logoff(final Context mContext) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface.logoff(mContext);
            }
        });
    }

    //保存后台后的appkaykey
    public static void setAppKeyInfo(final String appId, final String appKey) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // Goes straight to FulibaoSdkOnMainThread instead of through sdkInterface, so it
                // does not depend on init having run; the same holds for setDebugMode, paySuccess
                // and the pay-password methods.
                FulibaoSdkOnMainThread.setAppKeyInfo(appId, appKey);
            }
        });
    }

    //是否开启debug
    public static void setDebugMode(final Boolean mDebugMode) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                FulibaoSdkOnMainThread.setDebugMode(mDebugMode);
            }
        });
    }

    //创建悬浮按钮
    public static void createFloatButton(final Activity mContext, final BsjFloatWindowCallbackListener callbackListener) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface.createFloatButton(mContext, callbackListener);
            }
        });
    }

    //显示悬浮按钮
    public static void showFloatButton(final int x, final int y) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // x and y are passed through unchanged to the implementation's showFloatButton.
                sdkInterface.showFloatButton(x, y);
            }
        });
        // Runs on the caller's thread, outside the runnable, so it logs the request rather than
        // the result.
        Log.e("XiaobenSdk",    "showFloatButton.........");
    }

    //隐藏悬浮按钮
    public static void hideFloatButton() {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                sdkInterface.hideFloatButton();
            }
        });
    }

    //销毁悬浮按钮
    public static void destroyFloatButton() {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // Destroying the button maps to the interface's destroyNoticeWindow, not to a
                // float-button method.
                sdkInterface.destroyNoticeWindow();
            }
        });
    }

    public static void updatePlayerInfo(int serverId, String gameserverName, String gameRoleId,String gameExtraData) {
        // Not posted through UIKit: AccountManager is called on the caller's thread, and
        // sdkInterface is not touched, so this needs no init.
        AccountManager.getInstance().updatePlayerInfo(serverId, gameserverName, gameRoleId, gameExtraData);
    }


    public static void exitSDK(final Activity mContext, final BsjSdkExitListener mListener) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // mListener is passed on so the implementation can report the exit outcome back to
                // the caller.
                sdkInterface.exitSDK(mContext, mListener);
            }
        });
    }

    public static void paySuccess(final Activity activity) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                FulibaoSdkOnMainThread.paySuccess(activity);
            }
        });
    }

    public static void showPyaPwdWindow(final Activity activity, final IPayInputPwdOver payInputPwdOver) {

        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                FulibaoSdkOnMainThread.showPayPwdWindow(activity, payInputPwdOver);
            }
        });

    }

    public static void closePayPwdWindow() {

        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                FulibaoSdkOnMainThread.closePayPwdWindow();
            }
        });

    }

    public static void showPayTypeWindow(final Activity activity, final IPayClick payClick, final PayChannel payChannel, final IPayResult payResult) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // All four arguments pass through; both implementations hand them to
                // FulibaoSdkOnMainThread.showPayTypeWindow.
                sdkInterface.showPayTypeWindow(activity, payClick, payChannel, payResult);
            }
        });
    }

    // 绑定账号
    public static void bindAccount(final Activity activity, final IBindAccountResult resultListener) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // Maps to the interface's showBindAccountWindow; the outcome is reported as a code
                // and msg through onIBindAccountResult.
                sdkInterface.showBindAccountWindow(activity, resultListener);
            }
        });

    }

    public static void changeAccount(final Activity activity, final ILoginResult resultListener) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                // Switching accounts reports through an ILoginResult, the same listener type that
                // login uses.
                sdkInterface.changeAccount(activity, resultListener);
            }
        });

    }

    public static void CheckVesion(Activity activity){
        // Builds a fixed update descriptor (name 1.0.3, code 103) locally instead of fetching one,
        // then hands it to UpdateChecker with the activity.
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setVersionName("1.0.3");
        updateInfo.setVersionCode(103);
        // Appending System.currentTimeMillis as Time gives each call a distinct download URL.
        updateInfo.setDownloadUrl("https://203.0.113.9:8080/boygirl/downloadApk?ChannelId=100000&Time="+ System.currentTimeMillis());
        UpdateChecker.checkUpdate(activity,updateInfo);

    }
}
