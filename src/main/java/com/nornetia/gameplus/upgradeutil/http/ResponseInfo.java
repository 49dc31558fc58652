package com.nornetia.gameplus.upgradeutil.http;

/**
 * 请求结果：HTTP状态码和内容（字符串或下载的文件）
 */
public class ResponseInfo<T> {
	public int statusCode;
	public T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
