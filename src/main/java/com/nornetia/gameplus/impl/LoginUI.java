package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.viewhodler.ActivateView;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.gameplus.viewhodler.InputPhoneView;
import com.nornetia.gameplus.viewhodler.SelectLoginModeView;
import com.nornetia.gameplus.viewhodler.UpgradeChooseView;

/**
 * 登录对话框入口：创建GLoginDialog并显示第一个界面（在UI线程调用）
 */
public class LoginUI {

	/**
	 * 登录方式选择
	 */
	public static void showUI(Activity act, LoginCallback callback) {
		GLoginDialog.update = false;
		GLoginDialog dialog = new GLoginDialog(act, callback);
		dialog.show();
		dialog.showView(new SelectLoginModeView(act, dialog, callback));
	}

	/**
	 * 账号激活
	 */
	public static void showActivateUI(Activity act, LoginCallback callback) {
		GLoginDialog.update = false;
		GLoginDialog dialog = new GLoginDialog(act, callback);
		dialog.show();
		dialog.showView(new ActivateView(act, dialog, callback));
	}

	/**
	 * 游客升级：输入要绑定的手机号
	 */
	public static void showUpgradeUI(Activity act, LoginCallback callback) {
		GLoginDialog.update = true;
		GLoginDialog dialog = new GLoginDialog(act, callback);
		dialog.show();
		dialog.showView(new InputPhoneView(act, dialog, callback));
	}

	/**
	 * 升级方式选择
	 */
	public static void showUpgradeChooseUI(Activity act, LoginCallback callback) {
		GLoginDialog.update = true;
		GLoginDialog dialog = new GLoginDialog(act, callback);
		dialog.show();
		dialog.showView(new UpgradeChooseView(act, dialog, callback));
	}

	/**
	 * 找回密码
	 */
	public static void showResetPwUI(Activity act, LoginCallback callback) {
		GLoginDialog.update = false;
		GLoginDialog dialog = new GLoginDialog(act, callback);
		dialog.register = false;
		dialog.restpw = true;
		dialog.show();
		dialog.showView(new InputPhoneView(act, dialog, callback));
	}
}
