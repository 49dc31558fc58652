package com.nornetia.gameplus.util;

import android.content.Context;

/**
 * 保存应用Context
 */
public class EnvUtil {

	private static Context applicationContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
