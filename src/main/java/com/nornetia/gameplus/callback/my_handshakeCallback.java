package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 握手回调
 */
public interface my_handshakeCallback {
	/**
	 * Raw map with untyped keys and values; receivers must cast.
	 */
	public void callback(Map<?, ?> data);
}
