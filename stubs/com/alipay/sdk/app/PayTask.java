/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask, the old one-argument billing API).
 * The real one shows Alipay's cashier and blocks until the user is done. This one answers at once:
 * unpaid ("6001", the user left the cashier) unless a test's own call has set it to pay (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paysForTest = false;

	/** For tests only: the next pay() calls answer 9000 (paid) when true. */
	public static void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paysForTest) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
