package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 一键登录回调
 */
public interface my_oneStepLoginCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
