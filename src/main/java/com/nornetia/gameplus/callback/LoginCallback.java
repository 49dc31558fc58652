package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 登录结果回调：0 成功，-100 取消
 */
public interface LoginCallback {
	/**
	 * GLoginDialog sends 0 on success, -100 on cancelled login, 1 on cancelled upgrade.
	 */
	public void callback(int code, String message, Map<String, String> data);
}
