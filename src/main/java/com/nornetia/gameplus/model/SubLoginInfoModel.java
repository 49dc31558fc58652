package com.nornetia.gameplus.model;

/**
 * 子账号登录信息
 */
public class SubLoginInfoModel {

	/**
	 * No setter exists here, so this class only reads the value.
	 */
	private String subname;

	public String getSubname() {
		return subname;
	}
}
