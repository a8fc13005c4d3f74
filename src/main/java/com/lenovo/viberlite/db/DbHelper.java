/*
 * Owns the single SQLiteOpenHelper for the app's update database. init creates the instance once
 * and later calls reuse it, while getInstance returns whatever init stored, which is null before
 * the first init. The class defines the update-item and package-list tables and upgrades older
 * schemas step by step. It also holds an observable that notifyUpdate feeds and that observers
 * subscribe to. The constructor opens a writable database at once, so onCreate or onUpgrade runs
 * during init instead of on first use.
 */
package com.lenovo.viberlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.viberlite.utils.observe.BaseObservable;
import com.lenovo.viberlite.utils.observe.BaseObserver;

import java.io.File;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade on existing databases; each step there checks oldVersion, so a
	 * new step needs its own oldVersion check.
	 */
	public static final int DATABASE_VERSION = 7;
	public static final String DATABASE_NAME = "autobuildapk.db";

	public static final String TABLE_UPDATE_ITEM_INFO = "table_update_item_info";
	public static final String TABLE_PKG_LIST = "table_pkg_list_to_update";

	private static DbHelper sHelper;

	private SQLiteDatabase db;
	private BaseObservable mUpdateObservable;

	/**
	 * 线程安全的单例初始化
	 */
	public synchronized static DbHelper init(Context context) {
		// init is synchronized on the class, so two threads calling it together still share one
		// helper; the first context passed is the one kept.
		if (sHelper == null) {
			sHelper = new DbHelper(context);
		}
		return sHelper;
	}

	public static DbHelper getInstance() {
		return sHelper;
	}

	private AppDao mAppDao;
	private Context mContext;

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		db = getWritableDatabase();
		mUpdateObservable = new BaseObservable();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAppsTable(db);
		createPkgListTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run in order and add up. Example: from version 4 the apps table is dropped and
		// rebuilt, losing its rows; the package-list table is created at step 6, then dropped and
		// recreated at step 7. From version 6 only the last step runs.
		if (oldVersion < 5) {
			dropAppsTable(db);
			createAppsTable(db);
		}
		if (oldVersion < 6) {
			createPkgListTable(db);
		}
		if (oldVersion < 7) {
			// Every upgrade reaches this step because newVersion is 7, so the package-list table
			// is emptied on each upgrade.
			db.execSQL("DROP TABLE " + TABLE_PKG_LIST);
			createPkgListTable(db);
		}
	}

	private void createPkgListTable(SQLiteDatabase db) {
		String createdForPkgList = "CREATE TABLE " + TABLE_PKG_LIST + "("
				+ AppFields._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AppFields.PKG_NAME + " TEXT,"
				+ AppFields.IS_PKG_NOT_NEED_UPDATE + " INTEGER" + ");";
		db.execSQL(createdForPkgList);
	}

	private void createAppsTable(SQLiteDatabase db) {
		// Sizes and times are declared LONG, which SQLite stores with integer affinity; progress
		// is declared TEXT.
		String created = "CREATE TABLE " + TABLE_UPDATE_ITEM_INFO + "("
				+ AppFields._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AppFields.URL + " TEXT,"
				+ AppFields.NAME + " TEXT,"
				+ AppFields.FILENAME + " TEXT,"
				+ AppFields.VER_NAME + " TEXT,"
				+ AppFields.FILESIZE + " LONG,"
				+ AppFields.DOWNLOAD_SIZE + " LONG,"
				+ AppFields.FILEPATH + " TEXT,"
				+ AppFields.TIME_START + " LONG,"
				+ AppFields.TIME_END + " LONG,"
				+ AppFields.SERVER_ID + " LONG,"
				+ AppFields.MD5 + " TEXT,"
				+ AppFields.PROGRESS + " TEXT,"
				+ AppFields.STATUS + " INTEGER,"
				+ AppFields.VER_CODE + " INTEGER,"
				+ AppFields.PKG_NAME + " TEXT,"
				+ AppFields.INSTALL_STATUS + " INTEGER,"
				+ AppFields.BRANCH + " TEXT,"
				+ AppFields.ICON + " TEXT,"
				+ AppFields.SUSKEY + " TEXT,"
				+ AppFields.UPDATE_TIME + " TEXT,"
				+ AppFields.TYPE + " TEXT" + ");";
		db.execSQL(created);
	}

	private void dropAppsTable(SQLiteDatabase db) {
		String dropped = "DROP TABLE " + TABLE_UPDATE_ITEM_INFO;
		db.execSQL(dropped);
	}

	Context getContext() {
		return mContext;
	}

	SQLiteDatabase getDatabase() {
		return db;
	}

	void notifyUpdate(int action, Object item) {
		mUpdateObservable.update(action, item);
	}

	public void registerObserver(BaseObserver observe) {
		mUpdateObservable.register(observe);
	}

	public void unregisterObserver(BaseObserver observe) {
		mUpdateObservable.unregister(observe);
	}

	public String getFullDatabaseName() {
		// Builds a path in the app's external files directory from the database name; this method
		// does not open or copy the database there. If that directory is null, the result falls
		// back to the bare name resolved against the working directory.
		File dir = mContext.getExternalFilesDir(null);
		return new File(dir, DATABASE_NAME).getAbsolutePath();
	}

	public AppDao getAppDao() {
		// Created on the first call and reused afterwards.
		if (mAppDao == null) mAppDao = new AppDao(this, mContext);
		return mAppDao;
	}
}
