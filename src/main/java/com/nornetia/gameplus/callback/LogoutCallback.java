package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 注销结果回调
 */
public interface LogoutCallback {
	/**
	 * Status is passed as code plus message, alongside a string map.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
