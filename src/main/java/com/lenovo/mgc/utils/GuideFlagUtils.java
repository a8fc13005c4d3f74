/*
 * Stores and reads small values in two private SharedPreferences files. One holds flags, strings,
 * ints and longs under caller-chosen keys, and the other holds paths of compressed images. Every
 * save writes a single key and commits at once. Each loader returns a fixed default when the key
 * is absent.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class GuideFlagUtils {
	/**
	 * This string, trailing space included, is the preference file name; changing it would leave
	 * earlier stored values unreachable.
	 */
	private static String GuideFlagFile = "GuideFlagFile ";
	private static String FilePathForCompressed = "FilePathForCompressed";

	/**
	 * 保存状态标识值到本地
	 */
	public static void SaveData(Context c, String key, boolean isFinished) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putBoolean(key, isFinished);
		// commit writes synchronously before returning; its boolean result is ignored.
		edit.commit();
	}

	/**
	 * A key saved with one type and then read with a loader of a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static void SaveData(Context c, String key, String name) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(key, name);
		edit.commit();
	}

	/**
	 * 保存状态标识值到本地
	 */
	public static void SaveData(Context c, String key, int picsCount) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putInt(key, picsCount);
		edit.commit();
	}
	
	/**
	 * 保存状态标识值到本地
	 */
	public static void SaveData(Context c, String key, long id) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putLong(key, id);
		edit.commit();
	}

	/**
	 * 从本地获取key对应的状态值，并返回；
	 */
	public static boolean LoadData(Context c, String key) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		return share.getBoolean(key, false);
	}

	public static String LoadStringData(Context c, String key) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		// Returns an empty string when the key was never saved.
		return share.getString(key, "");
	}

	/**
	 * 从本地获取key对应的值，并返回；
	 */
	public static int LoadIntData(Context c, String key) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		return share.getInt(key, 0);
	}
	
	/**
	 * 从本地获取key对应的值，并返回；
	 */
	public static long LoadLongData(Context c, String key) {
		SharedPreferences share = c.getSharedPreferences(GuideFlagFile,
				Activity.MODE_PRIVATE);
		// The -1 default lets callers tell a missing id from a stored 0.
		return share.getLong(key, -1L);
	}

	/**
	 * 保存压缩图片的路径
	 */
	public static void SaveFilePathForCompressed(Context c, String key,
			String value) {
		SharedPreferences share = c.getSharedPreferences(
				FilePathForCompressed, Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 从本地获取key对应的值，并返回；
	 */
	public static String LoadFilePathForCompressed(Context c, String key) {
		SharedPreferences share = c.getSharedPreferences(
				FilePathForCompressed, Activity.MODE_PRIVATE);
		return share.getString(key, "");
	}

	/**
	 * Clears only the compressed-path file; the flag file is left untouched.
	 */
	public static void DeleteFilePathData(Context c) {
		SharedPreferences share = c.getSharedPreferences(
				FilePathForCompressed, Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.clear().commit();
	}
}
