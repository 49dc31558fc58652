package com.nornetia.gameplus.model;

/**
 * 第三方（App）登录信息
 */
public class ThirdLoginInfoModel {

	public String thirdTicket;
	public String thirdUserId;
	/**
	 * Plain public fields with no checks; any of them may still be null.
	 */
	public String thirdType;
	public String phoneNum;
}
