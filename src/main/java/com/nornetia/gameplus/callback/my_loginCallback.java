package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 登录请求回调
 */
public interface my_loginCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
