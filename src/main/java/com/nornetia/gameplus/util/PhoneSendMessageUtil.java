package com.nornetia.gameplus.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * 本机发送短信
 */
public class PhoneSendMessageUtil {

	/**
	 * Must match the action that GLoginDialog registers its receiver for.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	/**
	 * 发送短信，发送结果以广播"SENT_SMS_ACTION"返回
	 */
	public static void sendSimMessage(Activity activity, String number, String text) {
		// Request code 0 and flags 0 mean repeated sends reuse the same PendingIntent.
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(SENT_SMS_ACTION), 0);
		SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
	}

	/**
	 * 0：本机SIM卡可用，可自己发短信；其他：不能
	 */
	public static int checkPhoneType(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// No telephony service, or any SIM state other than READY, returns 1.
		if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return 0;
		}
		return 1;
	}
}
