package com.nornetia.gameplus.util;

import android.content.Context;

/**
 * 按名字查资源id
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists in the app's package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
