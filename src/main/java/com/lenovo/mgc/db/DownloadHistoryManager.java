/*
 * Keeps a table of download history rows that are looked up by download id, with DAOs from
 * DBService. Callers can read every row, upsert one row, delete several rows by id in one raw
 * statement, or find a single row. Each method catches SQLException and logs it through the
 * context-bound logger. It then returns an empty list or null, or leaves the table unchanged.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.db.table.TDownloadHistory;
import com.lenovo.mgc.utils.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class DownloadHistoryManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	
	/**
	 * Always returns a fresh non-null list, which is empty when there are no rows or the query
	 * fails. Callers can iterate it without a null check.
	 */
	public List<TDownloadHistory> getAllDownloadHistory() {
		List<TDownloadHistory> list = new ArrayList<TDownloadHistory>();
		try {
			Dao<TDownloadHistory, ?> dao = dbService.getDao(TDownloadHistory.class);
			List<TDownloadHistory> dataList = dao.queryForAll();
			if (dataList != null && dataList.size() > 0) {
				list.addAll(dataList);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::getDownloadHitory sqlException", e);
		}
		return list;
	}
	
	public void addDownloadHistory(TDownloadHistory history) {
		try {
			Dao<TDownloadHistory, ?> dao = dbService.getDao(TDownloadHistory.class);
			// ORMLite decides between insert and update from the object's id. An object whose id
			// already exists therefore overwrites that row.
			dao.createOrUpdate(history);
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::addDownloadHistory sqlException", e);
		}
	}
	
	public void removeDownloadHistoryByDownloadIds(long... ids) {
		try {
			// Joins the ids with commas and skips the separator after the last one. For example,
			// ids 3, 7 and 9 give "3,7,9".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				sb.append(ids[i]);
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			Dao<TDownloadHistory, ?> dao = dbService.getDao(TDownloadHistory.class);
			// A single statement removes every row whose download_id matches any of the given ids.
			// The same text is then logged at info level.
			dao.executeRaw("delete from download_history where download_id in (" + sb.toString() + ");");
			Log.i("delete from download_history where download_id in (" + sb.toString() + ");");
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::removeDownloadHistoryByDownloadIds sqlException", e);
		}
	}
	
	/**
	 * Returns the first row whose download_id equals the argument, or null when none matches or
	 * the query fails.
	 */
	public TDownloadHistory findDownloadHistoryByDownloadId(long downloadId) {
		TDownloadHistory downloadHistory = null;
		try {
			Dao<TDownloadHistory, ?> dao = dbService.getDao(TDownloadHistory.class);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("download_id", downloadId);
			List<TDownloadHistory> list = dao.queryForFieldValues(param);
			if (list != null && list.size() > 0) {
				downloadHistory = list.get(0);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::findDownloadHistoryByDownloadId sqlException", e);
		}
		return downloadHistory;
	}
	
}
