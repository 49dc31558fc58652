package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 游客登录回调
 */
public interface my_guestLoginCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
