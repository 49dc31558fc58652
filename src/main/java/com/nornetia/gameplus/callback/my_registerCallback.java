package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 注册回调
 */
public interface my_registerCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
