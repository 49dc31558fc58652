package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 是否已注册回调
 */
public interface my_isRegisterCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
