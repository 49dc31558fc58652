package com.quararex.gsk.ui;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把 WebView 的事件（进度、标题、网页的 alert/confirm/prompt）转交给 setWebChromeClient 设置的 WebChromeClient。
 */
public class ChromeClientDecorator extends WebChromeClient {

	/**
	 * Stays null until setWebChromeClient is called; every override then falls back.
	 */
	WebChromeClient mWebChromeClient;

	public void setWebChromeClient(WebChromeClient webChromeClient) {
		mWebChromeClient = webChromeClient;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Without a client, progress and title are dropped.
		if (mWebChromeClient != null) {
			mWebChromeClient.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (mWebChromeClient != null) {
			mWebChromeClient.onReceivedTitle(view, title);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (mWebChromeClient != null) {
			return mWebChromeClient.onJsAlert(view, url, message, result);
		}
		// Without a client, the WebChromeClient default applies, which returns false so the
		// WebView shows its own dialog.
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (mWebChromeClient != null) {
			return mWebChromeClient.onJsConfirm(view, url, message, result);
		}
		// The same fallback as for alert.
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (mWebChromeClient != null) {
			return mWebChromeClient.onJsPrompt(view, url, message, defaultValue, result);
		}
		// The same fallback as for alert.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
