/*
 * Exposes the update-item table of DbHelper through a content provider at the item path. Query,
 * insert, update and delete share one lock, and observers are notified after each change. The
 * database comes from the DbHelper singleton, so DbHelper.init must have run before the first
 * call. Cursors register on the authority root URI, and changes notify the item URI or a row URI
 * under it.
 */
package com.lenovo.viberlite.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AutobuildFileProvider extends ContentProvider {
	static final String TABLE_UPDATE_ITEM_INFO = DbHelper.TABLE_UPDATE_ITEM_INFO;
	public static final String AUTHORITY = "autobuildfile_authority";
	public static final String mPath = "item";
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, mPath);

	/**
	 * Match codes: the bare item path and item/<number>.
	 */
	static final int download_item = 1;
	static final int download_item_id = 2;
	static final UriMatcher URI_MATCHER;

	private Object mSyncObject = new Object();
	// prepare the UriMatcher
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, mPath, download_item);
		URI_MATCHER.addURI(AUTHORITY, mPath + "/#", download_item_id);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;
		// The lock serialises the four operations within this provider instance; removeAll does
		// not take it.
		synchronized (mSyncObject) {
			SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
			if (db == null) {
				return null;
			}
			int match = URI_MATCHER.match(uri);
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			switch (match) {
			case download_item:
			// Both URI forms run the same query; the row id in item/<number> is not added to the
			// selection, so callers filter through selection.
			case download_item_id:
				qb.setTables(TABLE_UPDATE_ITEM_INFO);
				try
					{
						mCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
						// Watching the authority root lets the cursor see changes notified for
						// item and item/<id>, because those URIs are its descendants.
						mCursor.setNotificationUri(getContext().getContentResolver(), AUTHORITY_URI);
					}
				catch (Throwable ignored)
					{
						// Any failure, such as a bad projection or selection, gives a null cursor
						// instead of an exception.
						mCursor = null;
					}
				break;
			default:
				throw new UnsupportedOperationException("Unknown URL " + uri.toString());
			}
		}

		return mCursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri retUri = null;
		synchronized (mSyncObject) {
			SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
			if (db == null) {
				return retUri;
			}
			int match = URI_MATCHER.match(uri);
			switch (match) {
			case download_item: {
				// insert returns -1 on failure, and a thrown error is mapped to the same value, so
				// both cases return null.
				long rowId = -1;
				try
					{
						rowId = db.insert(TABLE_UPDATE_ITEM_INFO, AppFields._ID, values);
					}
				catch (Throwable ignored)
					{rowId = -1;}
				if (rowId < 0) {
					return null;
				}
				retUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(retUri, null, false);
			}
				break;
			default:
				throw new UnsupportedOperationException("Unknown insert URI " + uri);
			}
		}
		return retUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		synchronized (mSyncObject) {
			SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
			if (db == null) {
				return count;
			}
			int match = URI_MATCHER.match(uri);
			switch (match) {
			case download_item:
				count = db.delete(TABLE_UPDATE_ITEM_INFO, selection, selectionArgs);
				break;
			default:
				// Any URI other than the bare item path deletes nothing and returns -1, while
				// update returns 0 for the same case.
				count = -1;
				break;
			}
			// Observers are notified only when a row was actually removed.
			if (count > 0) {
				getContext().getContentResolver().notifyChange(uri, null, false);
			}
			return count;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		synchronized (mSyncObject) {
			SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
			if (db == null) {
				return count;
			}
			int match = URI_MATCHER.match(uri);
			switch (match) {
			case download_item:
				count = db.update(TABLE_UPDATE_ITEM_INFO, values, selection, selectionArgs);
				break;

			default:
				break;
			}
			if (count > 0) {

				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}

	/**
	 * Clears the whole table outside the provider lock and notifies the authority root, so cursors
	 * returned by query see the change.
	 */
	public static void removeAll(Context context) {
		SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
		int num = db.delete(DbHelper.TABLE_UPDATE_ITEM_INFO, null, null);

		if (num > 0) {
			context.getContentResolver().notifyChange(AUTHORITY_URI, null, false);
		}
	}
}
