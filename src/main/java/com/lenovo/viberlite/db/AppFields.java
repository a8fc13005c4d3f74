/*
 * Column names shared by the SQLite schema in DbHelper and by callers that query or write through
 * the provider. Each constant is the literal column name, so changing a value affects new tables
 * only; existing tables keep their columns until onUpgrade recreates them.
 */
package com.lenovo.viberlite.db;

public class AppFields {

    public static final String _ID = "_id";
    public static final String URL = "url";
    public static final String NAME = "name";
    public static final String FILENAME = "filename";
    public static final String FILESIZE = "filesize";
    public static final String FILEPATH = "filepath";
    public static final String DOWNLOAD_SIZE = "downloadsize";
    public static final String TIME_START = "time_start";
    public static final String TIME_END = "time_end";
    public static final String STATUS = "status";
    public static final String SERVER_ID = "server_id";
    public static final String MD5 = "md5";
    public static final String VER_CODE = "versioncode";
    public static final String VER_NAME = "versionname";
    public static final String PKG_NAME = "packagename";
    public static final String INSTALL_STATUS = "installstatus";
    public static final String BRANCH = "branch";
    public static final String ICON = "icon";
    public static final String SUSKEY = "susKey";
    public static final String UPDATE_TIME = "updatetime";
    /**
     * Created as a TEXT column in the update-item table, although AppItem holds progress as an
     * int.
     */
    public static final String PROGRESS = "progress";
    /**
     * Column of the package-list table; the update-item table has no such column.
     */
    public static final String IS_PKG_NOT_NEED_UPDATE = "isPkgNotNeedUpdate";
    public static final String TYPE = "type";
}
