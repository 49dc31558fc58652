package com.quararex.ghome.sdk.gameapp.channel;

import android.content.Context;

import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;

/**
 * 游戏渠道信息
 */
public class GameAppChannelApi {

	/**
	 * 保存游戏渠道信息：包名、版本号、版本名称、渠道号（后三个参数预留）
	 */
	public static void saveGameAppChannelInfo(String packageName, int versionCode, String versionName,
			String marketCode, String reserved1, String reserved2, String reserved3) {
		Context context = EnvUtil.getApplicationContext();
		SharedPreferencesUtil.setSharedPreferences(context, "gameapp_packagename", packageName);
		SharedPreferencesUtil.setSharedPreferences(context, "gameapp_versioncode", String.valueOf(versionCode));
		SharedPreferencesUtil.setSharedPreferences(context, "gameapp_versionname", versionName);
		SharedPreferencesUtil.setSharedPreferences(context, "gameapp_marketcode", marketCode);
	}
}
