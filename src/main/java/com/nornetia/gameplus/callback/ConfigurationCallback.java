package com.nornetia.gameplus.callback;

/**
 * 配置信息回调，data 为JSON文本
 */
public interface ConfigurationCallback {
	/**
	 * data must be parsed as JSON text by the receiver.
	 */
	public void callback(int code, String msg, String data);
}
