package com.nornetia.gameplus.viewhodler;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.util.AlertAndToastUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;

import java.util.Map;

/**
 * 登录对话框中各界面的基类：保存布局、回调与对话框，提供界面切换与提示回调
 */
public abstract class ViewHodler {

	protected Activity myact;
	protected GLoginDialog mydialog;
	protected LoginCallback mLoginCallback;
	protected int mLayoutId;

	public ViewHodler(Activity act, int layoutId, LoginCallback callback, GLoginDialog dialog) {
		myact = act;
		mLayoutId = layoutId;
		mLoginCallback = callback;
		// Subclasses assign mydialog again after this constructor returns.
		mydialog = dialog;
	}

	/**
	 * 查找控件并设置监听，界面显示（或返回到此界面）时调用
	 */
	public abstract void initDataAndSetListener();

	/**
	 * 切换到tag对应的界面，可在任意线程调用
	 */
	public void switchViews(String tag) {
		mydialog.switchViews(tag);
	}

	/**
	 * 返回上一界面，已是第一个界面时关闭对话框并回调取消
	 */
	public void gobackView() {
		mydialog.gobackView();
	}

	/**
	 * 提示错误信息，并在UI线程回调结果（不关闭对话框）
	 */
	public void doToastAndCallback(final int code, final String msg, final Map<String, String> data) {
		// The message is shown on the calling thread. Only the callback is posted to the UI
		// thread, and it is skipped when no callback was given.
		AlertAndToastUtil.showMessage(myact, msg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
		myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoginCallback != null) {
					mLoginCallback.callback(code, msg, data);
				}
			}
		});
	}
}
