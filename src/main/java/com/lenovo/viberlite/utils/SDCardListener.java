/*
 * Watches one directory and, when a file in it is deleted, finds the app record for that file's
 * full path. Unless that record's status is 2 or 3, it zeroes the progress and download size and
 * sets the status to 4.
 */
package com.lenovo.viberlite.utils;

import android.content.ContentValues;
import android.os.FileObserver;

import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;

public class SDCardListener extends FileObserver {
    /**
     * The event path is relative to this directory, so it is used as the prefix for the lookup.
     */
    private String mPath;

    public SDCardListener(String path) {
        super(path);
        mPath = path;
    }

    public SDCardListener(String path, int mask) {
        super(path, mask);
        mPath = path;
    }

    @Override
    public void onEvent(int event, String path) {
        // Only an event value exactly equal to DELETE is handled; every other event is ignored.
        switch (event) {
            case FileObserver.DELETE:
                // With mPath "/sdcard/dl" and path "a.apk", the lookup key is "/sdcard/dl/a.apk".
                AppItem app = getAppDao().getAppByFilePath(mPath + "/" + path);
                if (app != null && app.status != 2
                        && app.status != 3) {
                    ContentValues values = new ContentValues();
                    values.put("progress", 0);
                    values.put("downloadsize", 0);
                    getAppDao().updateStatus(app.pkgName,
                            4, values);
                }
                break;

            default:
                break;
        }
    }

    private AppDao getAppDao() {
        return DbHelper.getInstance().getAppDao();
    }
}
