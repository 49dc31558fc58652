package com.nornetia.gameplus.util;

import com.nornetia.gameplus.log.LogDebugger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON与数据对象的转换
 */
public class JsonUtils {

	/**
	 * 把JSON对象绑定到cls的新实例（setter或同名字段，值都转为String）；数据错误返回null
	 */
	public static <T> T bindData(String json, Class<T> cls) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return bind(new JSONObject(json), cls);
		} catch (Exception e) {
			LogDebugger.println("JsonUtils " + e);
			return null;
		}
	}

	/**
	 * 把JSON数组绑定为列表；数据错误返回null
	 */
	public static <T> List<T> bindDataList(String jsonArray, Class<T> cls) {
		if (jsonArray == null || jsonArray.trim().length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(jsonArray);
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < array.length(); i++) {
				list.add(bind(array.getJSONObject(i), cls));
			}
			return list;
		} catch (Exception e) {
			LogDebugger.println("JsonUtils " + e);
			return null;
		}
	}

	/**
	 * 取JSON对象中key的值（数字等也转为String）；没有该值或数据错误返回null
	 */
	public static String getValue(String json, String key) {
		if (json == null) {
			return null;
		}
		try {
			Object value = new JSONObject(json).opt(key);
			if (value == null || value == JSONObject.NULL) {
				return null;
			}
			return value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> T bind(JSONObject obj, Class<T> cls) throws Exception {
		T bean = cls.newInstance();
		Iterator<?> keys = obj.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = obj.get(key);
			String str = value == JSONObject.NULL ? null : value.toString();
			Method setter = findSetter(cls, key);
			if (setter != null) {
				setter.invoke(bean, str);
				continue;
			}
			Field field = findField(cls, key);
			if (field != null) {
				field.setAccessible(true);
				field.set(bean, str);
			}
		}
		return bean;
	}

	private static Method findSetter(Class<?> cls, String key) {
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equalsIgnoreCase("set" + key) && types.length == 1 && types[0] == String.class) {
				return m;
			}
		}
		return null;
	}

	private static Field findField(Class<?> cls, String key) {
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (f.getName().equalsIgnoreCase(key) && f.getType() == String.class
					&& !Modifier.isStatic(f.getModifiers())) {
				return f;
			}
		}
		return null;
	}
}
