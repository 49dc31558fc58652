/*
 * Defines the integer result codes and event codes that the SDK passes to callbacks, and a table
 * that maps each code to a Chinese user-facing message. Result codes are zero or negative, and the
 * account and game events are small positive numbers, so the two kinds cannot collide as keys in
 * the shared table. The static block fills the table once, when the class loads, and getErrorMsg
 * reads it.
 */
package com.quararex.ghome.sdk.common;

import android.util.SparseArray;

public class Constants {
    public static final int ERROR_CODE_SUCCESS = 0;
    
    /**
     * A cancelled login is kept apart from real failures, and GHomeApiBase.logReport skips
     * reporting it.
     */
    public static final int ERROR_CODE_LOGIN_CANCEL = -100;

    public static final int EVENT_ACCOUNT_LOGOUT = 1;
    public static final int EVENT_GAME_FORCE_CLOSE = 2;
    public static final int EVENT_ACCOUNT_CHANGED = 3;

    /**
     * The error codes from here through ERROR_REPEAT_PURCHASE_NOT_PERMITTED run consecutively
     * downward, one step at a time.
     */
    public static final int ERROR_NETWORK_TIMEOUT = -10869601;
    public static final int ERROR_SERVER_RETURN = -10869602;
    public static final int ERROR_CHANNEL_RETURN = -10869603;
    public static final int ERROR_PAY_FAILED = -10869604;
    public static final int ERROR_PAY_RESULT_NOT_GET = -10869605;
    public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606;
    public static final int ERROR_USER_NOT_LOGIN = -10869607;
    public static final int ERROR_LOGIN_FAILED = -10869608;
    public static final int ERROR_PAY_CANCEL = -10869609;

    // -10869610为初始化失败状态码
    public static final int ERROR_INIT_FAILED = -10869610;
    // -10869611为未初始化状态码
    public static final int ERROR_INIT_NOT_FINISHED = -10869611;
    // -10869612为参数错误状态码
    public static final int ERROR_PARAMS_ERROR = -10869612;
    // -10869613为功能未开发状态码
    public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613;

    public static final int ERROR_REPEAT_PURCHASE_NOT_PERMITTED = -10869614;
    
	/**
	 * Keyed by code. It starts with capacity zero and grows as the static block puts each entry.
	 */
	public final static SparseArray<String> MAP_ERROR_CODE = new SparseArray<String>(0);
	
	static {
		MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
		MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
		MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
		MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
		MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
		MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
		MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
		MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
		MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
		MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
		MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
		MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
		MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
		MAP_ERROR_CODE.put(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, "该商品不可重复购买！");
		
		// Events share the table with result codes. EVENT_ACCOUNT_CHANGED has no entry, so
		// getErrorMsg(3) yields the default text.
		MAP_ERROR_CODE.put(EVENT_ACCOUNT_LOGOUT, "渠道用户中心注销！");
		MAP_ERROR_CODE.put(EVENT_GAME_FORCE_CLOSE, "游戏退出！");
	}
	
	/**
	 * Any code missing from the table gets the unknown-error default, for example getErrorMsg(-1).
	 */
	public static String getErrorMsg(int errorCode) {
		return MAP_ERROR_CODE.get(errorCode, "未知错误。");
	}
	
}
