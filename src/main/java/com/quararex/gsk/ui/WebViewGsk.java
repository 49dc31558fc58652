/*
 * Extends WebView to enable JavaScript, expose a GskWebApi object to pages as "gsk", and keep its
 * own client decorators installed; callers' clients are handed to those decorators. Each loadUrl
 * records the page's host. Links to that host stay in this view, and links to other hosts go to an
 * external activity. A loading dialog appears 200 ms after loadUrl and is cancelled or dismissed
 * when a page finishes.
 */
package com.quararex.gsk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quararex.gsk.api.GskWebApi;
import com.quararex.gsk.utils.ResourceHelper;

public class WebViewGsk extends WebView implements GskWebApi.IGskApiWebSupport {
	private static final String TAG = WebViewGsk.class.getSimpleName();
	/**
	 * Static, so one switch covers every instance; it is read only in showLoading, so turning it
	 * off does not hide a dialog already shown.
	 */
	private static boolean loadingEnable = true;
	/**
	 * Non-null only between showLoading and hideLoading, so a second loadUrl before the page
	 * finishes adds no second dialog.
	 */
	LoadingHandler loadingHandler;
	GskWebApi webApi;
	ViewClientDecorator webViewClient = null; 
	ChromeClientDecorator webChromeClient = null;
	// 应用自己加载的网址的域名：只有它的页面留在本视图（带 gsk 接口）
	String mHost;
	public WebViewGsk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial(context);
	}

	public WebViewGsk(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	public WebViewGsk(Context context) {
		super(context);
		initial(context);
	}

	@Override
	public void loadUrl(String url) {
		mHost = Uri.parse(url).getHost();
		super.loadUrl(url);
		showLoading();
	}
	
	public static void setLoadingEnable(boolean pEnabled){
		loadingEnable = pEnabled;
	}
	
	/**
	 * 若同时定义WebViewClient为个WebView的设置则可使用此方法调用同一实例，否则应该使用系统提供的方法。
	 */
	@Override
	public void setWebViewClient(WebViewClient wvc) {
		Log.d(TAG, "setWebViewClient");
		// The installed client remains the decorator, because super.setWebViewClient is not
		// called; wvc only goes to the decorator.
		webViewClient.setWebViewClient(wvc);
	}

	/**
	 * 处理网页自己的javascript时可使用此方法。
	 */
	@Override
	public void setWebChromeClient(WebChromeClient chromeClient) {
		Log.d(TAG, "setWebChromeClient");
		webChromeClient.setWebChromeClient(chromeClient);
	}

	/**
	 * 处理返回事件可调用些方法。
	 */
	public boolean doBackKeyClick() {
		Log.d(TAG, "doBackKeyClick");
		// The page API gets first claim on the back key, then WebView history; false (webApi null
		// or nothing to consume) leaves the event to the caller.
		if (webApi != null) {
			if (webApi.doBackKeyClick()) {
				return true;
			}
			if (canGoBack()) {
				goBack();
				return true;
			}
		}
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initial(Context context) {
		// In layout preview this skips setup, so no Activity cast or JavaScript interface is
		// needed there.
		if (isInEditMode())
			return;
		getSettings().setJavaScriptEnabled(true);
		// The context must be an Activity, or this cast throws ClassCastException.
		webApi = new GskWebApi((Activity) context, this);
		addJavascriptInterface(webApi, "gsk");

		webViewClient = new ViewClientDecorator(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading ");
				// The routing below returns true on every path, so the decorator's default is
				// reached only if a subclass overrides it.
				return WebViewGsk.this.shouldOverrideUrlLoading(view, url)
						?true:super.shouldOverrideUrlLoading(view, url);
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				hideLoading();
				super.onPageFinished(view, url);
			};
		};
		
		webChromeClient = new ChromeClientDecorator(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d(TAG, "onProgressChanged");
				super.onProgressChanged(view, newProgress);
			}
		};
		// Calling super bypasses the overridden setters, so the decorators become the WebView's
		// real clients.
		super.setWebViewClient(webViewClient);
		super.setWebChromeClient(webChromeClient);
		
	}
	
	/**
	 * 调用webview的javascript执行脚本
	 * @param js 脚本内容 例如：javascript: test(); 
	 */
	public void executeJs(String js){
		// Going through super skips host recording and the loading dialog, so a "javascript:" URL
		// leaves mHost unchanged.
		super.loadUrl(js);
	}

	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// A URL without a host never matches mHost and is sent outside.
		if (uri.getHost() != null && uri.getHost().equals(mHost)) {
			super.loadUrl(url);
			return true;
		}
		// 其他网站交给系统浏览器
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// 没有能打开它的应用：留在本页
		}
		// True on both paths, so the WebView never follows a link by itself.
		return true;
	}

	protected void showLoading() {
		Log.d(TAG, "showLoading");
		if (loadingEnable && loadingHandler == null) {
			//全局配置
			loadingHandler = new LoadingHandler(this);
			loadingHandler.showLoading();
		}
	}

	protected void hideLoading() {
		Log.d(TAG, "hideLoading");
		if (loadingHandler != null) {
			loadingHandler.hideLoading();
			loadingHandler = null;
		}
	}

	static class LoadingHandler extends Handler {
		ProgressDialog progressDialog;
		WebViewGsk webView;
		Runnable callback;

		public LoadingHandler(WebViewGsk webView) {
			this.webView = webView;
		}

		public void showLoading() {
			Log.e(TAG, "showLoading");
			// The runnable is kept so hideLoading can cancel it; a page finishing within 200 ms
			// shows no dialog at all.
			postDelayed(callback = new Runnable() {
				@Override
				public void run() {
					if (progressDialog == null)
						progressDialog = new ProgressDialog(webView.getContext());
					progressDialog.show();
					progressDialog.setContentView(ResourceHelper.getId(webView.getContext(),"R.layout.youyun_web_view_loading"));
					ImageView imageView = (ImageView) progressDialog.findViewById(ResourceHelper.getId(webView.getContext(), "R.id.img_icon"));
					imageView.setBackgroundResource(ResourceHelper.getId(webView.getContext(), "R.anim.youyun_loading_icon"));
					AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
					// Starting the animation is posted to the image view, so it runs on a later
					// message after the dialog's content is set.
					imageView.post(new Runnable(){
						@Override
						public void run(){
							animationDrawable.start();
						}
					});
				}
			}, 200);
		}

		public void hideLoading() {
			Log.e(TAG, "hideLoading");
			// This cancels a pending show; if the show already ran, the dialog is dismissed
			// instead.
			removeCallbacks(callback);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
