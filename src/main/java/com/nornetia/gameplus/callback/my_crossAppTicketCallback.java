package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 跨应用ticket回调
 */
public interface my_crossAppTicketCallback {
	/**
	 * Status is passed as code plus message, alongside a string map.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
