/*
 * Stand-in for the BelvaZo (37) SDK's Util (com.ralrotia.utils.Util): the current account
 * (username, password, token) in SharedPreferences.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ralrotia_user", Context.MODE_PRIVATE);
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static void setUsername(Context context, String username) {
		prefs(context).edit().putString("username", username).commit();
	}

	public static void setPassword(Context context, String password) {
		prefs(context).edit().putString("password", password).commit();
	}

	public static void setToken(Context context, String token) {
		prefs(context).edit().putString("token", token).commit();
	}
}
