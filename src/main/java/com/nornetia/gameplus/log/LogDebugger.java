package com.nornetia.gameplus.log;

import android.util.Log;

import com.nornetia.gameplus.config.Assembly;

/**
 * 调试日志，Assembly.showDebugLog 打开时才输出
 */
public class LogDebugger {

	private static final String TAG = "GamePlus";

	/**
	 * Uses the fixed GamePlus tag; debug and info take the caller's tag instead.
	 */
	public static void println(String msg) {
		if (Assembly.showDebugLog) {
			// Prefixing with an empty string turns a null msg into the text "null".
			Log.i(TAG, "" + msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.d(tag, "" + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.i(tag, "" + msg);
		}
	}

	public static void exception(String msg) {
		if (Assembly.showDebugLog) {
			Log.e(TAG, "" + msg);
		}
	}
}
