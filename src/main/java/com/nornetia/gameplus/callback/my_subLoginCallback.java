package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 子账号登录回调
 */
public interface my_subLoginCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
