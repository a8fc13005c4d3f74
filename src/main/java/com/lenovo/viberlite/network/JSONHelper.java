/*
 * Wraps one shared Gson instance. parseObject maps JSON fields onto the class by field name and
 * turns any parse exception into a logged error and a null result.
 */
package com.lenovo.viberlite.network;

import com.google.gson.Gson;
import com.lenovo.viberlite.utils.LogUtil;

/**
 * json 与对象的转换（按字段名）
 */
public class JSONHelper {
	private static final Gson GSON = new Gson();

	/**
	 * @return 解析出的对象；json 为空或格式不对时为 null
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.error(JSONHelper.class, "parseObject " + clazz.getSimpleName(), e);
			return null;
		}
	}
}
