/*
 * Shows a draggable floating button in a system overlay window that expands into one of two
 * mirrored menus, whose items open web pages or a logout dialog. getInstance creates a single
 * instance that inflates the layout, adds it to the WindowManager and wires the touch and click
 * listeners. The window params, window manager and layout are static, so the static hide, show and
 * remove methods reach the same window. Dragging moves the window, and releasing snaps it to the
 * nearer edge and records that side in floatPosition. That side later picks which menu opens and
 * which edge icon appears when the handler's four-second timeout collapses everything.
 */
package com.belbevo.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarotia.sdk.utils.DyLog;
import com.belbevo.sdk.YTAppService;
import com.belbevo.sdk.domain.OnUserOutListener;
import com.belbevo.sdk.domain.ResultCode;
import com.belbevo.sdk.util.DialogUtil;
import com.belbevo.sdk.util.DimensionUtil;
import com.belbevo.sdk.util.GetDataImpl;
import com.belbevo.sdk.util.MResource;
import com.belbevo.sdk.util.Md5Util;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FloatViewImpl {
	protected static final String TAG = "FloatActivity";

	private static WindowManager.LayoutParams wmParams;
	private static WindowManager mWindowManager;
	private Context mContext;
	private static WeakReference<Context> mActivityContext;
	private static RelativeLayout mFloatLayout;

	public static OnUserOutListener userOutListener;

	/**
	 * Singleton; removeFloat sets it back to null, so the next getInstance call builds and adds a
	 * fresh window.
	 */
	private static FloatViewImpl instance = null;

	private ImageView mFloatView;
	private RelativeLayout.LayoutParams params;

	private LinearLayout item_lay;
	private LinearLayout r_item_lay;

	private ImageView float_item_id;
	private ImageView r_float_item_id;
	private ImageView iv_gift;
	private ImageView r_iv_gift;

	private LinearLayout float_item_user_lay;
	private LinearLayout float_item_gift_lay;
	private LinearLayout float_item_server_lay;
	private LinearLayout float_item_bbs_lay;
	private LinearLayout float_item_user_out;

	private LinearLayout r_float_item_user_lay;
	private LinearLayout r_float_item_gift_lay;
	private LinearLayout r_float_item_server_lay;
	private LinearLayout r_float_item_bbs_lay;
	private LinearLayout r_float_item_user_out;

	private LayoutInflater inflater;
	// 列表项是否可见
	private boolean isItemLayVisible = false;
	private boolean isShow = false;
	private boolean isExist = false;
	private int mWidth;
	private int mHeight;
	private int mStatusHeight;
	private int density = 0;
	public static boolean float_logout_visible = false; // 是否显示退出悬浮按钮

	/**
	 * "right" pairs with wmParams.x = 0 under right gravity, and "left" pairs with x = mWidth; the
	 * menu choice and timeout icon both read this value.
	 */
	private static String floatPosition = "right"; // 悬浮球位置状态

	boolean isOne = true;
	private float downX, downY; // 按下时的位置

	/**
	 * The views and window manager are bound to the application context; the caller's context is
	 * kept only weakly, in getInstance.
	 */
	private FloatViewImpl(Context context) {
		init(context.getApplicationContext());
	}

	/**
	 * Only the first call constructs and adds the window, but every call replaces the weak
	 * activity context that the logout dialog later uses.
	 */
	public synchronized static FloatViewImpl getInstance(Context context) {
		if (instance == null) {
			instance = new FloatViewImpl(context);
		}
		mActivityContext = new WeakReference<Context>(context);
		return instance;
	}

	protected void init(Context context) {
		this.mContext = context;
		createFloatView();
	}

	private void createFloatView() {
		// wmParams is static and created once, so the last dragged position survives removeFloat
		// and is reused by the next instance.
		if (wmParams == null) {
			wmParams = new WindowManager.LayoutParams();
			wmParams.x = 0;
			wmParams.y = 0;
		}

		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);
		// 设置window type
		wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// Not being focusable leaves key input with the app underneath, and watching outside
		// touches delivers the ACTION_OUTSIDE events handled by the layout listener below.
		wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗显示的停靠位置
		wmParams.gravity = Gravity.RIGHT | Gravity.CENTER;

		// Screen size and status bar height are captured once here and feed the drag coordinate
		// math.
		mWidth = DimensionUtil.getWidth(mContext);
		mHeight = DimensionUtil.getHeight(mContext);
		mStatusHeight = getStatusHeight(mContext);

		DyLog.msg("X:" + wmParams.x + ", Y:" + wmParams.y);
		// 设置悬浮窗的长得宽
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "dysdk_float_layout"), null);

		mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch anywhere outside the window collapses both menus and restarts the
				// timeout; returning false leaves the event unconsumed.
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					r_item_lay.setVisibility(View.GONE);
					item_lay.setVisibility(View.GONE);
					isItemLayVisible = false;
					resetTime();
				}
				return false;
			}
		});

		mWindowManager.addView(mFloatLayout, wmParams);
		// Views are bound only after the layout is attached, and resetTime then schedules the
		// first collapse, which swaps the full icon for the edge icon.
		init();
		resetTime();
	}

	private void init() {
		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
		params = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();

		item_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "item_lay"));
		r_item_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_item_lay"));

		float_item_id = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_id"));
		r_float_item_id = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_id"));

		iv_gift = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_gift"));
		r_iv_gift = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_iv_gift"));

		// The gift icon is red while a gift can be claimed; each tap on the main button repeats
		// this check, so the icon tracks the flag.
		if (YTAppService.isCanGetGift) {
			iv_gift.setImageResource(MResource.getIdByName(mContext,
					"drawable", "dysdk_float_gift_bg_red"));
			r_iv_gift.setImageResource(MResource.getIdByName(mContext,
					"drawable", "dysdk_float_gift_bg_red"));
		} else {
			iv_gift.setImageResource(MResource.getIdByName(mContext,
					"drawable", "dysdk_float_gift_bg"));
			r_iv_gift.setImageResource(MResource.getIdByName(mContext,
					"drawable", "dysdk_float_gift_bg"));
		}

		float_item_user_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
		float_item_bbs_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_bbs_lay"));
		
		float_item_user_out = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_out"));
		// The static flag is read only here, so changing float_logout_visible later affects only a
		// newly created instance.
		float_item_user_out.setVisibility(float_logout_visible ? View.VISIBLE:View.GONE);

		r_float_item_user_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_user_lay"));
		r_float_item_gift_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_gift_lay"));
		r_float_item_server_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_server_lay"));
		r_float_item_bbs_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_bbs_lay"));
		
		r_float_item_user_out = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "r_float_item_user_out"));
		r_float_item_user_out.setVisibility(float_logout_visible ? View.VISIBLE:View.GONE);

		// Measuring with unspecified specs fills in mFloatView's measured size before any layout
		// pass, which the drag and snap formulas need.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mFloatView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw down coordinates are kept so that release can tell a drag from a tap.
					downX = event.getRawX();
					downY = event.getRawY();

					// Cancels any pending timeout and restores the full icon while the finger is
					// down.
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.removeMessages(MENU_TIMEOUT);
							mFloatView.setImageResource(MResource.getIdByName(
									mContext, "drawable", "dysdk_fload"));
						}
					});

					break;
				// With right gravity, x counts inward from the right edge; mWidth 1080, rawX 300
				// and a 100 px button give x = 1080 - 300 - 50 = 730, which centres the button
				// under the finger.
				case MotionEvent.ACTION_MOVE:
					// 设置window的透明度
					wmParams.alpha = 10;
					
					// 更新坐标
					wmParams.x = mWidth
							- (int) event.getRawX()
							- mFloatView.getMeasuredWidth() / 2;
					// The vertical centre gravity makes y an offset from mid-screen; rawY 1000,
					// status 60, mHeight 1920 and a 100 px button give 1000 + 30 - 960 - 50 = 20.
					wmParams.y = (int) event.getRawY()
							+ mStatusHeight / 2
							- mHeight / 2
							- mFloatView.getMeasuredHeight() / 2;
					System.out.println("wmParams.x" + wmParams.x);
					// 刷新
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					break;

				case MotionEvent.ACTION_UP:
					item_lay.setVisibility(View.GONE);
					r_item_lay.setVisibility(View.GONE);

					// 松手后贴靠到较近的一侧
					if ((int) event.getRawX() + mFloatView.getMeasuredWidth() / 2 < mWidth / 2) {
						// Reached when the button centre is left of mid-screen, e.g. rawX 400 with
						// a 100 px button gives 450 < 540 for mWidth 1080; x = mWidth pushes the
						// window to the left edge.
						wmParams.x = mWidth;
						floatPosition = "left";
					} else {
						wmParams.x = 0;
						floatPosition = "right";
					}

					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					// Each release pushes the collapse four seconds out from now.
					resetTime();
					// 拖动后松手不算点击
					if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
						// A move beyond the touch slop becomes a cancel, so the view's own click
						// handling does not turn a drag into a tap on the button.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
					break;
				default:
					break;
				}
				// Returning false lets the ImageView's default handling see the event, which is
				// what raises onClick for a real tap.
				return false;
			}
		});

		// One shared listener serves the button and every item on both menus, dispatching by view
		// id.
		mFloatView.setOnClickListener(onclick);

		float_item_id.setOnClickListener(onclick);
		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		float_item_bbs_lay.setOnClickListener(onclick);
		float_item_user_lay.setOnClickListener(onclick);
		float_item_user_out.setOnClickListener(onclick);
		
		r_float_item_id.setOnClickListener(onclick);
		r_float_item_gift_lay.setOnClickListener(onclick);
		r_float_item_server_lay.setOnClickListener(onclick);
		r_float_item_bbs_lay.setOnClickListener(onclick);
		r_float_item_user_lay.setOnClickListener(onclick);
		r_float_item_user_out.setOnClickListener(onclick);

	}
	
	/**
	 * Removing any pending message first keeps at most one timeout queued, so repeated calls only
	 * postpone it.
	 */
	private void resetTime() {
		handler.removeMessages(MENU_TIMEOUT);
		handler.sendMessageDelayed(handler.obtainMessage(MENU_TIMEOUT), 4000);
	}
	
	private final int MENU_TIMEOUT = 0x1;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so getInstance
	 * must run on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENU_TIMEOUT:
				// 超时收起菜单，并切换为贴边图标
				if (mWindowManager != null && mFloatLayout != null) {
					item_lay.setVisibility(View.GONE);
					r_item_lay.setVisibility(View.GONE);
					isItemLayVisible = false;

					// The icon depends on both the snapped side and the gift flag, giving four
					// combinations.
					if (floatPosition.equals("right")) {
						if (YTAppService.isCanGetGift) {
							mFloatView.setImageResource(MResource.getIdByName(
									mContext, "drawable",
									"dysdk_fload_right_red"));
						} else {
							mFloatView.setImageResource(MResource.getIdByName(
									mContext, "drawable",
									"dysdk_fload_right"));
						}
					} else {
						if (YTAppService.isCanGetGift) {
							mFloatView.setImageResource(MResource.getIdByName(
									mContext, "drawable",
									"dysdk_fload_left_red"));
						} else {
							mFloatView.setImageResource(MResource.getIdByName(
									mContext, "drawable",
									"dysdk_fload_left"));
						}
					}
				}
				break;
			}
		}
	};
	

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the button toggles the menu: a right-docked button opens item_lay, otherwise
			// r_item_lay opens, and closing always hides both.
			if (v.getId() == mFloatView.getId()) {
				if (!isItemLayVisible) {
					if (floatPosition.equals("right")) {
						item_lay.setVisibility(View.VISIBLE);
					} else {
						r_item_lay.setVisibility(View.VISIBLE);
					}
					isItemLayVisible = true;

				} else {
					item_lay.setVisibility(View.GONE);
					r_item_lay.setVisibility(View.GONE);
					isItemLayVisible = false;
				}
				if (YTAppService.isCanGetGift) {
					iv_gift.setImageResource(MResource.getIdByName(
							mContext, "drawable", "dysdk_float_gift_bg_red"));
					r_iv_gift.setImageResource(MResource.getIdByName(
							mContext, "drawable", "dysdk_float_gift_bg_red"));
				} else {
					iv_gift.setImageResource(MResource.getIdByName(
							mContext, "drawable", "dysdk_float_gift_bg"));
					r_iv_gift.setImageResource(MResource.getIdByName(
							mContext, "drawable", "dysdk_float_gift_bg"));
				}

			} else if (v.getId() == float_item_id.getId()
					|| v.getId() == r_float_item_id.getId()) {
				item_lay.setVisibility(View.GONE);
				r_item_lay.setVisibility(View.GONE);
				
			} else if (v.getId() == float_item_user_lay.getId() ||
					v.getId() == r_float_item_user_lay.getId()) { // 用户中心

				// The window is hidden, not removed, before the page opens, and stays hidden until
				// ShowFloat runs.
				hidFloat();
				web("用户中心", url("https://api.sdkhost.example/cysdkfloat/user.php"));

			} else if (v.getId() == float_item_gift_lay.getId()
					|| v.getId() == r_float_item_gift_lay.getId()) { // 领取礼包

				hidFloat();
				web("福利中心", url("https://api.sdkhost.example/cysdkfloat/giftList.php"));

			} else if (v.getId() == float_item_server_lay.getId()
					|| v.getId() == r_float_item_server_lay.getId()) { // 客服中心

				hidFloat();
				// Unlike the other pages, this address is passed as is, without the signed query
				// that url() appends.
				web("客服中心", "https://api.sdkhost.example/cysdkfloat/kefu.php");

			} else if (v.getId() == float_item_bbs_lay.getId()
					|| v.getId() == r_float_item_bbs_lay.getId()) { // 平台论坛

				hidFloat();
				web("论坛", url("https://bbs.sdkhost.example/forum.php"));

			} else if (v.getId() == float_item_user_out.getId()
					|| v.getId() == r_float_item_user_out.getId()) { // 退出登录
				hidFloat();
				// The dialog is given the activity context from the most recent getInstance call,
				// not the application context.
				DialogUtil.logoutDialog(mActivityContext.get(), new DialogUtil.logoutListener() {
					
					@Override
					public void logout() {
						// Returns early when nobody is logged in or a logout request is already
						// running.
						if (YTAppService.userinfo == null || isLogouting) {
							return;
						}
						
						new AsyncTask<Void, Void, Void>() {
							ResultCode resultcode = new ResultCode();
							@Override
							protected Void doInBackground(Void... params) {
								// The flag is set inside the background task, and the request body
								// comes from the current user's logout JSON.
								isLogouting = true;
								JSONObject json = YTAppService.userinfo.outInfoToJson();
								resultcode = GetDataImpl.getInstance(mContext).loginOut(json.toString());
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								isLogouting = false;
								// Only code 1 counts as success; it clears the login state,
								// removes the window and notifies the optional listener, and any
								// other code reports failure.
								if (resultcode.code == 1) {
									YTAppService.isLogin = false;
									YTAppService.userinfo = null;
									removeFloat();
									if (userOutListener != null) {
										userOutListener.useroutSuccess(1, "用户退出登录成功");
									}
								} else {
									if (userOutListener != null) {
										userOutListener.useroutFail(-1, "用户退出登录失败");
									}
								}
							}
						}.execute();
					}
					
					@Override
					public void gift() {
						hidFloat();
						web("福利中心", url("https://api.sdkhost.example/cysdkfloat/giftList.php"));
					}
					
					@Override
					public void dismiss() {
						// Closing the dialog brings back the window that was hidden before it
						// opened.
						ShowFloat();
					}
					
					@Override
					public void bbs() {
						hidFloat();
						web("论坛", url("https://bbs.sdkhost.example/forum.php"));
					}
				});
			}
		}
	};

	/**
	 * True while a logout request is in flight; the dialog's logout callback checks it before
	 * starting another.
	 */
	private boolean isLogouting;

	/**
	 * 隐藏悬浮框
	 */
	public static void hidFloat() {
		// Only changes visibility; the window stays attached to the WindowManager, so ShowFloat
		// can restore it.
		mFloatLayout.setVisibility(View.GONE);
	}

	/**
	 * 删除悬浮图标
	 */
	public static void removeFloat() {
		// Above API 20 the whole view is detached from the WindowManager; on older versions only
		// its children are cleared.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			mWindowManager.removeView(mFloatLayout);
		} else {
			mFloatLayout.removeAllViews();
		}
		// Clearing both statics makes the next getInstance rebuild and re-add the window.
		mFloatLayout = null;
		instance = null;
	}

	/**
	 * 显示悬浮框
	 */
	public static void ShowFloat() {
		mFloatLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only stores the flag; neither hidFloat nor ShowFloat reads it.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return this.isShow;
	}

	/**
	 * Needs a logged-in user. The 13-digit millisecond string loses its last three digits to
	 * become seconds, and the MD5 sign covers username, app key and that second value, while the
	 * query carries everything except the key.
	 */
	public String url(String url) {
		String appkey = "YOUR_APP_KEY";
		String time = String.valueOf(System.currentTimeMillis());
		String timeStr = time.substring(0, time.length() - 3);
		String sign = "username=" + YTAppService.userinfo.username + "&appkey="
				+ appkey + "&logintime=" + timeStr;
		sign = Md5Util.md5(sign);

		return url + "?gameid=" + YTAppService.gameid + "&username="
				+ YTAppService.userinfo.username + "&logintime=" + timeStr
				+ "&sign=" + sign;
	}

	public void web(String name, String url) {

		// FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not an
		// activity.
		Intent intent_view = new Intent(mContext, FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title", name);
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_view);

	}

	/**
	 * Looks up the status bar dimension id by reflection on the platform's internal resource class
	 * and returns -1 on failure; in the drag math -1 / 2 becomes 0 under integer division, so no
	 * offset is applied.
	 */
	public int getStatusHeight(Context ctx) {
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = ctx.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusHeight;
	}
}
