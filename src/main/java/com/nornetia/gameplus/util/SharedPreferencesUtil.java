package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences存取
 */
public class SharedPreferencesUtil {

	private static final String NAME = "gameplus";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferencesValue(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
