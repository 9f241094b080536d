/*
 * Shows the page named by the "url" extra in a WebView that keeps every link inside itself, with a
 * draggable close button over it. One second after creation the button is placed toward the lower
 * right and clamped to the screen. Dragging moves it, clamped the same way, and a tap without
 * movement finishes the activity. onDestroy tells WebViewHost the WebView is gone.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garletor.ui.webview.WebViewHost;
import com.garletor.utils.ResourceUtils;

public final class WebViewActivity extends Activity {

	private View closeView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "bsj_webview_window"));
		
		String url = getIntent().getStringExtra("url");
		// A missing extra becomes "", which is loaded as is.
		if (url == null) {
			url = "";
		}
		closeView = this.findViewById(ResourceUtils.getIdId(this, "bsj_close"));
		closeView.setOnTouchListener(new DragTouchListener());
		WebView wv = (WebView)this.findViewById(ResourceUtils.getIdId(this, "bsj_webview"));

		WebSettings settings = wv.getSettings(); 
		settings.setJavaScriptEnabled(true); 
		settings.setDomStorageEnabled(true); 
		settings.setLoadWithOverviewMode(false); 
		settings.setUseWideViewPort(true); 
		
		// Returning true after loadUrl keeps every navigation in this WebView rather than handing
		// it to another app.
		wv.setWebViewClient(new WebViewClient() { 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				
				view.loadUrl(url); 
				return true;
			}
		});
		
		wv.loadUrl(url);
		wv.requestFocus();
		wv.requestFocusFromTouch();
		
		// The Runnable reads the button's width and height, and a view reports zero for both until
		// it has been laid out, so placement waits 1000 ms.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				displayMetrics = getResources().getDisplayMetrics();
				// Multiplying before dividing keeps integer precision. On a 1080x1920 screen the
				// button goes to x 864, y 1280. With a 300-pixel-wide button, right would be 1164,
				// so it is clamped to 1080 and left becomes 780.
				closeX = displayMetrics.widthPixels * 4 / 5;
				closeY = displayMetrics.heightPixels * 4 / 6;
				closeView.setVisibility(View.VISIBLE);
				if (displayMetrics != null) {
				    View v=closeView;
				    int left=closeX;
				    int top=closeY;
				    
				    int width = v.getWidth();
				    int height = v.getHeight();
				    if (left < 0) {
				      left = 0;
				    }
				    if (top < 0) {
				      top = 0;
				    }
				    int right = left + width;
				    int bottom = top + height;
				    if (right > displayMetrics.widthPixels) {
				      right = displayMetrics.widthPixels;
				      left = right - width;
				    }
				    if (bottom > displayMetrics.heightPixels) {
				      bottom = displayMetrics.heightPixels;
				      top = bottom - height;
				    }
				    v.layout(left, top, right, bottom);
				  }
			}
		}, 1000);
	}

	private final class DragTouchListener implements View.OnTouchListener {

		/**
		 * closeX and closeY hold the view's position at ACTION_DOWN, so each move adds the
		 * finger's offset from its down point. For example, down at raw x 500 with left 864, then
		 * moving to 450, gives 814.
		 */
		private int touchDownX, touchDownY, dragLeft, dragTop;

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				touchDownX = (int) event.getRawX();
				touchDownY = (int) event.getRawY();
				closeX = v.getLeft();
				closeY = v.getTop();
				break;

			case MotionEvent.ACTION_MOVE:// 移动
				dragLeft = (int) event.getRawX() - touchDownX + closeX;
				dragTop = (int) event.getRawY() - touchDownY + closeY;
				
				
				// displayMetrics is null until the delayed Runnable has run, so drags in the first
				// second do not move the view.
				if (displayMetrics != null) {
				    View view = closeView;
				    int left = dragLeft;
				    int top = dragTop;
				    
				    int width = view.getWidth();
				    int height = view.getHeight();
				    if (left < 0) {
				      left = 0;
				    }
				    if (top < 0) {
				      top = 0;
				    }
				    int right = left + width;
				    int bottom = top + height;
				    if (right > displayMetrics.widthPixels) {
				      right = displayMetrics.widthPixels;
				      left = right - width;
				    }
				    if (bottom > displayMetrics.heightPixels) {
				      bottom = displayMetrics.heightPixels;
				      top = bottom - height;
				    }
				    view.layout(left, top, right, bottom);
				  }
				break;

			case MotionEvent.ACTION_UP:// 放下
				// Raw coordinates are compared exactly as ints, so even one pixel of movement
				// counts as a drag rather than a close.
				if (touchDownX == (int) event.getRawX() && touchDownY == (int) event.getRawY()) {
					finish();
				}
				break;
			}
			// Returning true consumes the whole gesture, so the MOVE and UP events also reach this
			// listener.
			return true;
		}
	}

	private int closeX = 30;
	private int closeY = 30;
	private DisplayMetrics displayMetrics;

	@Override
	protected final void onDestroy() {
		WebViewHost.onWebViewDestroyed();
		super.onDestroy();
	}

}
