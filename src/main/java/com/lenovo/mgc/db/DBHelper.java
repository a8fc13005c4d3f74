/*
 * ORMLite open helper for a database name and version chosen by the caller. It builds and upgrades
 * its schema with DBService's createTables and dropTables, so it gets exactly the tables in
 * DBService.TABLES.
 */
package com.lenovo.mgc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * 与 DBService 打开同一个库时使用。谁先打开库谁建表，所以这里建的表与 DBService 相同。
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DBHelper";

	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Checked SQLExceptions can't pass through this override, so they are rethrown
			// unchecked and opening the database fails.
			DBService.createTables(connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "DBHelper::onCreate SQLException", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// An upgrade drops every table, so all stored rows are lost.
			DBService.dropTables(connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "DBHelper::onUpgrade SQLException", e);
			throw new RuntimeException(e);
		}
		// Runs only after every drop succeeded, and rebuilds the tables empty.
		onCreate(database, connectionSource);
	}
}
