package com.nornetia.gameplus.model;

/**
 * 通用结果："0" 成功，"1" 失败
 */
public class GeneralModel {

	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
