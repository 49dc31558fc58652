/*
 * Stand-in for the BelvaZo multi-SDK's MultiSDKUtils (com.belvazo.msdk.api): keeps the key, user,
 * token and pay urls in SharedPreferences, shows the notice and activation-code dialogs, and posts
 * forms to the stand-in BelvaZo service.
 */
package com.belvazo.msdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.belvazo.msdk.views.SQActivationCodeDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MultiSDKUtils {

	private static SQActivationCodeDialog activationDialog;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("belvazo_msdk", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** key：压缩并编码后的 appKey */
	public static void setKey(Context context, String key) {
		put(context, "key", key);
	}

	public static String getKey(Context context) {
		return get(context, "key");
	}

	public static void setUserid(Context context, String userid) {
		put(context, "userid", userid);
	}

	public static void setUsername(Context context, String username) {
		put(context, "username", username);
	}

	public static void setToken(Context context, String token) {
		put(context, "token", token);
	}

	/** "" 表示未登录或已过期 */
	public static String getToken(Context context) {
		return get(context, "token");
	}

	public static void setCodeOfPay(Context context, String code) {
		put(context, "pay_code", code);
	}

	public static void setPayQueryUrl(Context context, String url) {
		put(context, "pay_query_url", url);
	}

	public static void setNewPayUrl(Context context, String url) {
		put(context, "pay_url", url);
	}

	public static void showActivationCodeDialog(Context context, String code, SQActivationCodeDialog.CheckActivationCodeCallback callback) {
		hideActivationCodeDialog();
		activationDialog = new SQActivationCodeDialog(context, code, callback);
		activationDialog.show();
	}

	public static void hideActivationCodeDialog() {
		if (activationDialog != null && activationDialog.isShowing()) {
			activationDialog.dismiss();
		}
		activationDialog = null;
	}

	/** 公告：url 为空则不显示 */
	public static void showNoticeDialog(Context context, String title, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		WebView web = new WebView(context);
		web.loadUrl(url);
		new AlertDialog.Builder(context).setTitle(TextUtils.isEmpty(title) ? "公告" : title).setView(web)
				.setPositiveButton("关闭", null).show();
	}

	public static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** POST 表单，返回应答正文 */
	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			data.write(buf, 0, n);
		}
		in.close();
		return new String(data.toByteArray(), "UTF-8");
	}
}
