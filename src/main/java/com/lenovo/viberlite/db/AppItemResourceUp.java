package com.lenovo.viberlite.db;

/**
 * Adds download and install fields. Strings default to empty, and needAutoWifiUpdate defaults to
 * true.
 */
public class AppItemResourceUp extends AppItemResourceBase {
	/* downloadtask */
	public String url = "";
	/* 网络id */
	public long id = 0;
	/** branch for admin **/
	public String branch = "";
	/** 启动时需要的key */
	public String susKey = "";
	/* downloadfile */
	public String md5 = "";// update
	/* downloadInfo */
	/** 自动WiFi更新标识 **/
	public boolean needAutoWifiUpdate = true;
	/** 依赖包名 **/
	public String depend = "";
	/** 排除包名 **/
	public String excludePkgs = "";
	/** sdk版本 **/
	public String sdkVersion = "";
	/** 安装标记 **/
	public int installStatus = 0;
}
