package com.lenovo.viberlite.db;

/**
 * Most fields mirror the columns named in AppFields.
 */
public class AppItem {

	public int id;
	/** 标识是不是要自动下载 **/
	public boolean needAutoWifiUpdate;
	/** 下载链接 **/
	public String url;

	/** 名称 **/
	public String name;
	/** 文件名 **/
	public String fileName;
	/** 文件大小 **/
	public long fileSize;
	public long downloadSize;
	/** 文件路径 **/
	public String filePath;
	/** 下载开始时间 **/
	public long startTime;
	/** 下载结束时间 **/
	public long endTime;
	/** 状态 **/
	public int status;
	/** 服务端ID号 **/
	public long serverId;
	/** 文件的md5值 **/
	public String md5;
	public String versionName;
	/** 版本号 **/
	public int versionCode;
	/** 包名 **/
	public String pkgName;
	@Deprecated
	public int installStatus;
	/** branch for admin **/
	public String branch;
	/** 资源的icon */
	public String icon;
	/** 插件的特殊 key */
	public String susKey;
	/** 更新或者新建时间 **/
	public String updateTime;
	/** 下载进度 **/
	public int progress;
	@Deprecated
	public String type;

	/**
	 * oldSHA1 and newSHA1 have no matching column in AppFields.
	 */
	public String oldSHA1;
	public String newSHA1;
	
	/**
	 * Wrapped in newlines and separated by 、 so each item stands on its own line in logs.
	 */
	public String toString(){
		return "\n{"+name+"、"+pkgName+"、"+susKey+"、"+versionName+"、"+status+"、"+needAutoWifiUpdate+"}\n";
	}
}
