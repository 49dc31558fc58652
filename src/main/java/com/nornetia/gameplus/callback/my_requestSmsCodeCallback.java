package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 请求短信验证码回调
 */
public interface my_requestSmsCodeCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
