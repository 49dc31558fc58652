package com.nornetia.gameplus.util;

import android.content.Context;

import java.util.UUID;

/**
 * 游客ID（logId），保存在本地
 */
public class LogIDUtil {

	private static final String KEY = "gl_logid";

	// 当前游客ID
	public static String sID;

	public static String id(Context context) {
		if (StringUtils.isNull(sID)) {
			sID = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, "");
			if (StringUtils.isNull(sID)) {
				resetLogID(context);
			}
		}
		return sID;
	}

	// 重新生成游客ID
	public static void resetLogID(Context context) {
		sID = UUID.randomUUID().toString().replace("-", "");
		SharedPreferencesUtil.setSharedPreferences(context, KEY, sID);
	}
}
