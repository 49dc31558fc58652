package com.nornetia.gameplus.log;

import android.app.Activity;
import android.content.Context;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.IMEIUtil;

/**
 * 事件/错误上报
 */
public class LogReport {

	/**
	 * @param reportType 1 初始化，2 登录，3 支付，4 注销，5 取ticket，6 区服配置，7 商品配置
	 * @param activity 可为null
	 */
	public static void logReport(Activity activity, int reportType, int code, String reportDesc, String extend) {
		Context context = activity != null ? activity : EnvUtil.getApplicationContext();
		String deviceid = context == null ? "" : IMEIUtil.getDeviceIdAndroidId(context);
		String postStr = "reportType=" + reportType + "&code=" + code
				+ "&reportDesc=" + EncoderUtil.encode(reportDesc)
				+ "&extend=" + EncoderUtil.encode(extend)
				+ "&deviceid=" + EncoderUtil.encode(deviceid);
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getExceptionReportUrl(), postStr, ""));
	}
}
