package com.nornetia.gameplus.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import org.apache.log4j.Logger;

/**
 * 自动升级回调：有新版本时自行下载并安装（移动网络时先提示）
 */
public class AutoUpgradeCallback implements UpgradeCallback {
	private Context myContext;
	private UpgradeUtility myUtility;
	private int myNetworkState;
	private ProgressDialog downloadDialog;
	private Logger myLog = null;

	public AutoUpgradeCallback(Context context, UpgradeUtility utility, int networkState) {
		myContext = context;
		myUtility = utility;
		myNetworkState = networkState;
	}

	private Logger getLogger() {
		if (null == myLog)
			myLog = Logger.getLogger(AutoUpgradeCallback.class);
		return myLog;
	}

	@Override
	public void onUpgradeInfoResult(int result, String message) {
		getLogger().debug("AutoUpgrade onUpgradeInfoResult:[" + result + "," + message + "]");
		if (result != 1 && result != 2) {
			return;
		}
		if (myNetworkState == 2) {
			// 移动网络，先提示
			new AlertDialog.Builder(myContext).setTitle("网络提示")
					.setMessage("当前使用移动网络，下载更新会产生流量，是否继续？")
					.setCancelable(false)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myUtility.startUpdate(AutoUpgradeCallback.this);
						}
					}).show();
		} else {
			myUtility.startUpdate(this);
		}
	}

	@Override
	public void onDownloadStart() {
		downloadDialog = new ProgressDialog(myContext);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCancelable(false);
		downloadDialog.setMax(100);
		downloadDialog.setTitle("正在下载");
		downloadDialog.show();
	}

	@Override
	public void onDownloadChange(int byteReadCount, int byteTotalCount) {
		if (null != downloadDialog && byteTotalCount > 0)
			downloadDialog.setProgress((int) (byteReadCount * 100L / byteTotalCount));
	}

	@Override
	public void onDownloadFinish(boolean success, String message) {
		if (null != downloadDialog)
			downloadDialog.dismiss();
		if (!success)
			Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadCancel() {
		if (null != downloadDialog)
			downloadDialog.dismiss();
	}

	@Override
	public void onMD5CheckStart() {
	}

	@Override
	public void onMD5CheckFinish(boolean success, String message) {
		if (!success)
			Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String message) {
		Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
	}
}
