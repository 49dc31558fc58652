package com.quararex.gsk.utils;

import android.content.Context;

/**
 * 按 "R.type.name" 的写法查找资源 id，找不到时为 0。
 */
public class ResourceHelper {

	public static int getId(Context ctx, String rName) {
		int dot = rName.lastIndexOf('.');
		String type = rName.substring(rName.indexOf('.') + 1, dot);
		return ctx.getResources().getIdentifier(rName.substring(dot + 1), type, ctx.getPackageName());
	}
}
