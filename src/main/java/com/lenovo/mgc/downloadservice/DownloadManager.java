/*
 * Holds shared constants for the download service and cannot be instantiated. It fixes the folder
 * under external storage where files are saved, the content URI for download records with a helper
 * that appends a row id, intent extra keys and status codes exchanged with the app, record column
 * names, and the client broadcast action. Request codes and reported status codes are separate
 * number sets that reuse the same small integers, so a value is read by the key it arrives under.
 */
package com.lenovo.mgc.downloadservice;

import android.net.Uri;

import java.io.File;

public class DownloadManager {

	/**
	 * Private so the class serves only as a holder for its static members.
	 */
	private DownloadManager() {
	}

	public static final String TAG = "Downloads";
	public static final String MY_APP_PACKAGENAME = "com.lenovo.mgc";

	/**
	 * Relative to the external storage root; DownloadBean.getLocalFilePath appends it to that
	 * root's absolute path, which works because it begins with a separator.
	 */
	public static final String DOWNLOAD_DIR = File.separator
			+ "legc" + File.separator + "download";
	public static final String CONTENT_URI_HOST = "com.lenovo.legc.mgcdownload";
	/**
	 * Base URI for download records, using CONTENT_URI_HOST as authority and /download as path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ CONTENT_URI_HOST + "/download");
	/**
	 * Appends the id as the last path segment: id 42 gives CONTENT_URI followed by /42.
	 */
	public static Uri getIdUri(long id) {
		Uri ret = Uri.parse("" + CONTENT_URI.toString() + "/" + id);
		return ret;
	}

	/**
	 * 自己app回调请求状态key
	 */
	public static final String RECORD_DATA_KEY_ID = "com.lenovo.mgc.intent.recordData_id";
	public static final String RECORD_DATA_KEY_RESOURCEID_ID = "com.lenovo.mgc.intent.recordData_rid";
	public static final String RECORD_DATA_KEY_REQUEST_STATUS_KEY = "com.lenovo.mgc.intent.requeststatus";// 请求状态
	public static final String RECORD_DATA_KEY_REQUEST_PACKAGENAME_KEY = "com.lenovo.mgc.intent.packagename";// 包名
	public static final String RECORD_DATA_REQUEST_INSTALL_FILE_PATH_KEY = "com.lenovo.mgc.intent.myinstallfile";
	public static final String FILE_SAVE_PATH = "com.lenovo.mgc.intent.fileSavePath";
	/**
	 * 自己app回调请求状态
	 */
	public static final int REQUEST_STATUS_DOWNLOAD = 1;// 开始下载或继续下载
	/**
	 * These request codes overlap the STATUS_ values below: 2 means install success here but
	 * paused as a reported status, so a number is read by its extra key.
	 */
	public static final int REQUEST_STATUS_INSTALL_SUCCESS = 2;// 安装完成
	public static final int REQUEST_STATUS_APP_REMOVE = 3;// 卸载
	public static final int REQUEST_STATUS_APP_PAUSED = 4;// 暂停下载
	public static final int REQUEST_STATUS_APP_INSTALL_ERROR = 5;// 安装失败
	public static final int REQUEST_STATUS_BLUCK_DOWLOAD = 6;// 断点续载
	public static final int REQUEST_STATUS_APP_CANCEL = 7;// 取消下载;
	public static final int REQUEST_STATUS_CLEAR = 8;// 清理;
	public static final int REQUEST_STATUS_MY_INSTALL = 9;// 我的应用安装

	/**
	 * downloadmanager回调请求状态key
	 */
	public static final String STATUS_KEY = "com.lenovo.mgc.download.status.intent.extra";
	/**
	 * downloadmanager回调请求状态value
	 */
	public static final int STATUS_RUNNING = 1;// 下载中
	/** This download has been paused by the owning app. */
	public static final int STATUS_PAUSED = 2;// 下载暂停
	/** This download has successfully completed. */
	public static final int STATUS_SUCCESSFUL = 3;// 下载成功
	/**
	 * Reported under STATUS_KEY; the plain states run 1 to 13, while the error codes that follow
	 * reuse HTTP-style numbers and -1.
	 */
	public static final int STATUS_WAIT = 4;// 等待下载
	public static final int STATUS_INSTALL_FINISH = 5;// 安装完成
	public static final int STATUS_AUTO_INSTALLING = 6;// 静默安装状态
	public static final int STATUS_CANCEL = 7;// 取消下载
	public static final int STATUS_INSTALL_ERROR = 8;// 安装失败
	public static final int STATUS_READ_FILE_FAILURE = 9;// 文件读取失败
	public static final int STATUS_DOWNLOAD_FAILURE = 10;// 下载失败
	public static final int STATUS_DOWNLOAD_IGNORE = 11;// 忽略失败信息
	public static final int STATUS_DEL_SUCCESSFUL = 12;// 删除成功
	public static final int STATUS_WIFI_DOWNLOAD = 13;// wifi下载

	/**
	 * 无法接收请求
	 */

	public static final int STATUS_NOT_ACCEPTABLE = 406;

	/**
	 * 下载过程中，响应码无效
	 */
	public static final int STATUS_RUNNING_STOP_FOR_PAGE_NOT_FOUND = 404;
	/**
	 * * 下载过程中，响应码无效
	 */
	public static final int STATUS_RUNNING_STOP_FOR_CLIENTID_EXPIRED = 308;
	/**
	 * http 传输数据过程中错误
	 */
	public static final int STATUS_HTTP_DATA_ERROR = 495;
	/**
	 * * 错误没在错误表格中列出
	 */
	public static final int STATUS_UNKNOWN_ERROR = 491;

	/**
	 * This e.g. internal error.
	 */
	public static final int STATUS_SERVICE_UNAVAILABLE = 500;
	/**
	 * * 安装过程中，没有权限
	 */
	public static final int STATUS_INSTALL_PERMISSION_INVALID = -1;

	/** User HTTP user agent used when downloading files */
	public static final String DEFAULT_USER_AGENT = "LDownloadManager";

	/**
	 * Column names for download records; "_id" follows the Android convention that cursor-backed
	 * adapters expect a row id column by that name.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_RESOURCE_ID = "resource_id";
	public static final String COLUMN_APP_NAME = "app_name";
	public static final String COLUMN_VERSION_CODE = "version_code";
	public static final String COLUMN_VERSION_NAME = "version_name";
	public static final String COLUMN_PACKAGE_NAME = "package_name";
	public static final String COLUMN_THREAD_ID = "thread_id";
	public static final String COLUMN_URL = "download_url";
	public static final String COLUMN_NETWORK_STATUS = "network_status";
	public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
	/**
	 * Total and downloaded byte counts, the quantities named totalBytes and downloadSize in
	 * onDownloadSize.
	 */
	public static final String COLUMN_TOTAL_LENGTH = "total_length";
	public static final String COLUMN_DOWNLOAD_LENGTH = "download_length";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_LOCAL_FILE_PATH = "local_file_path";
	public static final String COLUMN_ICON_URL = "icon_url";
	public static final String COLUMN_LAST_MODIFICATION = "lastmod_time";

	/**
	 * 下载id Intent extra.
	 */
	public static final String DOWNLOAD_REF_ID_KEY = "com.lenovo.mgc.download.refId.intent.extra";
	/**
	 * 每次数据存到数据库中后 发的广播 里面 传过来的东西 为 下载的文件大小.
	 */
	public static final String DOWNLOAD_SIZE_KEY = "com.lenovo.mgc.download.downloadSize.intent.extra";

	public static final String SEND_DOWNLOAD_BROADCAST = "com.lenovo.mgc.download.intent.action.clientBroadcast";
}
