package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 激活码验证回调：1 请求完成，-1 失败，-100 取消
 */
public interface my_activateCodeCallback {
	public void callback(int code, Map<?, ?> data);
}
