package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 查询子账号回调
 */
public interface my_querySubAccountCallback {
	/**
	 * Status is passed as code plus message, alongside a string map.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
