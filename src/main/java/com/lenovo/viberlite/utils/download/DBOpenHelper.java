/*
 * Opens a version-1 SQLite database file and creates one table, Info, that stores one row per URL
 * path and thread with the bytes that thread has downloaded; onUpgrade does nothing.
 */
package com.lenovo.viberlite.utils.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper{
	private static final String name = "ddu_dual_thread.db";//数据库名字
	public DBOpenHelper(Context context ) {
		super(context, name, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DBOpenHelper", "Table Creat");
			
		// SQLite accepts the untyped Path column and stores the URL string passed to it, so
		// lookups by Path compare plain text.
		String mSQL = "create table Info (_id integer primary key autoincrement , Path,TheadId INTEGER,DownedFileSize INTEGER,NeedDownFileSize INTEGER)";
		db.execSQL(mSQL);
		Log.i("DBOpenHelper", "Table Creat Success");
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

}
