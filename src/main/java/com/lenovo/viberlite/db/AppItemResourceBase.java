/*
 * Common fields for a resource entry shown in lists, with source recording which kind of data
 * filled it. ClassCast sets UP for entries built from server data or for the update list, and DATA
 * for entries built from local AppItem rows.
 */
package com.lenovo.viberlite.db;

public class AppItemResourceBase {
	public long resourceID;
	/* 用于标示资源的来源 */
	public int source;
	/**
	 * Values stored in source.
	 */
	public static final int LEGC = 1;
	public static final int UP = 2;
	public static final int DATA = 3;

	/* appbase */
	/** 描述 **/
	public String description = "";
	/** 分组标记 */
	public int groupId = 0;
	/** 包名 **/
	public String pkgname = "";
	/** 版本名称 **/
	public String versionname = "";
	/** 版本代码 **/
	public long versioncode = 0;
	/** 已下载大小 **/
	public long downloadSize = 0;
	/** 进度 **/
	public int progress = 0;
	/** 更新时间 **/
	public String updatetime = "";
	/** 文件大小 **/
	public long filesize = 0;

	/** 状态 **/
	public int status = 2;

	/** 资源的icon */
	public String icon = "";
	/** 资源名称 **/
	public String appname = "";

	/** 模块级别 **/
	public static final String LEVEL_NORMAL = "normal";
	public static final String LEVEL_OFFICIAL = "official";
	public static final String LEVEL_ADMINUSER = "adminuser";
	/**
	 * Holds one of the LEVEL_ strings; the empty default matches none of them.
	 */
	public String level = "";

	/* downloadtask */
	public String newSHA1; // update
	public String oldSHA1; // update
	/* downloadfile */
	public String fileName = "";

	/* downloadInfo */
	/** 下载次数 **/
	public long downloadCount = 0;
	/** 评论次数 **/
	public long replyCount = 0;
	public String filepath = "";
}
