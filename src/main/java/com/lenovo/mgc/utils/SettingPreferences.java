/*
 * Stores on/off switches in the private "mgc_setting" preferences file, under the public key
 * constants. Each call fetches the SharedPreferences again from the held Context. The reader picks
 * the default for a key never written: true through getValue, false through getValueDefaultFalse.
 * A key must therefore be read with the same method everywhere to behave consistently.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项（开关）的本地存储
 */
public class SettingPreferences {
	/**
	 * 配置文件的名称
	 */
	private static final String PREFERENCES_NAME = "mgc_setting";

	/** 仅在 wifi 下下载 */
	public static final String DOWNLOAD_WIFI_STEP_KEY = "download_wifi_step";
	/** 安装后删除安装包 */
	public static final String DEL_APP_PACKAGE_KEY = "del_app_package";
	/** 管理员回复通知 */
	public static final String MANAGER_REPLY_NOTIFICATION = "manager_reply_notification";
	/** 系统通知 */
	public static final String SYSTEM_NOTIFICATION = "system_notification";
	/** 动态通知 */
	public static final String DYNAMIC_NOTIFICATION = "dynamic_notification";
	/** 新品通知 */
	public static final String NEW_PRODUCT_NOTIFICATION = "new_product_notification";
	/** 活动通知 */
	public static final String ACTIVITY_NOTIFICATION = "activity_notification";

	private Context context;

	public SettingPreferences(Context context) {
		super();
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void set(String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		// commit writes to disk before returning, and its boolean result is ignored.
		editor.commit();
	}

	/**
	 * 读取开关，未设置过时为 true
	 */
	public boolean getValue(String key) {
		return getPreferences().getBoolean(key, true);
	}

	/**
	 * 读取开关，未设置过时为 false
	 */
	public boolean getValueDefaultFalse(String key) {
		return getPreferences().getBoolean(key, false);
	}
}
