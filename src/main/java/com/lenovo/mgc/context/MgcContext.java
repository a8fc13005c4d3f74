/*
 * Extends LegcContext with the stored login record, the push log level and the URLs for profile
 * background images.
 */
package com.lenovo.mgc.context;

import com.lenovo.mgc.db.table.TLoginInfo;

/**
 * LegcContext with the stored login and the push log level.
 */
public interface MgcContext extends LegcContext {

	public TLoginInfo getLoginInfo();

	/** "debug" makes the push callbacks write what they receive to a file */
	public String getLogLevel();

	/** 个人主页背景图的地址 */
	public String getBackgroundUrl(String fileName);

}
