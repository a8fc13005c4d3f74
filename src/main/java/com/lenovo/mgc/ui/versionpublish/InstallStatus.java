/*
 * Integer codes for a list item's download and install state: 0 means unknown and the named states
 * run from 1 to 13. GroupHisVersionFragment switches on these values to choose row actions and to
 * decide whether another download is already active, and compares the install check's result
 * against INSTALLED.
 */
package com.lenovo.mgc.ui.versionpublish;

public interface InstallStatus {

    /**
     * 未安装
     */
    public final int UNINSTALLED = 1;

    /**
     * 安装成功
     */
    public final int INSTALLED = 2;
    /**
     * 安装旧的版本
     */
    public final int INSTALLED_OLDER_VERSION = 3;

    /**
     * 可下载列表中还存在
     */
    public final int IN_DOWNLOAD_LIST = 4;
    /**
     * 等待安装
     */
    public final int WAIT_FOR_INSTALL = 5;

    /**
     * 下载等待中
     */
    public final int DOWNLOAD_STATUS_WAITING = 6;

    /**
     * 下载暂停
     */
    public final int DOWNLOAD_STATUS_PAUSED = 7;

    /**
     * 安装失败
     */
    public final int INSTALL_FAILURE = 8;

    /**
     * 改组件还没下载
     */
    public final int DOWNLOAD_REQUEST = 9;

    /**
     * 打开
     */
    public final int OPEN_APP = 10;

    /**
     * 自动安装中
     */
    public final int AUTO_INSTALLINT = 11;

    /**
     * 继续下载请求
     */
    public final int CONTINUE_DOWNLOAD_REQUEST = 12;

    /**
     * 忽略次资源ID
     */
    public final int PRODUCT_VERSION_IGNORE = 13;
    /**
     * Value 0, distinct from every named state above.
     */
    public final int UNKNOWN = 0;
}
