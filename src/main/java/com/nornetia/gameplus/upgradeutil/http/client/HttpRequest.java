package com.nornetia.gameplus.upgradeutil.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 指定方法的HTTP请求
 */
public class HttpRequest extends HttpEntityEnclosingRequestBase {
	private HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.toString();
	}

	public enum HttpMethod {
		GET, POST
	}
}
