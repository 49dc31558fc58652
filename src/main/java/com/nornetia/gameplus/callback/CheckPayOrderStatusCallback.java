package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 订单状态检查回调：0 已支付
 */
public interface CheckPayOrderStatusCallback {
	public void callback(int code, String message, Map<String, String> data);
}
