package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 获取ticket结果回调
 */
public interface GetTicketCallback {
	/**
	 * Result map has string keys and values, unlike the Map<?, ?> callbacks.
	 */
	public void callback(int statusCode, String message, Map<String, String> data);
}
