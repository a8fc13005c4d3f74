/*
 * Subclass that adds per-name string access to the parent's preferences file. Each call opens that
 * file again from the inherited context under the inherited key.
 */
package com.lenovo.mgc.ui.versionpublish;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按包名读写单条记录，与 {@link com.lenovo.mgc.utils.DownloadNumPreferences} 共用同一配置文件
 */
public class DownloadNumPreferences extends com.lenovo.mgc.utils.DownloadNumPreferences {

	public DownloadNumPreferences(Context context) {
		super(context);
	}

	public String get(String name) {
		SharedPreferences prefs = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// A name that was never set reads back as the empty default rather than null.
		return prefs.getString(name, "");
	}

	public void set(String name, String value) {
		SharedPreferences prefs = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		// commit writes synchronously, and its success result is not checked.
		editor.commit();
	}

	public void remove(String name) {
		SharedPreferences prefs = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(name);
		editor.commit();
	}
}
