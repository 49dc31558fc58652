package com.nornetia.gameplus.callback;

/**
 * 帐号中心App取票回调：-100 未安装或超时
 */
public interface CheckAccountAppInstalledCallback {
	/**
	 * Delivers the ticket and phone number obtained from the account app.
	 */
	public void callback(int code, String message, String ticket, String phoneNum);
}
