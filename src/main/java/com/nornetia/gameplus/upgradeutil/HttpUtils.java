package com.nornetia.gameplus.upgradeutil;

import com.nornetia.gameplus.upgradeutil.http.HttpHandler;
import com.nornetia.gameplus.upgradeutil.http.RequestParams;
import com.nornetia.gameplus.upgradeutil.http.callback.RequestCallBack;
import com.nornetia.gameplus.upgradeutil.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * HTTP工具：后台线程发送请求、下载文件（可续传），在主线程回调
 */
public class HttpUtils {
	/**
	 * 15000 ms, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Cached pool: each request reuses an idle thread or gets a new one, with no upper bound.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		HttpRequest request = new HttpRequest(method, url);
		if (null != params) {
			try {
				// If the entity cannot be built, the request goes out without a body.
				request.setEntity(params.getEntity());
			} catch (UnsupportedEncodingException e) {
				// UTF-8总是支持的
			}
		}
		// Plain requests have no target file and never resume.
		HttpHandler<T> handler = new HttpHandler<T>(newClient(), request, null, false, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target,
			boolean autoResume, RequestCallBack<File> callBack) {
		HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
		HttpHandler<File> handler = new HttpHandler<File>(newClient(), request, target, autoResume, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	private HttpClient newClient() {
		// Every request gets its own client, so no connection is shared between calls.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		return client;
	}
}
