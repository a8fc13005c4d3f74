/*
 * Works out whether an app resource can be downloaded, updated, opened, or is mid-download, by
 * combining three sources: a local ORMLite table of resource items, the system DownloadManager,
 * and the installed package's version. A single shared instance keeps the first context passed in,
 * a database helper and the DownloadManager. getDownloadStatus first looks up the resource row.
 * With no row, it decides purely from the installed version. With a row, it asks DownloadManager
 * about the stored download id and, on success, checks the installed version again.
 */
package com.lenovo.mgc.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.table.TDownloadHistory;
import com.lenovo.mgc.db.table.TResourceItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadStatusHelper {

	private static DownloadStatusHelper mHelper;
	private Context context;
	private DBHelper mDBHelper;
	
	private DownloadManager manager;

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static synchronized DownloadStatusHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new DownloadStatusHelper(context);
		}
		return mHelper;
	}

	private DownloadStatusHelper(Context context) {
		this.context = context;
		if (mDBHelper == null) {
			// The database name and version come from app resources, so this helper opens the same
			// database file as the rest of the app.
			String dbName = context.getString(R.string.db_name);
			int dbVersion = context.getResources().getInteger(
					R.integer.db_version);
			mDBHelper = new DBHelper(context, dbName, null, dbVersion);
		}
		if (manager == null) {
			manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		}
	}
	
	/**
	 * 通过资源id获取资源实体
	 * @param resourceId
	 * @return
	 */
	private TResourceItem getResourceItemByResourceId(long resourceId){
		// Stays null when no row matches or a SQLException occurs; the exception is swallowed
		// without logging.
		TResourceItem item = null;
		try {
			Dao<TResourceItem, ?> dao = mDBHelper.getDao(TResourceItem.class);
			Map<String, Object> m = new HashMap<String, Object>();
			// This table's column is keyed "resourceId", unlike "resource_id" in the history table
			// below.
			m.put("resourceId", resourceId);
			List<TResourceItem> result = dao.queryForFieldValues(m);
			if (result != null && result.size() > 0) {
				item = result.get(0);
			}
		} catch (SQLException e) {
		}
		return item;
	}

	/**
	 * 通过resourceId获取资源历史下载记录
	 * @param resourceId
	 * @return
	 */
	private TDownloadHistory getDownloadHistoryByResourceId(long resourceId){
		TDownloadHistory downloadHistory = null;
		try {
			Dao<TDownloadHistory, ?> dao = mDBHelper.getDao(TDownloadHistory.class);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("resource_id", resourceId);
			List<TDownloadHistory> result = dao.queryForFieldValues(m);
			if (result != null && result.size() > 0) {
				downloadHistory = result.get(0);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("DownloadStatusHelper::getDownloadHistoryByResourceId sqlException", e);
		}
		return downloadHistory;
	}
	
	public long getDownloadIdByResourceId(long resourceId){
		// 0 is returned both when no row exists and when the query fails.
		long downloadId = 0;
		try {
			Dao<TResourceItem, ?> dao = mDBHelper.getDao(TResourceItem.class);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("resourceId", resourceId);
			List<TResourceItem> result = dao.queryForFieldValues(m);
			if (result != null && result.size() > 0) {
				TResourceItem item = result.get(0);
				downloadId = item.getDownloadId();
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("DownloadStatusHelper::getDownloadHistoryByResourceId sqlException", e);
		}
		return downloadId;
	}

	/* 获取资源的下载状态
	 * @param resourceId
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	public DownloadStatus getDownloadStatus(long resourceId, String packageName, int versionCode){
		DownloadStatus status;
		TResourceItem tItem = getResourceItemByResourceId(resourceId);
		// No resource row: installed version 5 against a required 6 gives CanUpdate, 6 or higher
		// gives CanOpen, and a missing package gives CanDownload.
		if(tItem == null){
			//没有下载过
			try {
				PAppInfo appInfo = PackageInfoUtils.getAppInfo(context,packageName);
				if (appInfo.getVersionCode() >= versionCode) {
					status = DownloadStatus.CanOpen;
				}else {
					status = DownloadStatus.CanUpdate;//需要更新
				}
			} catch (PackageManager.NameNotFoundException e) {
				status = DownloadStatus.CanDownload;
			}
		}else {
			//已经下载过
			status = queryForDownloadStatus(tItem.getDownloadId());
			// Only a finished download is refined; Downloading and CanDownload from
			// DownloadManager are returned unchanged.
			if (status.equals(DownloadStatus.Downloaded)) {
				try {
					PAppInfo appInfo = PackageInfoUtils.getAppInfo(context,packageName);
					if (appInfo.getVersionCode() >= versionCode) {
						status = DownloadStatus.CanOpen;
					}else {
						// The file is downloaded but the installed app is older or absent, so it
						// stays Downloaded rather than CanOpen.
						status = DownloadStatus.Downloaded;
					}
				} catch (PackageManager.NameNotFoundException e) {
					status = DownloadStatus.Downloaded;
				}
			}
		}
		return status;
	}
	
	/**
	 * 查询下载状态
	 * @param downloadId
	 * @return
	 */
	private DownloadStatus queryForDownloadStatus(long downloadId){
		// Stays CanDownload when DownloadManager has no row for the id, reports an unlisted
		// status, or the query throws.
		DownloadStatus downloadStatus = DownloadStatus.CanDownload;  
        Cursor c = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        try {
			c = manager.query(query);
			if(c!=null && c.moveToFirst()){
		        int indexStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		        int status = c.getInt(indexStatus);
		        switch (status) {
				// A paused download is reported as CanDownload, the same as a failed one, not as
				// Downloading.
				case DownloadManager.STATUS_PAUSED:
					downloadStatus = DownloadStatus.CanDownload;
					break;
				case DownloadManager.STATUS_PENDING:
					downloadStatus = DownloadStatus.Downloading;
					break;
				case DownloadManager.STATUS_RUNNING:
					downloadStatus = DownloadStatus.Downloading;
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					downloadStatus = DownloadStatus.Downloaded;
					break;
				case DownloadManager.STATUS_FAILED:
					downloadStatus = DownloadStatus.CanDownload;
					break;

				default:	
					break;
				}
		        
			}
		} catch (Exception e) {
			Log.e("queryForDownloadStatus:", e);
		}finally{
			// Closing in finally releases the cursor even when reading the status column throws.
			if(c != null)
				c.close();
		}
		return downloadStatus;
	}
	
	/**
	 * Opens the named database through ORMLite so DAOs can be obtained; its create and upgrade
	 * callbacks make no schema changes.
	 */
	private class DBHelper extends OrmLiteSqliteOpenHelper {

		public DBHelper(Context context, String databaseName,
				SQLiteDatabase.CursorFactory factory, int databaseVersion) {
			super(context, databaseName, factory, databaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1,
				int oldVer, int newVer) {
		}
	}
}
