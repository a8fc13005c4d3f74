/*
 * Reads and writes app rows in DbHelper's update-item table, mapping each row to and from AppItem
 * through toValues and fromCursor. Every read goes through query, which returns rows in _ID order.
 * Every single-row write goes through update, which matches the row by package name and, if asked,
 * calls DbHelper.notifyUpdate with an event code and the package name. resetAppItems replaces the
 * whole table in one transaction and reports the new list. Each call fetches the database from the
 * helper again instead of keeping a reference.
 */
package com.lenovo.viberlite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用表 table_update_item_info 的读写。改动后通知 DbHelper 的观察者：
 * 进度 EVENT_PROGRESS，状态 EVENT_STATUS，整表重置 EVENT_RESET，事件对象为包名（重置时为列表）。
 */
public class AppDao {
	/**
	 * Event codes sent with notifyUpdate: progress writes send EVENT_PROGRESS, status writes send
	 * EVENT_STATUS and resetAppItems sends EVENT_RESET. updateStartTime and the progress reset in
	 * delInstalledApk send nothing.
	 */
	public static final int EVENT_PROGRESS = 4097;
	public static final int EVENT_STATUS = 4098;
	public static final int EVENT_RESET = 4100;

	private static final String TABLE = DbHelper.TABLE_UPDATE_ITEM_INFO;
	private static final String WHERE_PKG = AppFields.PKG_NAME + "=?";

	private DbHelper mHelper;
	private Context mContext;

	public AppDao(DbHelper helper, Context context) {
		mHelper = helper;
		mContext = context;
	}

	private SQLiteDatabase db() {
		return mHelper.getDatabase();
	}

	public AppItem getApp(String pkgName) {
		if (pkgName == null) {
			return null;
		}
		// A null package returns null without querying. If several rows share the package, the one
		// with the smallest _ID wins, because query orders by _ID.
		ArrayList<AppItem> list = query(WHERE_PKG, new String[] { pkgName });
		return list.isEmpty() ? null : list.get(0);
	}

	public AppItem getAppByFilePath(String filePath) {
		if (filePath == null) {
			return null;
		}
		// The same first-by-_ID rule applies when several rows hold one file path.
		ArrayList<AppItem> list = query(AppFields.FILEPATH + "=?", new String[] { filePath });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按写入顺序（即服务端列表排序后的顺序） */
	public ArrayList<AppItem> getApps() {
		// A null selection reads the whole table. An empty table yields an empty list, never null.
		return query(null, null);
	}

	public ArrayList<AppItem> getAppsByStatus(int status) {
		return query(AppFields.STATUS + "=?", new String[] { String.valueOf(status) });
	}

	/** 已安装但有新版本的应用 */
	public ArrayList<AppItem> getNeedUpdateApps() {
		return getAppsByStatus(3);
	}

	/** 包名 → 是否需要更新（table_pkg_list_to_update 中 isPkgNotNeedUpdate 为 0） */
	public HashMap<String, Boolean> getAllLenovoPkgNeedUpdate() {
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		Cursor c = db().query(DbHelper.TABLE_PKG_LIST, new String[] { AppFields.PKG_NAME, AppFields.IS_PKG_NOT_NEED_UPDATE },
				null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// A package maps to true only when its flag column is 0; any other value maps to
				// false. A package listed twice keeps the value from its last row read.
				map.put(c.getString(0), c.getInt(1) == 0);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** 用服务端的新列表替换全部记录；null 时清空 */
	public void resetAppItems(ArrayList<AppItem> list) {
		SQLiteDatabase db = db();
		// The delete and the inserts run in one transaction, so readers never see a half-filled
		// table. If anything in the block throws, endTransaction runs without
		// setTransactionSuccessful and the delete is rolled back too.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			if (list != null) {
				for (AppItem item : list) {
					db.insert(TABLE, null, toValues(item));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// This notification is sent only after the transaction ends. It carries the list itself,
		// which may be null, instead of a package name.
		mHelper.notifyUpdate(EVENT_RESET, list);
	}

	public void updateStatus(String pkgName, int status) {
		updateStatus(pkgName, status, null, true);
	}

	public void updateStatus(String pkgName, int status, boolean notify) {
		updateStatus(pkgName, status, null, notify);
	}

	/** values 为同时写入的其他列 */
	public void updateStatus(String pkgName, int status, ContentValues values) {
		updateStatus(pkgName, status, values, true);
	}

	private void updateStatus(String pkgName, int status, ContentValues values, boolean notify) {
		// The caller's values are copied, so adding the status column leaves the ContentValues the
		// caller passed in unchanged.
		ContentValues cv = values == null ? new ContentValues() : new ContentValues(values);
		cv.put(AppFields.STATUS, status);
		update(pkgName, cv, EVENT_STATUS, notify);
	}

	public void updateProgress(String pkgName, int progress, int downloadSize) {
		// Widens the int size to long and always notifies.
		updateProgress(pkgName, progress, (long) downloadSize, true);
	}

	public void updateProgress(String pkgName, int progress, long downloadSize) {
		updateProgress(pkgName, progress, downloadSize, true);
	}

	public void updateProgress(String pkgName, int progress, long downloadSize, boolean notify) {
		ContentValues cv = new ContentValues();
		cv.put(AppFields.PROGRESS, progress);
		cv.put(AppFields.DOWNLOAD_SIZE, downloadSize);
		update(pkgName, cv, EVENT_PROGRESS, notify);
	}

	public void updateStartTime(String pkgName, long startTime) {
		ContentValues cv = new ContentValues();
		cv.put(AppFields.TIME_START, startTime);
		// Event 0 with notify false: start-time writes reach no observer.
		update(pkgName, cv, 0, false);
	}

	/** 已安装的版本不低于下载的版本时，删除下载的安装包 */
	public void delInstalledApk(String pkgName, int installedVersionCode) {
		AppItem item = getApp(pkgName);
		// Returns early when there is no row, when the downloaded versionCode is above the
		// installed one, or when no file path is stored. For example, downloaded 12 with installed
		// 12 deletes the file, while downloaded 13 with installed 12 keeps it.
		if (item == null || item.versionCode > installedVersionCode || TextUtils.isEmpty(item.filePath)) {
			return;
		}
		File file = new File(item.filePath);
		if (file.exists()) {
			file.delete();
		}
		// Progress and download size go back to 0 whether or not the file existed or was deleted,
		// and no observer is told. The filePath column is left as it was.
		updateProgress(pkgName, 0, 0L, false);
	}

	private void update(String pkgName, ContentValues cv, int event, boolean notify) {
		// A null package is ignored silently: no write and no event. The updated row count is not
		// checked, so an unknown package still sends the event.
		if (pkgName == null) {
			return;
		}
		db().update(TABLE, cv, WHERE_PKG, new String[] { pkgName });
		if (notify) {
			mHelper.notifyUpdate(event, pkgName);
		}
	}

	private ArrayList<AppItem> query(String selection, String[] args) {
		ArrayList<AppItem> list = new ArrayList<AppItem>();
		// Ordering by _ID is what the getApps comment relies on for keeping rows in the order they
		// were written.
		Cursor c = db().query(TABLE, null, selection, args, null, null, AppFields._ID);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * _ID is not put here, so on insert the database assigns it; fromCursor reads it back into
	 * item.id.
	 */
	private static ContentValues toValues(AppItem item) {
		ContentValues cv = new ContentValues();
		cv.put(AppFields.URL, item.url);
		cv.put(AppFields.NAME, item.name);
		cv.put(AppFields.FILENAME, item.fileName);
		cv.put(AppFields.VER_NAME, item.versionName);
		cv.put(AppFields.FILESIZE, item.fileSize);
		cv.put(AppFields.DOWNLOAD_SIZE, item.downloadSize);
		cv.put(AppFields.FILEPATH, item.filePath);
		cv.put(AppFields.TIME_START, item.startTime);
		cv.put(AppFields.TIME_END, item.endTime);
		cv.put(AppFields.SERVER_ID, item.serverId);
		cv.put(AppFields.MD5, item.md5);
		cv.put(AppFields.PROGRESS, item.progress);
		cv.put(AppFields.STATUS, item.status);
		cv.put(AppFields.VER_CODE, item.versionCode);
		cv.put(AppFields.PKG_NAME, item.pkgName);
		cv.put(AppFields.INSTALL_STATUS, item.installStatus);
		cv.put(AppFields.BRANCH, item.branch);
		cv.put(AppFields.ICON, item.icon);
		cv.put(AppFields.SUSKEY, item.susKey);
		cv.put(AppFields.UPDATE_TIME, item.updateTime);
		cv.put(AppFields.TYPE, item.type);
		return cv;
	}

	private static AppItem fromCursor(Cursor c) {
		AppItem item = new AppItem();
		// Columns are looked up by name for every row, so the table's column order does not matter
		// here.
		item.id = c.getInt(c.getColumnIndex(AppFields._ID));
		item.url = c.getString(c.getColumnIndex(AppFields.URL));
		item.name = c.getString(c.getColumnIndex(AppFields.NAME));
		item.fileName = c.getString(c.getColumnIndex(AppFields.FILENAME));
		item.versionName = c.getString(c.getColumnIndex(AppFields.VER_NAME));
		item.fileSize = c.getLong(c.getColumnIndex(AppFields.FILESIZE));
		item.downloadSize = c.getLong(c.getColumnIndex(AppFields.DOWNLOAD_SIZE));
		item.filePath = c.getString(c.getColumnIndex(AppFields.FILEPATH));
		item.startTime = c.getLong(c.getColumnIndex(AppFields.TIME_START));
		item.endTime = c.getLong(c.getColumnIndex(AppFields.TIME_END));
		item.serverId = c.getLong(c.getColumnIndex(AppFields.SERVER_ID));
		item.md5 = c.getString(c.getColumnIndex(AppFields.MD5));
		item.progress = c.getInt(c.getColumnIndex(AppFields.PROGRESS));
		item.status = c.getInt(c.getColumnIndex(AppFields.STATUS));
		item.versionCode = c.getInt(c.getColumnIndex(AppFields.VER_CODE));
		item.pkgName = c.getString(c.getColumnIndex(AppFields.PKG_NAME));
		item.installStatus = c.getInt(c.getColumnIndex(AppFields.INSTALL_STATUS));
		item.branch = c.getString(c.getColumnIndex(AppFields.BRANCH));
		item.icon = c.getString(c.getColumnIndex(AppFields.ICON));
		item.susKey = c.getString(c.getColumnIndex(AppFields.SUSKEY));
		item.updateTime = c.getString(c.getColumnIndex(AppFields.UPDATE_TIME));
		item.type = c.getString(c.getColumnIndex(AppFields.TYPE));
		return item;
	}
}
