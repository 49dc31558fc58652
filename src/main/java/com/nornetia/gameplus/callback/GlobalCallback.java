package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 全局回调
 */
public interface GlobalCallback {
	/**
	 * Receives only a map, with no separate status code or message.
	 */
	public void callback(Map<String, String> data);
}
