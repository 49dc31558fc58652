/*
 * Stand-in for the BelvaZo (37) SDK's saved account (com.ralrotia.bean.UserInfo).
 */
package com.ralrotia.bean;

public class UserInfo {

	private final String uname;
	private final String upwd;

	public UserInfo(String uname, String upwd) {
		this.uname = uname;
		this.upwd = upwd;
	}

	public String getUname() {
		return uname;
	}

	public String getUpwd() {
		return upwd;
	}
}
