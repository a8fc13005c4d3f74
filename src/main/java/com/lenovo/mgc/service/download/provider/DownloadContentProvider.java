/*
 * A content provider that stores download records in one SQLite table and serves them at two URI
 * shapes: the whole table, or one row addressed by a numeric id. query, insert, bulkInsert, update
 * and delete each match the URI and then run against the database from the inner open helper,
 * which creates the table and migrates it between schema versions. Inserts go through
 * doInsertTask, which copies only known columns and fills in defaults. Cursors are returned
 * wrapped so that callers can read rows but not change them through the cursor.
 */
package com.lenovo.mgc.service.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lenovo.mgc.utils.LogHelper;

public class DownloadContentProvider extends ContentProvider {
	private static final String DB_NAME = "mcgdownloadtable.db";
	private static final int DB_VERSION = 5;
	private static final String DB_TABLE_NAME = "mgc_download_record";
	private static final String DOWNLOAD_LIST_TYPE = "vnd.android.cursor.dir/download";
	private static final String DOWNLOAD_TYPE = "vnd.android.cursor.item/download";
	private static final int DOWNLOADS = 1;
	private static final int DOWNLOADS_ID = 2;

	/**
	 * "download" maps to the whole table and "download/#" to a single row whose id is the trailing
	 * number. Any other URI gives NO_MATCH, which each operation handles in its own way.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.lenovo.legc.mgcdownload", "download", DOWNLOADS);
		uriMatcher.addURI("com.lenovo.legc.mgcdownload", "download/#",
				DOWNLOADS_ID);
	}

	private SQLiteOpenHelper dbOpenHelper = null;

	public boolean onCreate() {
		// The helper only opens or creates the database on the first getReadableDatabase or
		// getWritableDatabase call, so this step does no disk work.
		dbOpenHelper = new DownloadManagerDBOpenHelper(getContext());
		return true;
	}

	/**
	 * Any exception, including a failure to open the database, is swallowed and null is returned.
	 * For the id form, the id and the caller's selection are joined: ".../download/7" with
	 * selection "download_status=4" queries "_id=7 and download_status=4".
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			switch (uriMatcher.match(uri)) {
			case DOWNLOADS:
				ret = db.query(DownloadContentProvider.DB_TABLE_NAME,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			case DOWNLOADS_ID:
				long rowid = ContentUris.parseId(uri);
				String where = "_id=" + rowid;
				if (selection != null && !"".equals(selection.trim()))
					where += " and " + selection;

				ret = db.query(DownloadContentProvider.DB_TABLE_NAME,
						projection, where, selectionArgs, null, null, sortOrder);

				break;
			default:
				LogHelper.e("this is Unknown Uri:" + uri);
				return null;
			}
		} catch (Exception e) {
			return ret;
		}
		// The notification URI is attached to the wrapper after wrapping, so clients that observe
		// the cursor are tied to the exact URI they asked for.
		if (ret != null) {
			ret = new ReadOnlyCursorWrapper(ret);
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// Unlike query, an unknown URI here throws IllegalArgumentException instead of returning
		// null.
		String type;
		switch (uriMatcher.match(uri)) {
		case DOWNLOADS:
			type = DownloadContentProvider.DOWNLOAD_LIST_TYPE;
			break;
		case DOWNLOADS_ID:
			type = DownloadContentProvider.DOWNLOAD_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues values[]) {
		Context context = getContext();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				doInsertTask(context, uri, values[i], db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		Uri result = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db == null) {
				return result;
			}
			switch (uriMatcher.match(uri)) {
			case DOWNLOADS:
				long rowID = doInsertTask(context, uri, values, db);
				if (rowID != -1) {
					result = ContentUris.withAppendedId(uri, rowID);
				} else {
					LogHelper.d("couldn't insert into downloads database");
				}
				break;
			default:
				LogHelper.e("this is Unknown Uri:" + uri);
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}
	
	/**
	 * Copies only the whitelisted columns, so unknown keys in values are dropped. thread_id is
	 * always set to 1, and download_status defaults to 4 when the caller omits it. Returns the new
	 * row id, or -1 if the insert threw.
	 */
	private long doInsertTask(Context context, Uri uri, ContentValues values, SQLiteDatabase dbSQL) {
		ContentValues filteredValues = new ContentValues();
		copyString("download_url", values, filteredValues);
		copyString("local_file_path", values, filteredValues);
		
		copyString("file_name", values, filteredValues);

		copyString("app_name", values, filteredValues);
		copyString("package_name", values, filteredValues);
		copyInteger("version_code", values, filteredValues);
		
		copyInteger("network_status", values, filteredValues);
		
		copyString("version_name", values, filteredValues);
		copyString("resource_id", values, filteredValues);
		
		copyString("resource_content", values, filteredValues);

		copyLong("download_length", values, filteredValues);

		copyLong("total_length", values, filteredValues);
		copyString("icon_url", values, filteredValues);

		copyInteger("download_type", values, filteredValues);
		
		filteredValues.put("thread_id", 1);
		
		copyLong("lastmod_time", values, filteredValues);
		
		copyLong("release_time", values, filteredValues);
		
		Integer statusVal = values.getAsInteger("download_status");

		// default status when the caller gives none
		if (statusVal == null) {
			filteredValues.put("download_status", 4);
		} else {
			copyInteger("download_status", values, filteredValues);
		}
		
		long rowID = -1L;
		try {
			rowID = dbSQL.insert(DB_TABLE_NAME, null, filteredValues);
		} catch (Exception e) {
		}
		
		return rowID;
	}

	/**
	 * These three helpers copy a key only when it is present and converts to the target type. A
	 * missing or null value leaves the column out, so the row stores NULL there.
	 */
	private static final void copyString(String key, ContentValues from,
			ContentValues to) {
		if (from == null || to == null)
			return;
		String fromString = from.getAsString(key);
		if (fromString != null) {
			to.put(key, fromString);
		}
	}

	private static final void copyInteger(String key, ContentValues from,
			ContentValues to) {
		if (from == null || to == null)
			return;
		Integer integer = from.getAsInteger(key);
		if (integer != null) {
			to.put(key, integer);
		}
	}

	private static final void copyLong(String key, ContentValues from,
			ContentValues to) {
		if (from == null || to == null)
			return;
		Long i = from.getAsLong(key);
		if (i != null) {
			to.put(key, i);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case DOWNLOADS:
			count = db.delete(DownloadContentProvider.DB_TABLE_NAME, where, whereArgs);
			break;

		case DOWNLOADS_ID:
			long rowid = ContentUris.parseId(uri);
			String idWhere = "_id=" + rowid;
			if (where != null && !"".equals(where.trim())) {
				idWhere += " and " + where;
			}
			count = db.delete(DownloadContentProvider.DB_TABLE_NAME, idWhere, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("this is Unknown Uri:" + uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// The IllegalArgumentException thrown for an unknown URI is caught below, so such a call
		// returns 0 rather than failing.
		int count = 0;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			switch (uriMatcher.match(uri)) {
			case DOWNLOADS:
				count = db.update(DownloadContentProvider.DB_TABLE_NAME, values, where,
						whereArgs);
				break;

			case DOWNLOADS_ID:
				long rowid = ContentUris.parseId(uri);
				String idWhere = "_id=" + rowid;
				if (where != null && !"".equals(where.trim())) {
					idWhere += " and " + where;
				}
				count = db.update(DownloadContentProvider.DB_TABLE_NAME, values, idWhere,
						whereArgs);
				break;

			default:
				throw new IllegalArgumentException("this is Unknown Uri:" + uri);
			}
		} catch (Exception e) {
			return count;
		}
		return count;
	}

	private void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The column names must match the keys copied in doInsertTask. IF NOT EXISTS makes this call
	 * harmless on a table that already exists.
	 */
	private void createTable(SQLiteDatabase db) {
		String creatSql = "CREATE TABLE IF NOT EXISTS "
				+ DB_TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", download_url TEXT" 
				+ ", local_file_path TEXT"
				+ ", file_name TEXT"
				+ ", app_name TEXT"
				+ ", package_name TEXT"
				+ ", version_code INTEGER"
				+ ", network_status INTEGER"
				+ ", download_type INTEGER"
				+ ", thread_id INTEGER"
				+ ", version_name TEXT"
				+ ", resource_id TEXT"
				+ ", icon_url TEXT"
				+ ", resource_content TEXT"
				+ ", download_length BIGINT"
				+ ", total_length BIGINT"
				+ ", lastmod_time BIGINT"
				+ ", release_time BIGINT"
				+ ", download_status INTEGER"
				+ ")";
		db.execSQL(creatSql);
	}

	/**
	 * This is an inner class, so it can call the provider's dropTable and createTable.
	 */
	public class DownloadManagerDBOpenHelper extends SQLiteOpenHelper {
		public DownloadManagerDBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * A downgrade drops the table and rebuilds it, so every stored record is lost.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
			dropTable(db);
			createTable(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		/**
		 * From any version below 4, the table is rebuilt and existing rows are lost; for example,
		 * 3 to 5 drops and recreates it. From 4 to 5, only the release_time column is added, and
		 * if that fails the error is logged and the old schema is kept.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 4) {
				dropTable(db);
				createTable(db);
			} else if (oldVersion == 4 && newVersion == 5) {
				try {
					String alertSql = "ALTER TABLE "
							+ DB_TABLE_NAME + " ADD "
							+ "release_time BIGINT";
					db.execSQL(alertSql);
				} catch (Exception e) {
					LogHelper.e("onUpgrade" + e.getMessage(), e);
				}
			}
		}

	}

	// Cursor handed out to clients; row modifications are refused.
	private static class ReadOnlyCursorWrapper extends CursorWrapper implements
			CrossProcessCursor {
		/**
		 * Holds the same cursor as the wrapped one, kept as a CrossProcessCursor so the window
		 * methods can be forwarded. Passing a cursor that does not implement that interface throws
		 * ClassCastException in the constructor.
		 */
		private CrossProcessCursor mCursor;

		public ReadOnlyCursorWrapper(Cursor cursor) {
			super(cursor);
			mCursor = (CrossProcessCursor) cursor;
		}

		/**
		 * Both row-changing operations throw SecurityException, so a client can never alter
		 * records through a returned cursor.
		 */
		public boolean deleteRow() {
			throw new SecurityException("Download manager cursors are read-only");
		}

		public boolean commitUpdates() {
			throw new SecurityException("Download manager cursors are read-only");
		}

		/**
		 * The window calls are forwarded to the underlying cursor so that cross-process clients
		 * still get its data in bulk.
		 */
		@Override
		public void fillWindow(int position, CursorWindow window) {
			mCursor.fillWindow(position, window);
		}

		@Override
		public CursorWindow getWindow() {
			return mCursor.getWindow();
		}

		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			return mCursor.onMove(oldPosition, newPosition);
		}
	}
}
