/*
 * Converts between objects and JSON strings through the shared Gson instance from DataUtils.
 */
package com.evneto.util;

/**
 * JSON 与对象的转换, 用 DataUtils.getGson() 的 Gson
 */
public class GsonUtils {
	public static String toJson(Object obj) {
		return DataUtils.getGson().toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return DataUtils.getGson().fromJson(json, clazz);
	}
}
