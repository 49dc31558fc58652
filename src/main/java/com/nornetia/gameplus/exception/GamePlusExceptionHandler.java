package com.nornetia.gameplus.exception;

import android.content.Context;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃时把异常上报到服务器，再交给原来的默认处理器
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public GamePlusExceptionHandler(Context appContext) {
		mContext = appContext;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String postStr = "deviceid=" + EncoderUtil.encode(IMEIUtil.getDeviceIdAndroidId(mContext))
					+ "&thread=" + EncoderUtil.encode(thread.getName())
					+ "&exception=" + EncoderUtil.encode(sw.toString());
			// 主线程不能访问网络：在新线程上报，最多等3秒
			Thread report = new Thread(new GLPostRequest(RequestConstant.getExceptionReportUrl(), postStr, ""));
			report.start();
			report.join(3000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
