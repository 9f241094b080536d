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
 * SDK接口
 */
public interface ISdkInterface {

    /**
     * 初始化接口
     * @param context
     * @param bsjInitCallBackListener
     */
    void init(Context context,IBsjInitCallBackListener bsjInitCallBackListener);
    /**
     * 初始化接口
     * @param context
     */
    void init(final Context context);
    /**
     * 注册接口
     * @param mAc
     * @param loginResult
     */
    void showRegistWindow(Activity mAc,ILoginResult loginResult);
    /**
     * 找回密码
     * @param mAc
     * @param loginResult
     */
    void showFindPwdWindow(Activity mAc,ILoginResult loginResult);
    /**
     * 登陆接口
     * @param mAc
     * @param loginResult
     */
    void showLoginWindow(Activity mAc,ILoginResult loginResult);
    /**
     * 关闭登陆界面
     */
    void closeLoginWindow ();
    /**
     * 关闭支付界面
     */
    void closePayWindow();
    /**
     * 支付接口
     * @param mAc
     * @param params
     * @param payResult
     */
    void pay(Activity mAc, Map<String, String> params, IPayResult payResult);
    /**
     * 自动登陆数据清理
     */
    void clearAutoLogin(Context context,boolean showpwd);
    /**
     * 用户当前登录数据清理
     * @param mAc
     */
    void logoff(Context mAc);
    /**
     * 初始化悬浮窗
     */
    void createFloatButton(Activity mAc, BsjFloatWindowCallbackListener bsjFloatWindowCallbackListener);
    /**
     * 显示悬浮窗
     */
    void showFloatButton(int x, int y);
    /**
     * 关闭悬浮窗
     */
    void hideFloatButton ();
    /**
     * 销毁悬浮窗
     */
    void destroyNoticeWindow ();
    /**
     * sdk退出动作
     * @param mAc
     * @param exitSDKCallBackListener
     */
    void exitSDK (Activity mAc, BsjSdkExitListener exitSDKCallBackListener);
    //支付确认
    void paySuccess (Activity mAc);
    /**
     * 显示支付方式界面
     * @param mContext
     * @param payClick
     */
    void showPayTypeWindow (Activity mContext,IPayClick payClick,PayChannel payChannel,IPayResult payResult);
    /**
     * 显示登录选择界面
     * @param mContext
     * @param loginResult
     */
    void showLoginChooseWindow(Activity mContext, ILoginResult loginResult, List<HashMap<String,String>> list);

    // 绑定账号
    void showBindAccountWindow(Activity mContext, IBindAccountResult resultListener);

    // 切换帐号
    void changeAccount(Activity mContext, ILoginResult loginResult);
}
