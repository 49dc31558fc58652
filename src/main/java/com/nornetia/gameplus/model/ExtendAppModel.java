package com.nornetia.gameplus.model;

/**
 * 扩展应用列表
 */
public class ExtendAppModel {

	private String appList; // JSON数组：appId, appName, packageName

	public String getAppList() {
		return appList;
	}
}
