/*
 * Stand-in for the push SDK (com.belvatro.jf.sdk.push.PushSdkApi): remembers initialise, user info
 * and stop; setUserInfo answers 0 once initialised, else -1.
 */
package com.belvatro.jf.sdk.push;

import android.app.Activity;
import android.content.Context;

import com.belvatro.jf.sdk.push.callback.SetUserInfoCallback;

public class PushSdkApi {

	public static boolean running = false;
	public static int appId;
	public static String appKey;
	public static int zoneId;
	public static String roleName;
	public static String vipLevel;

	public static void initialize(Activity activity, int id, String key) {
		appId = id;
		appKey = key;
		running = true;
	}

	public static void setUserInfo(Activity activity, int zone, String role, String vip, SetUserInfoCallback callback) {
		if (!running) {
			callback.setUserInfoCallback(-1, "push not initialized");
			return;
		}
		zoneId = zone;
		roleName = role;
		vipLevel = vip;
		callback.setUserInfoCallback(0, "success");
	}

	public static void stopPushService(Context context) {
		running = false;
	}
}
