package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 自动登录回调
 */
public interface my_autoLoginCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
