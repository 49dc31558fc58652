package com.nornetia.gameplus.callback;

import com.nornetia.gameplus.model.AdInfoModel;

import java.util.List;

/**
 * 广告信息回调
 */
public interface my_adInfoCallback {
	/**
	 * Ad entries arrive as a typed list of AdInfoModel.
	 */
	public void callback(List<AdInfoModel> data);
}
