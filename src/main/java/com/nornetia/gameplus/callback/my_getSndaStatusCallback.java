package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 账号状态回调
 */
public interface my_getSndaStatusCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
