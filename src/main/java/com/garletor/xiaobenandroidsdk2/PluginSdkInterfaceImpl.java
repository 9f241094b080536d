/*
 * Implements ISdkInterface by forwarding each call, with the same arguments, to the same-named
 * static method on FulibaoSdkOnMainThread. The one renamed target is showBindAccountWindow, which
 * calls showBindAccountWindowView. The class holds no fields, so any state lives behind
 * FulibaoSdkOnMainThread and instances are interchangeable. XiaobenSdk uses it when the factory
 * returns this type for SdkConfig.sdkType.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;

import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.IBindAccountResult;
import com.garletor.xiaobenandroidsdk.IBsjInitCallBackListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK接口插件版本的实现
 */
public class PluginSdkInterfaceImpl implements ISdkInterface {
    public void init(Context context) {
        // The plain form gives no init callback; only the two-argument form carries a listener.
        FulibaoSdkOnMainThread.init(context);
    }

    @Override
    public void init(Context context, IBsjInitCallBackListener bsjInitCallBackListener) {
        // The listener is passed on untouched, so FulibaoSdkOnMainThread decides when onfinish or
        // onFaild fires.
        FulibaoSdkOnMainThread.init(context, bsjInitCallBackListener);
    }

    @Override
    public void showRegistWindow(Activity mAc, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showRegistWindow(mAc, loginResult);
    }

    @Override
    public void showFindPwdWindow(Activity mAc, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showFindPwdWindow(mAc, loginResult);
    }

    public void showLoginWindow(Activity mAc, ILoginResult loginResult) {
        // Unlike the web implementation, login here is left wholly to FulibaoSdkOnMainThread, with
        // loginResult passed straight to it.
        FulibaoSdkOnMainThread.showLoginWindow(mAc, loginResult);
    }

    public void closeLoginWindow() {
        FulibaoSdkOnMainThread.closeLoginWindow();
    }

    public void closePayWindow() {
        FulibaoSdkOnMainThread.closePayWindow();
    }

    public void pay(Activity mAc, Map<String, String> params, IPayResult payListener) {
        // params goes on whole, so every key the caller put in the map reaches
        // FulibaoSdkOnMainThread.pay.
        FulibaoSdkOnMainThread.pay(mAc, params, payListener);
    }

    public void clearAutoLogin(Context mContext,boolean showpwd) {
        // Both the context and the showpwd flag go to FulibaoSdkOnMainThread, which decides what
        // stored login data is cleared.
        FulibaoSdkOnMainThread.clearAutoLogin(mContext,showpwd);
    }

    public void logoff(Context mAc) {
        FulibaoSdkOnMainThread.logoff(mAc);
    }

    public void createFloatButton(Activity mAc, BsjFloatWindowCallbackListener bsjFloatWindowCallbackListener) {
        FulibaoSdkOnMainThread.createFloatButton(mAc,bsjFloatWindowCallbackListener);
    }

    public void showFloatButton(int x, int y) {
        // Coordinates are forwarded as given, with no clamping or conversion here.
        FulibaoSdkOnMainThread.showFloatButton(x, y);
    }

    public void hideFloatButton() {
        FulibaoSdkOnMainThread.hideFloatButton();
    }

    public void destroyNoticeWindow() {
        // XiaobenSdk.destroyFloatButton lands here, so destroying the float button is handled as
        // destroyNoticeWindow.
        FulibaoSdkOnMainThread.destroyNoticeWindow();
    }

    public void exitSDK(Activity mAc, BsjSdkExitListener exitSDKCallBackListener) {
        FulibaoSdkOnMainThread.exitSDK(mAc, exitSDKCallBackListener);
    }

    @Override
    public void paySuccess(Activity mAc) {
        FulibaoSdkOnMainThread.paySuccess(mAc);
    }

    @Override
    public void showPayTypeWindow(Activity mContext, IPayClick payClick,PayChannel payChannel,IPayResult payResult) {
        FulibaoSdkOnMainThread.showPayTypeWindow(mContext, payClick,payChannel,payResult);
    }

    @Override
    public void showLoginChooseWindow(Activity mContext, ILoginResult loginResult, List<HashMap<String, String>> list) {
        // list has the same List<HashMap<String,String>> shape as the list field in
        // VisitorLogin.UserData.
        FulibaoSdkOnMainThread.showLoginChooseWindow(mContext, loginResult, list);
    }

    // 绑定账号
    @Override
    public void showBindAccountWindow(Activity mContext, IBindAccountResult resultListener) {
        // The only method whose target name differs from its own.
        FulibaoSdkOnMainThread.showBindAccountWindowView(mContext, resultListener);
    }

    // 切换帐号
    @Override
    public void changeAccount(Activity mContext, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.changeAccount(mContext, loginResult);
    }
}
