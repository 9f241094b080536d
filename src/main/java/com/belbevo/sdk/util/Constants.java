/*
 * Holds the fixed strings the SDK shares: server endpoint addresses for the floating menu, login,
 * registration, payment, gifts and notices, the key names for saved settings and login details,
 * and the Android resource type names. Every member is a static final String, so nothing here has
 * state or a call order; callers read the values directly.
 */
package com.belbevo.sdk.util;

/**
 * All fields are compile-time String constants, so Java copies their values into the classes that
 * use them, and changing one means rebuilding those classes too.
 */
public class Constants {
	public static final String URL_Float_BBS = "https://bbs.game-portal.example/forum.php";
	/**
	 * These four floating-menu pages share the cysdkfloat path on the API host, while the forum
	 * page above sits on a different host.
	 */
	public static final String URL_Float_USER = "https://api.sdk-host.example/cysdkfloat/user.php";
	public static final String URL_Forgetpwd = "https://api.sdk-host.example/cysdkfloat/forgetpwd.php";
	public static final String URL_Float_Gift = "https://api.sdk-host.example/cysdkfloat/giftList.php";
	public static final String URL_Float_Kefu = "https://api.sdk-host.example/cysdkfloat/kefu.php";
	public static final String URL_Game_Leyou = "http://www.game-portal.example/";//乐游网
	
	public static final String URL_DY_USER_LOGIN = "https://api.sdk-host.example/login.php";//登录
	/**
	 * This holds the same address as CHANNEL_LOGIN_CHECK, but the two are separate constants, so
	 * editing one leaves the other unchanged.
	 */
	public static final String URL_USER_LOGIN = "https://api.sdk-host.example/extend/login.php";
	public static final String URL_USER_REGISTER = "https://api.sdk-host.example/registernew.php";
	public static final String URL_USER_ONKEY2REGISTER = "https://api.sdk-host.example/oneRegister.php";
	public static final String URL_USER_VERIFYCODE ="https://api.sdk-host.example/smsVerifyCode.php";
	public static final String URL_USER_EXPLAIN = "https://api.sdk-host.example/pay_des.html";
	public static final String URL_USER_AGREMENT = "https://api.sdk-host.example/xieyi.html";
	public static final String URL_USER_LOGIN_OUT = "https://api.sdk-host.example/logout.php";
	/**
	 * The two ttbpay entries share a sub-path, so moving that service means editing both.
	 */
	public static final String URL_USER_PAYTTB="https://api.sdk-host.example/ttbpay/getTTB.php";
	public static final String URL_USER_CHAGETTB="https://api.sdk-host.example/ttbpay/ttbnew.php";
	public static final String URL_SET_GAMEROLE_INFO = "https://api.sdk-host.example/roleinfo.php";
	
	
	/**
	 * These are key names rather than endpoints, and their five values are all different, so no
	 * two entries overwrite each other.
	 */
	public static final String ISFIRST_INSTALL = "isfirst_install_config";
	public static final String ISQUICK_LOGIN = "isquick_login_config";
	public static final String CONFIG = "config";

	public static final String LOGIN_USER_USERNAME = "login_user_username";
	public static final String LOGIN_USER_PWD = "login_user_pwd";

	public static final String URL_QUERY_PAY_DISCOUNT = "https://api.sdk-host.example/queryPayDiscountAmount.php";
	public static final String URL_GET_CHARGERCHANNEL = "https://api.sdk-host.example/getPayWay.php";//支付渠道
	public static final String URL_GET_GAMEGIFT = "https://api.sdk-host.example/getGiftCode.php";
	public static final String URL_IS_GETGIFT = "https://api.sdk-host.example/queryGift.php";
	public static final String URL_GAMEDTAIL_MSG = "https://api.sdk-host.example/getGameDetail.php";
	public static final String URL_GETSERVICE_TELANDQQ = "https://api.sdk-host.example/getKefu.php";
	public static final String URL_GAMEGIFT_ITEM = "https://api.sdk-host.example/getGiftList.php";
	public static final String URL_PUSH_CONTENT = "https://api.sdk-host.example/queryAd.php";
	// 登录校验接口
	public static final String CHANNEL_LOGIN_CHECK = "https://api.sdk-host.example/extend/login.php";
	// 统一支付下单
	public static final String URL_UNIFIED_ORDER_PAY = "https://api.sdk-host.example/extend/unifiedorder.php";

	public static final String URL_CHANGEL_VERSION = "https://api.sdk-host.example/queryChannelVersion.php";
	public static final String URL_IMSI_USERINFO = "https://api.sdk-host.example/searchUserBuImeil.php";

	public static final String URL_ORDER_SEARCH = "https://api.sdk-host.example/payRecords_page.php";

	public static final String URL_SDK_NOTICE = "https://api.sdk-host.example/queryNotify.php";
	
	/**
	 * This path is nested two levels under ypay, unlike the flat endpoints around it.
	 */
	public static final String URL_STATE_ORDER_SERCH = "https://api.sdk-host.example/ypay/nobankcard/search_orderid.php";

	public static final String URL_SWITCH_ACCOUNT_REGISTER = "https://api.sdk-host.example/switchregister.php";//切换账号注册
	public static final String URL_SWITCH_ACCOUNT_LOGIN = "https://api.sdk-host.example/switchlogin.php";//切换账号登录

	
	/**
	 * These strings match Android's resource type names. Because they are static constants, they
	 * are read as Constants.Resource.X, and no instance of the inner class is needed.
	 */
	public final class Resource {
		public static final String STYLE = "style";
		public static final String COLOR = "color";
		public static final String ID = "id";
		public static final String LAYOUT = "layout";
		public static final String ANIM = "anim";
		public static final String DRAWABLE = "drawable";
	}
}
