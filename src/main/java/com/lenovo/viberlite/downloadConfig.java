/*
 * A lazily created single settings object. It only answers isAutoStartInstall, which returns false
 * because nothing in this class changes the field.
 */
package com.lenovo.viberlite;

/**
 * 下载设置
 */
public class downloadConfig {
	private static downloadConfig mInstance;

	/** 下载完成后是否自动安装，默认不自动安装 */
	private boolean mAutoStartInstall = false;

	public static downloadConfig getInstance() {
		if (mInstance == null) {
			mInstance = new downloadConfig();
		}
		return mInstance;
	}

	public boolean isAutoStartInstall() {
		return mAutoStartInstall;
	}
}
