package com.lenovo.mgc.ui.mcdownload;

/**
 * Status codes shared by events and list rows; 16 is also written as a literal in
 * DownloadIgnoreContent.
 */
public interface InstallStatus {

	int UNKNOWN = 0;// 未知状态

	int UNINSTALLED = 1;// 未安装或卸载

	int INSTALLED = 2;// 已经安装

	int INSTALLED_OLDER_VERSION = 3;// 已经安装旧版本

	int IN_DOWNLOAD_LIST = 4;// 在下载列表中

	int WAIT_FOR_INSTALL = 5;// 安装等待

	int DOWNLOAD_STATUS_WAITING = 6;// 等待

	int DOWNLOAD_STATUS_PAUSED = 7;// 暂停

	int INSTALL_FAILURE = 8;// 安装失败

	int DOWNLOAD_REQUEST = 9;// 下载请求

	int OPEN_APP = 10;// 打开应用程序

	int CANCEL_DOWNLOAD = 11;// 取消下载

	int AUTO_INSTALLINT = 12;// 正在自动安装

	int DOWNLOAD_UPDATE_ALL = 13;// 批量下载

	int CONTINUE_DOWNLOAD_REQUEST = 14;// 继续下载请求

	int PRODUCT_VERSION_IGNORE = 15;// 产品版本忽略升级

	int VERSION_CANCEL_IGNORE = 16;// 版本忽略升级取消

	int SHOW_ROOT_ITEM = 17;
}
