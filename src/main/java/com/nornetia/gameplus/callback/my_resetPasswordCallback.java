package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 重置密码回调
 */
public interface my_resetPasswordCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
