/*
 * Exposes a single SQLite table of download records through a ContentProvider, addressed by a list
 * Uri and a per-row Uri. onCreate only builds the open helper; the database is opened on each
 * call, created by createTable, and wiped and recreated on version changes. Inserts go through
 * doInsertTask, which copies a fixed set of columns and fills bookkeeping defaults. Query, update
 * and delete pass selections to SQLite, adding an _id clause for the row Uri. Changes notify the
 * ContentResolver, so the read-only cursors returned by query, registered on the request Uri, can
 * refresh.
 */
package com.lenovo.mgc.downloadservice.provider;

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

import com.lenovo.mgc.utils.Log;

public class DownloadContentProvider extends ContentProvider {
    
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;

    /**
     * Anything outside the two registered paths matches as NO_MATCH, which query and insert turn
     * into null while getType, update and delete throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Raising this triggers onUpgrade, which for targets 2 and 3 drops every stored record.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "mcgdownloadtable.db";
    private static final String DB_TABLE_NAME = "mgc_download_record";
    private static final String DOWNLOAD_LIST_TYPE = "vnd.android.cursor.dir/download";
    private static final String DOWNLOAD_TYPE = "vnd.android.cursor.item/download";

    static {
        // For example .../download maps to DOWNLOADS and .../download/7 to DOWNLOADS_ID, where 7
        // is read back with ContentUris.parseId.
        uriMatcher.addURI("com.lenovo.legc.mgcdownload", "download",
                DOWNLOADS);
        uriMatcher.addURI("com.lenovo.legc.mgcdownload", "download"
                + "/#", DOWNLOADS_ID);
    }

    /**
     * Set in onCreate; every data method assumes onCreate has already run.
     */
    private SQLiteOpenHelper dbOpenHelper = null;

    @Override
    public boolean onCreate() {
        dbOpenHelper = new DownloadManagerDBOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null if the query throws, so any database error reaches the caller as a null
        // cursor rather than an exception.
        Cursor ret = null;
        try {

            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

            switch (uriMatcher.match(uri)) {
            case DOWNLOADS:
                ret = db.query(DB_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case DOWNLOADS_ID:
                long rowid = ContentUris.parseId(uri);
                // Row Uris restrict by _id and AND the caller's selection in parentheses; for
                // example id 7 with selection status=? gives _id=7 and (status=?). A blank
                // selection is ignored.
                String where = "_id=" + rowid;
                if (selection != null && !"".equals(selection.trim())) {
                    where += " and (" + selection + ")";
                }
                ret = db.query(DB_TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);
                break;

            default:
                Log.e("this is Unknown Uri:" + uri);
                return null;
            }
        } catch (Exception e) {
            return ret;
        }

        // Registering the notification Uri on the returned cursor lets notifyChange from insert,
        // update and delete reach its observers.
        if (ret != null) {
            ret = new ReadOnlyCursorWrapper(ret);
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }
    
    /**
     * Delegates window filling and position moves to the wrapped cursor so it can still be sent
     * across processes, while deleteRow and commitUpdates always throw SecurityException. The
     * constructor casts its argument, so a cursor that is not a CrossProcessCursor fails with
     * ClassCastException.
     */
    private static class ReadOnlyCursorWrapper extends CursorWrapper implements CrossProcessCursor
    {

        private CrossProcessCursor mCursor;
        
        
        public ReadOnlyCursorWrapper(Cursor cursor) {
            super(cursor);
            this.mCursor = (CrossProcessCursor)cursor;
        }


        public boolean deleteRow()
        {
            throw new SecurityException("Download manager cursors are read-only");
        }

        public boolean commitUpdates()
        {
            throw new SecurityException("Download manager cursors are read-only");
        }
        
        @Override
        public void fillWindow(int pos, CursorWindow window)
        {
            mCursor.fillWindow(pos, window);
        }
        
        @Override
        public CursorWindow getWindow() { return mCursor.getWindow(); }

        @Override
        public boolean onMove(int oldPosition, int newPosition)
        {
            return mCursor.onMove(oldPosition, newPosition);
        }
    }
    

    @Override
    public String getType(Uri uri) {
        String s;

        // Unlike query and insert, an unknown Uri here throws instead of returning null.
        switch (uriMatcher.match(uri)) {
        case DOWNLOADS:
            s = DOWNLOAD_LIST_TYPE;
            break;
        case DOWNLOADS_ID:
            s = DOWNLOAD_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return s;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final Context context = getContext();
        final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int count = values.length;
            for (int i = 0; i < count; i++) {
                long rowid = doInsertTask(context, uri, values[i], db);
                Log.d("rowid:" + rowid);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        context.getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Context context = getContext();
        final SQLiteDatabase db;
        Uri ret = null;
        long rowId = -1;

        try
        {
            db = dbOpenHelper.getWritableDatabase();
            if (db == null)
            {
                return null;
            }

            switch (uriMatcher.match(uri)) {
            case DOWNLOADS:
                rowId = doInsertTask(context, uri, values, db);
                if (rowId != -1)
                {
                    ret = ContentUris.withAppendedId(uri, rowId);
                    context.getContentResolver().notifyChange(ret, null);
                } 
                else
                {
                    Log.d("couldn't insert into downloads database");
                }
                break;
            default:
                Log.e("this is Unknown Uri:" + uri);
                break;
            }           
        }
        catch (Exception e)
        {
            
        }
        
        return ret;
    }

    /**
     * Builds the row from a fixed set of keys, so unknown keys in values are dropped and
     * local_file_path and file_name are never set here. Returns the new row id, or -1 when SQLite
     * rejects the row or throws.
     */
    private long doInsertTask(Context context, Uri uri, ContentValues values, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();

        copyString("download_url", values, cv);
        copyString("app_name", values, cv);
        copyString("package_name", values, cv);
        copyInteger("version_code", values, cv);
        copyString("version_name", values, cv);
        copyString("resource_id", values, cv);
        copyLong("download_length", values, cv);
        copyLong("total_length", values, cv);
        copyString("icon_url", values, cv);
        
        // A missing or non-convertible status makes getAsInteger return null, which defaults the
        // status to 4; otherwise the converted value is copied.
        Integer downloadStatus = values.getAsInteger("download_status");
        if (downloadStatus == null)
        {
            cv.put("download_status", 4);
        } 
        else
        {
            copyInteger("download_status", values, cv);           
        }
        
        // These bookkeeping columns are always set here, whatever the caller passed; lastmod_time
        // records the insert time in epoch milliseconds.
        cv.put("thread_id", 1);
        cv.put("lastmod_time", System.currentTimeMillis());
        cv.put("network_status", 0);
        
        long rowID = -1;
        try
        {
            rowID = db.insert(DB_TABLE_NAME, null, cv);
        }
        catch (Exception e)
        {
            
        }
        return rowID;
    }
    
    /**
     * This and the two helpers below copy a key only when it converts to the target type.
     * getAsString, getAsInteger and getAsLong return null for a missing or unconvertible key, so
     * such keys are left out instead of being stored as NULL. For example, a String "12" under
     * version_code is stored as Integer 12.
     */
    private static final void copyString(String key, ContentValues from, ContentValues to)
    {
        if (from == null || to == null)
        {
            return;
        }
        String s = from.getAsString(key);
        if (s != null)
        {
            to.put(key, s);
        }
    }


    private static final void copyInteger(String key, ContentValues from, ContentValues to)
    {
        if (from == null || to == null)
        {
            return;
        }
        
        Integer i = from.getAsInteger(key);
        if (i != null)
        {
            to.put(key, i);
        }
    }
    
    private static final void copyLong(String key, ContentValues from, ContentValues to)
    {
        if (from == null || to == null)
        {
            return;
        }
        
        Long i = from.getAsLong(key);
        if (i != null)
        {
            to.put(key, i);
        }
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
        case DOWNLOADS:
            count = db.delete(DB_TABLE_NAME, selection, selectionArgs);
            break;
        case DOWNLOADS_ID:
            long rowid = ContentUris.parseId(uri);
            String where = "_id=" + rowid;
            if (selection != null && !"".equals(selection.trim())) {
                where += " and (" + selection + ")";
            }
            count = db.delete(DB_TABLE_NAME, where, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("this is Unknown Uri:" + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        
        int count = 0;
        try
        {
            final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();          
            switch (uriMatcher.match(uri)) {
            case DOWNLOADS:
                count = db.update(DB_TABLE_NAME, values, selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            case DOWNLOADS_ID:
                long rowid = ContentUris.parseId(uri);
                String where = "_id=" + rowid;
                if (selection != null && !"".equals(selection.trim())) {
                    where += " and (" + selection + ")";
                }
                count = db.update(DB_TABLE_NAME, values, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("this is Unknown Uri:" + uri);
            }            
        }
        catch (Exception e)
        {
            
        }
        
        return count;
    }

    /**
     * Rethrows SQLException, so a failed drop aborts the upgrade or downgrade before createTable
     * runs.
     */
    private void dropTable(SQLiteDatabase db) {
        try {
            String sql = "DROP TABLE IF EXISTS " + DB_TABLE_NAME;
            db.execSQL(sql);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * create Table
     */
    private void createTable(SQLiteDatabase db) {

        // IF NOT EXISTS makes this a no-op on an existing table. AUTOINCREMENT on _id keeps ids of
        // deleted rows from being reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS " 
                + DB_TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", download_url TEXT"
                + ", local_file_path TEXT"
                + ", file_name TEXT"
                + ", app_name TEXT"
                + ", package_name TEXT"
                + ", version_code INTEGER"
                + ", network_status INTEGER"
                + ", thread_id INTEGER"
                + ", version_name TEXT"
                + ", resource_id TEXT"
                + ", icon_url TEXT"
                + ", download_length BIGINT"
                + ", total_length BIGINT"
                + ", lastmod_time BIGINT"
                + ", download_status INTEGER"
                + ")");
    }

    /**
     * database Open helper
     */
    public class DownloadManagerDBOpenHelper extends SQLiteOpenHelper {

        public DownloadManagerDBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            
            // Any upgrade whose target is 2 or 3 drops and recreates the table, losing all
            // records; other targets leave the schema as it is.
            if (newVersion == 2 || newVersion == 3) {
                dropTable(db);
                createTable(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades always reset the table, whatever the versions involved.
            dropTable(db);
            createTable(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }
    }

}
