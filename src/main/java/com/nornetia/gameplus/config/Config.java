package com.nornetia.gameplus.config;

import android.os.Environment;

/**
 * SDK运行配置（可修改的静态字段）
 */
public class Config {

	// 接口域名，默认正式环境
	public static String DOMAIN = "https://api.gameservice.example";
	/**
	 * WEB_DOMAIN defaults to the same host as DOMAIN; each can be changed on its own.
	 */
	public static String WEB_DOMAIN = "https://api.gameservice.example";

	// 游戏标识
	public static String APP_ID = "";
	// 游戏版本名称
	public static String APP_VERSION = "";
	// SDK版本
	public static String SDK_VERSION = "";
	public static String CHANNEL_SDK_VERSION = "";
	public static String GAME_ENGINE = "";
	// 推广员id
	public static String PROMOTERID = "";

	// 会话随机密钥（3DES）与token，握手后获得
	public static String RANDOM_KEY = null;
	/**
	 * TOKEN starts as an empty string while RANDOM_KEY starts as null, so checks for "not set yet"
	 * differ between them.
	 */
	public static String TOKEN = "";

	// SD卡根目录
	public static String FILE_SDCARD = Environment.getExternalStorageDirectory().getPath();
	// 错误码缓存文件名
	public static String errorCode_filename = "gl_errorcode";

	// 第三方登录类型：G家App、帐号中心App
	public static String ThirdLoginType_GAPP = "1";
	public static String ThirdLoginType_AccAPP = "2";
}
