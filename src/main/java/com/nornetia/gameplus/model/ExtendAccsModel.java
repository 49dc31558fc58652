package com.nornetia.gameplus.model;

/**
 * 扩展账号
 */
public class ExtendAccsModel {

	private String userId;
	private String extendAccs; // JSON数组：扩展账号的userid

	public String getUserId() {
		return userId;
	}

	public String getExtendAccs() {
		return extendAccs;
	}
}
