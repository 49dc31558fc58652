package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 支付结果回调
 */
public interface PayCallback {
	/**
	 * Status is passed as code plus message, alongside a string map.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
