package com.nornetia.gameplus.callback;

import com.nornetia.gameplus.model.ExtendAppModel;

/**
 * 扩展应用列表回调
 */
public interface my_extendAppListCallback {
	/**
	 * Receives one ExtendAppModel rather than a map.
	 */
	public void callback(ExtendAppModel data);
}
