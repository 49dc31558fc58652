package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.StringUtils;

/**
 * 登录信息
 */
public class LoginInfoModel {

	private String result; // "0" 成功，"1" 失败
	private String message;
	private String userid = ""; // 未登录或游客时为空串
	private String autokey;
	private String ticket;
	private String phone;
	private String subName;
	private String guestid;
	private String activation;
	private String tip;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAutokey() {
		return autokey;
	}

	public void setAutokey(String autokey) {
		this.autokey = autokey;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getGuestid() {
		return guestid;
	}

	public void setGuestid(String guestid) {
		this.guestid = guestid;
	}

	public void setActivation(String activation) {
		this.activation = activation;
	}

	public String getTip() {
		return tip;
	}

	/**
	 * 游客：无userid，有guestid
	 */
	public boolean isGuest() {
		return StringUtils.isNull(userid) && !StringUtils.isNull(guestid);
	}
}
