package com.lenovo.mgc.service.download;

import android.net.Uri;

/**
 * 下载数据库类
 */
public class DownloadManager {

    /** The user agent used for downloads */
    public static final String DEFAULT_USER_AGENT = "LDownloadManager";

    /** The column that used to store an download resource contentUrl */
    public static final String COLUMN_URL = "download_url";

    /** The column that used to store the network status of a download */
    public static final String COLUMN_NETWORK_STATUS = "network_status";

    /** The column that used to download the file name */
    public static final String COLUMN_FILE_NAME = "file_name";

    /** The column that used to store the app name */
    public static final String COLUMN_APP_NAME = "app_name";

    /** The column that used to download the file path */
    public static final String COLUMN_FILE_PATH = "local_file_path";

    /** The column that used to store the status of a download */
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";

    /** The column that used to store the last modification time of an download */
    public static final String COLUMN_LAST_MODIFICATION = "lastmod_time";

    /** The column that used to store the size of an download */
    public static final String COLUMN_TOTAL_LENGTH = "total_length";

    /** The column that used to store the downloaded size of an download */
    public static final String COLUMN_DOWNLOAD_LENGTH = "download_length";

    /** The column that used to store the thread id */
    public static final String COLUMN_THREAD_ID = "thread_id";

    public static final String COLUMN_RESOURCE_CONTENT = "resource_content";

    public static final String COLUMN_ID = "_id";

    // 发布时间
    public static final String COLUMN_RELEASE_TIME = "release_time";

    // 上传版本号
    public static final String COLUMN_VERSION_CODE = "version_code";

    public static final String COLUMN_PACKAGE_NAME = "package_name";

    public static final String COLUMN_RESOURCE_ID = "resource_id";

    // 上传版本名
    public static final String COLUMN_VERSION_NAME = "version_name";

    public static final String COLUMN_ICON_URL = "icon_url";

    /** The column that used to store the type of download */
    public static final String COLUMN_DOWNLOAD_TYPE = "download_type";

    /**
     * Holds only constants and getIdUri, so it is never instantiated.
     */
    private DownloadManager() {
    }

    public static final String TAG = "Downloads";

    /**
     * Extras for intents sent to DownloadService. REQUEST_TYPE_KEY carries one of the
     * REQUEST_TYPE_* values.
     */
    public static final String REQUEST_TYPE_KEY = "request_type";

    public static final String DOWNLOAD_BROADCAST_DATA = "transfer_bean";

    public static final String REQUEST_DOWNLOAD_ID_KEY = "download_id";

    public static final String REQUEST_PACKAGENAME_KEY = "packagename";

    public static final String REQUEST_RESOURCEID_KEY = "request_resourceid";

    /**
     * REQUEST_TYPE_* and STATUS_* are separate number spaces that overlap, for example 5 is both
     * APP_INSTALL_ERROR and INSTALL_FINISH. Never compare one against the other.
     */
    public static final int REQUEST_TYPE_INSTALL_SUCCESS = 2;

    public static final int REQUEST_TYPE_APP_REMOVE = 3;

    public static final int REQUEST_TYPE_APP_INSTALL_ERROR = 5;

    public static final int REQUEST_TYPE_DOWNLOAD_PAUSED = 4;

    public static final int REQUEST_TYPE_APP_CANCEL = 7;

    public static final int REQUEST_TYPE_DOWNLOAD = 1;

    /**
     * 这不是一个有效值
     */
    public static final int STATUS_INSTALL_PERMISSION_INVALID = -1;

    // 下载失败
    public static final int STATUS_DOWNLOAD_FAILURE = 10;

    public static final int STATUS_INSTALL_FINISH = 5;

    public static final int STATUS_CANCEL = 7;

    public static final int STATUS_INSTALL_ERROR = 8;

    // 记录自动安装
    public static final int STATUS_AUTO_INSTALLING = 6;

    // 资源已删除
    public static final int STATUS_DEL_SUCCESSFUL = 11;

    /**
     * These reuse HTTP code numbers. DownloadThread maps 500/503, 403/404 and 308/401 responses
     * onto them, and a request IOException onto 406.
     */
    public static final int STATUS_SERVICE_UNAVAILABLE = 500;

    public static final int STATUS_RUNNING_STOP_FOR_PAGE_NOT_FOUND = 404;

    public static final int STATUS_RUNNING_STOP_FOR_CLIENTID_EXPIRED = 308;

    public static final int STATUS_NOT_ACCEPTABLE = 406;

    public static final int STATUS_UNKNOWN_ERROR = 491;

    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static final int STATUS_CREATE_FILE_FAILURE = 9;

    // 写文件失败
    public static final int STATUS_WRITE_FILE_FAILURE = 13;

    // 写数据库失败
    public static final int STATUS_WRITE_DB_FAILURE = 14;

    public static final String NOTIFICATION_DOWNLOAD_ACTIVITY = "com.lenovo.mgc.ui.versionpublish.action";

    public static final int STATUS_RUNNING = 1; // 下载中

    public static final int STATUS_PAUSED = 2; // 暂停中

    public static final int STATUS_SUCCESSFUL = 3; // 下载完成

    public static final int STATUS_WAIT = 4;

    /**
     * DownloadThread reports this only through the callback. The database row itself is stored as
     * STATUS_PAUSED.
     */
    public static final int STATUS_WIFI_DOWNLOAD = 12; // WIFI待下载

    public static final String SEND_DOWNLOAD_BROADCAST = "com.lenovo.mgc.download.intent.action.clientBroadcast";

    /**
     * CONTENT_URI and getIdUri are built from this, so it must match the download provider's
     * authority.
     */
    public static final String CONTENT_URI_HOST = "com.lenovo.legc.mgcdownload";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + CONTENT_URI_HOST + "/download");

    public static Uri getIdUri(long id) {
        String uriStr = CONTENT_URI.toString() + "/" + id;
        Uri idUri = Uri.parse(uriStr);
        return idUri;
    }

    /**
     * 类型：1 版本升级 2应用
     */
    public static final int DOWNLOAD_TYPE_UPGRADE = 1;

    /**
     * Stored in COLUMN_DOWNLOAD_TYPE. A finished DOWNLOAD_TYPE_UPGRADE row is deleted rather than
     * marked successful.
     */
    public static final int DOWNLOAD_TYPE_APP = 2;

    public static final int REQUEST_TYPE_BLUCK_DOWLOAD = 6;

    public final static int REQUEST_TYPE_CLEAR_DATA = 8;
}
