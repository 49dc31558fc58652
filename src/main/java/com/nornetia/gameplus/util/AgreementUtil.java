package com.nornetia.gameplus.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 用户协议
 */
public class AgreementUtil {

	private static String agreement;

	// 更新协议内容
	public static void updateAgreement(Activity activity) {
		agreement = activity.getString(ResourceUtil.getStringId(activity, "gl_agreement_content"));
	}

	// 在WebView中显示协议
	public static void invokeWebView(Activity activity, WebView webView) {
		if (agreement == null) {
			updateAgreement(activity);
		}
		webView.loadDataWithBaseURL(null, agreement, "text/html", "utf-8", null);
	}
}
