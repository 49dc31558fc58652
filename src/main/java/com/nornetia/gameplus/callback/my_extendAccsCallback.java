package com.nornetia.gameplus.callback;

import com.nornetia.gameplus.model.ExtendAccsModel;

/**
 * 扩展账号回调
 */
public interface my_extendAccsCallback {
	/**
	 * Receives one ExtendAccsModel rather than a map.
	 */
	public void callback(ExtendAccsModel data);
}
