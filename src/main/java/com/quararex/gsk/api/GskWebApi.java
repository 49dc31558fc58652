package com.quararex.gsk.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 注册为网页的 javascript 接口 "gsk"。
 */
public class GskWebApi {

	/**
	 * 承载网页的 WebView 提供的功能。
	 */
	public interface IGskApiWebSupport {
		/**
		 * 执行网页的脚本，例如：javascript: test();
		 */
		void executeJs(String js);
	}

	/**
	 * Only the WebView support is kept; the activity passed to the constructor is not stored.
	 */
	IGskApiWebSupport mWebView;

	// 网页设置的返回键处理函数名
	volatile String mBackKeyHandler;

	public GskWebApi(Activity activity, IGskApiWebSupport webView) {
		mWebView = webView;
	}

	/**
	 * 网页调用：gsk.setBackKeyHandler("onBack") 接管返回键，传空则取消。
	 */
	@JavascriptInterface
	public void setBackKeyHandler(String handler) {
		// Called from the page's script. The field is volatile so doBackKeyClick on another thread
		// sees the latest value.
		mBackKeyHandler = handler;
	}

	/**
	 * 返回键：网页设置了处理函数（函数名，如 onBack 或 app.onBack）时交给网页处理，返回 true。
	 */
	public boolean doBackKeyClick() {
		// Read once so the check and the call below use the same value.
		String handler = mBackKeyHandler;
		// 只调用函数名，不执行网页传来的其他文字
		if (handler == null || !handler.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return false;
		}
		// Only a plain or dotted name passes: "app.onBack" runs as app.onBack(), while
		// "onBack();x" fails the match.
		mWebView.executeJs("javascript:" + handler + "();");
		return true;
	}
}
