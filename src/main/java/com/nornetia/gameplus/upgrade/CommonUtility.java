package com.nornetia.gameplus.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 升级用的公共方法
 */
public class CommonUtility {

	/** 下载目录（SD卡下） */
	private static final String DOWNLOAD_DIR = "download";

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * SD卡剩余空间（字节），SD卡不可用时返回0
	 */
	public static long getSDCardInfo() {
		// Returns 0 when storage is not mounted, so a size check against it fails instead of
		// throwing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * 下载目录，以分隔符结尾
	 */
	public static String getStoreageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
		// The result is ignored; mkdirs also returns false when the directory already exists.
		dir.mkdirs();
		// Trailing separator lets callers append a name directly, e.g. "<sd>/download/" + "a.apk".
		return dir.getPath() + File.separator;
	}

	/**
	 * 打开安装界面
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because the context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 文件的MD5（小写十六进制）
	 */
	public static String fileMD5(String path) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.toString());
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Masking keeps each byte in 0..255 so it prints as two hex digits, e.g. -1 becomes
			// "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 网络状态：0-不可用；1-Wi-Fi；2-移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not connected both map to 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	/**
	 * 下载文件状态：0-没有文件；1-文件不完整（续传）；2-文件已完整
	 */
	public static int checkFileExists(String path, long fileSize) {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		// Only the length is compared: with fileSize 100, a 40-byte file gives 1 and a 100- or
		// 120-byte file gives 2.
		if (file.length() >= fileSize) {
			return 2;
		}
		return 1;
	}
}
