/*
 * Collects the fixed paths and names the app shares, a settable user agent, and the one accessor
 * for its private preferences file.
 */
package com.lenovo.mgc;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.legc.loghelper.Directory;

/**
 * 应用配置：目录、UserAgent和共用的SharedPreferences
 */
public class AppConfig {

	public static final String CURR_PACKAGENAME = LegcApplication.MY_PACKAGE_NAME;

	/** 相对SD卡根目录 */
	public static final String DEFAULT_ERROR_LOG_SAVE_PATH = "legc/errorlog";

	public static final String DEFAULT_IMAGE_CACHE_SAVE_PATH = Directory.IMAGE_CACHE;

	/**
	 * Starts with a slash, unlike the error log path, so code joining it to a root must not add
	 * another slash.
	 */
	public static final String DOWNLOAD_DIR = "/legc/download";

	private static final String PREFERENCES_NAME = "mgc_config";

	/** 为空时使用http客户端默认的UserAgent */
	public static String appUserAgent;

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
