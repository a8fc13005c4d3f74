/*
 * Holds the install state codes 1 to 5 stored in records and compared in the download code; the
 * private constructor blocks instances.
 */
package com.lenovo.mgc.ui.download;

public class InstallStatus {
	private InstallStatus(){}
	//未安装
	public final static int UNINSTALLED = 1;
	//安装版本大于等于下载版本 
	public final static int INSTALLED = 2;
	//安装版本小于下载版本
	public final static int INSTALLED_OLDER_VERSION = 3;
	//在下载列表中
	public final static int IN_DOWNLOAD_LIST = 4;
	//下载完成等待安装
	public final static int WAIT_FOR_INSTALL = 5;
}
