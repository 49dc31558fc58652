package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 游客获取上行码回调
 */
public interface my_guestGetUpcodeCallback {
	/**
	 * Status is passed as code plus message, alongside a string map.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
