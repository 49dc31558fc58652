package com.quararex.gsk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把 WebView 的事件转交给 setWebViewClient 设置的 WebViewClient。
 */
public class ViewClientDecorator extends WebViewClient {

	WebViewClient mWebViewClient;

	public void setWebViewClient(WebViewClient webViewClient) {
		mWebViewClient = webViewClient;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mWebViewClient != null) {
			return mWebViewClient.shouldOverrideUrlLoading(view, url);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (mWebViewClient != null) {
			mWebViewClient.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (mWebViewClient != null) {
			mWebViewClient.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (mWebViewClient != null) {
			mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
