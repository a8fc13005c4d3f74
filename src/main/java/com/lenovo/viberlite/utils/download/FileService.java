/*
 * Persists the byte count of each download thread in the Info table of DBOpenHelper, with rows
 * keyed by URL path and thread id. Each operation opens the database, does its work, and closes it
 * again, and the helper is recreated if it has been cleared. A download's rows are created by
 * save(), overwritten in place by update(), and removed by delete(); getThreadHasDownloadData()
 * reads them back as a map from thread id to bytes.
 */
package com.lenovo.viberlite.utils.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.viberlite.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileService {
	private static final String TAG = "FileService";
	
	/**打开数据库帮助类*/
	private DBOpenHelper mHelper;
	/**上下文*/
	private Context mContext;
	
	
	public FileService(Context context) {
		mContext = context;
		mHelper = new DBOpenHelper( context);
	}
	
	/** 获取每条线程曾经已经下载的文件长度 */
	public Map<Integer, Integer> getThreadHasDownloadData(String path) {
		// An empty or null path returns null rather than an empty map, so callers must check
		// before using the result.
		if(!TextUtils.isEmpty(path)){
			if (mHelper == null) {
				mHelper = new DBOpenHelper(mContext);
			}
			SQLiteDatabase db = mHelper.getReadableDatabase();
			Cursor cur = db.rawQuery("select TheadId,DownedFileSize from Info where Path = ?",new String[] { path });
			Map<Integer, Integer> data = new HashMap<Integer, Integer>();
			while (cur.moveToNext()) {
				// If a path has duplicate rows for one thread id, the later row read replaces the
				// earlier value in the map.
				data.put(cur.getInt(0), cur.getInt(1));
			}
			Log.i(TAG, "db end");
			cur.close();
			db.close();
			return data;
		}else{
			return null;
		}
	}

	/** 判断下载路径是否在数据库的记录是否存在*/
	public boolean dataExit(String path){
		if(mHelper == null){
			mHelper = new DBOpenHelper(mContext);
		}
		
		Map<Integer, Integer> data= getThreadHasDownloadData(path);
		if(data!= null && (!data.isEmpty())){
			return true;
		}
		return false;
	}
	
	/** 保存每条线程已经下载的文件长度 */
	public void save(String path, Map<Integer, Integer> map) {
		if (mHelper == null) {
			mHelper = new DBOpenHelper(mContext);
		}
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
			// The transaction inserts all rows together, and one failed insert skips
			// setTransactionSuccessful() so none of them are kept.
			db.beginTransaction();
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// save() does not remove existing rows, so calling it twice for the same path
				// without delete() leaves duplicate rows.
				db.execSQL("insert into Info(Path, TheadId, DownedFileSize) values(?,?,?)",new Object[]{ path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "save database error ", e);
		}finally{
			if(db != null){
				db.close();
				db = null;
			}
		}
	}

	/** 实时更新每条线程已经下载的文件长度 */
	public void update(String path, Map<Integer, Integer> map) {
		if (mHelper == null) {
			mHelper = new DBOpenHelper(mContext);
		}
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			Iterator<Map.Entry<Integer, Integer>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Integer> entry = iterator.next();
				 // An UPDATE matches no row for a thread id that save() never inserted, so that
				 // thread's progress is not stored.
				 db.execSQL("update Info set DownedFileSize=? where Path=? and TheadId=?",
						 new Object[] {entry.getValue(), path,entry.getKey() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "updata database error ", e);

		}finally {
			if(db != null){
				db.close();
				db = null;
			}
		}
	}
	
	/** 删除下载线程信息 */
	public void delete(String path) {
		if (mHelper == null) {
			mHelper = new DBOpenHelper(mContext);
		}
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
			 db.execSQL("delete from Info where Path=?",new Object[] { path });
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "delete database error ", e);
		}finally {
			if(db != null){
				db.close();
				db = null;
			}
		}
	}
	
	@Override
	protected void finalize() {
		if(mHelper != null){
			mHelper.close();
			mHelper = null;
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
