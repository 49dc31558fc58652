package com.nornetia.gameplus.model;

/**
 * 广告条信息
 */
public class AdInfoModel {

	private String duration; // 显示秒数
	private String adtext;
	private String url;

	public String getDuration() {
		return duration;
	}

	public String getAdtext() {
		return adtext;
	}

	public String getUrl() {
		return url;
	}
}
