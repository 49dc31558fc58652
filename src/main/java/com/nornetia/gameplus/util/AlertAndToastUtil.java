package com.nornetia.gameplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 按错误码类型提示：1 带标题的alert，2 屏幕顶部Toast，3 SDK中间的提示框（带按钮）。
 * 可在任意线程调用（在主线程显示）
 */
public class AlertAndToastUtil {

	public static void showMessage(final Activity activity, final String msg, final int type) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type == 1) {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
							.setPositiveButton("确定", null).show();
				} else if (type == 3) {
					new AlertDialog.Builder(activity).setMessage(msg)
							.setPositiveButton("确定", null).show();
				} else {
					Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.show();
				}
			}
		});
	}
}
