package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;

/**
 * 请求签名：md5(k=v&... + 会话随机密钥)
 */
public class SignUtil {

	public static String sign(String kv) {
		return MD5Util.md5(kv + Config.RANDOM_KEY);
	}
}
