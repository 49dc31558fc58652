package com.nornetia.gameplus.config;

/**
 * SDK功能开关
 */
public class Assembly {

	// 全屏显示登录界面（全屏时强制竖版）
	public static boolean isFullscreen = false;
	// 竖版界面
	public static boolean isPortrait = false;
	// 支付宝快捷支付
	public static boolean aliFastPay = false;
	// 登录界面广告条
	public static boolean adBannerEnable = false;
	// 崩溃时上报
	public static boolean sendReportWhenCrash = true;
	// 是否允许在android控制台输出日志
	public static boolean showDebugLog = false;
	// 游客登录
	public static boolean guestSubLoginEnable = true;
	// 强制关闭G家App登录
	public static boolean forceGAPPDisable = false;
	// 1：检测并提供G家App登录
	public static int showGAPPEnable = 0;
	// 1：显示帐号中心App登录按钮
	public static int accountAppLogin_enable = 0;
	// 非0：显示一键短信登录
	public static int smsLogin_enable = 1;
	// 帐号中心App包名与下载地址
	public static String accountAppPackageName = "";
	/**
	 * All switches are mutable statics read when used, so set them before the login views are
	 * built.
	 */
	public static String accountAppDownloadUrl = "";
}
