/*
 * Wraps one private SharedPreferences file, named by key. set replaces the whole file with a map
 * of strings, and getPreferneces reads every entry back.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadNumPreferences {
	/**
	 * 配置文件的名称
	 */

	protected static final String key = "lastestResource";
	@Deprecated
	public static final String refKey = "refKey";
	/**
	 * 上下文
	 */
	protected Context context;

	public DownloadNumPreferences(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 清除现有的所有配置
	 */
	public void clear() {
		SharedPreferences prefs = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 设置配置信息
	 */
	public synchronized void set(Map<String, String> map) {
		// The clear and the new values are committed separately, so an exception between them
		// leaves the file empty. Any exception is swallowed.
		try {
			clear();
			SharedPreferences prefs = context.getSharedPreferences(key,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			Set<Entry<String, String>> entrySet = map.entrySet();
			for (Entry<String, String> entry : entrySet) {
				editor.putString(entry.getKey(), entry.getValue());
			}
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null only when reading throws. getAll yields the map unchecked, so any non-string
	 * value stored in this file would fail later when read as a String.
	 */
	public Map<String, String> getPreferneces() {
		Map<String, String> map = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences(key,
					Context.MODE_PRIVATE);
			map = (Map<String, String>) prefs.getAll();
			if (map == null) {
				map = new HashMap<String, String>();
			}
		} catch (Exception e) {
		}
		return map;
	}
}
