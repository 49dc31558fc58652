package com.nornetia.gameplus.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识
 */
public class IMEIUtil {

	/**
	 * 设备id：能取到IMEI用IMEI，否则ANDROID_ID（都没有时用一次生成并保存的id）
	 */
	public static String getDeviceIdAndroidId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 无权限
		}
		if (StringUtils.isNULL(id)) {
			id = getAndroidId(context);
		}
		if (StringUtils.isNULL(id)) {
			id = SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_deviceid", "");
			if (StringUtils.isNULL(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtil.setSharedPreferences(context, "gl_deviceid", id);
			}
		}
		return id;
	}

	// SIM卡序列号，可能为null
	public static String getSimId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
