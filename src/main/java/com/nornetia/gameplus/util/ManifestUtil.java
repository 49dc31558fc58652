package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取Manifest中的meta-data与渠道号
 */
public class ManifestUtil {

	// 渠道号，可由游戏设置（优先于配置）
	public static String marketCode;

	// 渠道号未设置时从meta-data APPLICATION_CHANNEL读取
	public static void initMarketCode(Context context) {
		if (StringUtils.isBlank(marketCode)) {
			marketCode = getMetaData(context, "APPLICATION_CHANNEL");
		}
	}

	public static String getMarketCode() {
		return marketCode;
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
