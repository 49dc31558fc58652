package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 激活回调
 */
public interface my_activateCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
