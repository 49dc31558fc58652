package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * token检测回调
 */
public interface my_checkTokenCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
