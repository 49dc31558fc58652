package com.nornetia.gameplus.util;

/**
 * 字符串判断工具
 */
public class StringUtils {

	// null、"" 或 "null"
	public static boolean isNull(String s) {
		return s == null || s.length() == 0 || s.equals("null");
	}

	// null、空白或 "null"（不区分大小写）
	public static boolean isNULL(String s) {
		return s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null");
	}

	// null、"" 或全是空白
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	// null 或 ""
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// 全是数字
	public static boolean isNumber(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	// 按 # 分割：手机号#子账号
	public static String[] splitPond(String s) {
		if (s == null) {
			return new String[0];
		}
		return s.split("#");
	}
}
