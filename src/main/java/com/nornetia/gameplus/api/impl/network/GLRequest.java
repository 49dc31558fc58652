package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ManifestUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 平台接口请求（GET）。由 GLRequestExecutor.doAsync 在后台线程执行，
 * 结果在后台线程回调：code 为 "0" 时 onSuccess，其他 code 时 onFailure，网络或解析错误时 onFailure(null)。
 * 回调的map中每个顶层值都是String（对象、数组为JSON文本），消息同时放在 "message" 和 "msg"。
 */
public class GLRequest implements Runnable {

	private static final int TIMEOUT = 15000;

	String mUrl;
	String mMethod = "GET";
	String mPostBody;
	String mSign = "";

	public GLRequest(String url) {
		mUrl = url;
	}

	@Override
	public void run() {
		Map<String, String> map = null;
		try {
			map = parse(request());
		} catch (Exception e) {
			LogDebugger.println("GLRequest error " + mUrl + " : " + e);
		}
		if (map == null) {
			onFailure(null);
		} else if ("0".equals(map.get("code"))) {
			onSuccess(map);
		} else {
			onFailure(map);
		}
	}

	protected void onSuccess(Map<?, ?> map) {
	}

	protected void onFailure(Map<?, ?> map) {
	}

	private String request() throws Exception {
		LogDebugger.println("GLRequest " + mMethod + " " + mUrl + " body=" + mPostBody);
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(mMethod);
			conn.setRequestProperty("X-APP-ID", notNull(Config.APP_ID));
			conn.setRequestProperty("X-APP-VERSION", notNull(Config.SDK_VERSION));
			conn.setRequestProperty("X-CHANNEL", notNull(ManifestUtil.getMarketCode()));
			conn.setRequestProperty("X-PLATFORM", "0");
			conn.setRequestProperty("X-TOKEN", notNull(Config.TOKEN));
			conn.setRequestProperty("X-SIGN", notNull(mSign));
			if ("POST".equals(mMethod)) {
				byte[] body = notNull(mPostBody).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			LogDebugger.println("GLRequest response " + status + " " + text);
			return text;
		} finally {
			conn.disconnect();
		}
	}

	// 解析 {"code","message","data"}，不是这种格式返回null
	private static Map<String, String> parse(String text) throws Exception {
		if (text == null) {
			return null;
		}
		JSONObject json = new JSONObject(text);
		if (!json.has("code")) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = json.get(key);
			map.put(key, value == JSONObject.NULL ? "" : value.toString());
		}
		if (map.containsKey("message")) {
			map.put("msg", map.get("message"));
		} else if (map.containsKey("msg")) {
			map.put("message", map.get("msg"));
		}
		return map;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
