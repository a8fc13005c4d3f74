/*
 * A process-wide store of string pairs in the private SharedPreferences file productVersionIgnore.
 * The single instance is created lazily from the first caller's application context, so no
 * activity is kept, and each method reopens the file and writes with a synchronous commit.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.mgc.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class IgnorePreferences {
	private final static String dbkey = "productVersionIgnore";
	private Context context;
	private static IgnorePreferences ignorePreferences;

	private IgnorePreferences() {
	}

	private IgnorePreferences(Context context) {
		this.context = context;
	}

	public static IgnorePreferences getIgnorePreferences(Context context) {
		if (ignorePreferences == null) {
			ignorePreferences = new IgnorePreferences(context.getApplicationContext());
		}
		return ignorePreferences;
	}

	public void clear() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(dbkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	public String get(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(dbkey, Context.MODE_PRIVATE);
		// An absent key yields an empty string.
		String value = sharedPreferences.getString(key, "");
		return value;
	}

	/**
	 * Failures here are logged; set swallows them without logging.
	 */
	public void del(String key) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(dbkey, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			Log.e("error:" , e);
		}
	}

	public void set(String key, String value) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(dbkey, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getPreferneces() {
		Map<String, String> data = null;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(dbkey, Context.MODE_PRIVATE);
			// Returns a new empty map when getAll yields null, and null when reading the file
			// throws before the assignment.
			data = (Map<String, String>) sharedPreferences.getAll();

			if (data == null) {
				return new HashMap<String, String>();
			}
		} catch (Exception ex) {
		}
		return data;
	}

	/**
	 * Joins the two parts with an underscore, so versionCode 12 and versionName "1.2" give
	 * "12_1.2".
	 */
	public static String getKey(int versionCode, String versionName) {
		return new StringBuilder(String.valueOf(versionCode)).append("_").append(versionName).toString();
	}
}
