/*
 * Stores and reads TAtUserHistory rows filtered by the user column, through a lazily created
 * singleton that holds the DBService. getHistoryData reads a user's rows, updateHistoryData or
 * saveOneHistoryData writes one, deleteOneHistoryData removes one, and clearAllData empties the
 * table. Each method catches SQLException, so errors surface as null, false, 0 or no change rather
 * than as exceptions.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TAtUserHistory;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtUserHistoryManager {

	private static AtUserHistoryManager atUserHistoryManager = null;

	private DBService dbService;

	private AtUserHistoryManager() {
	}

	public static AtUserHistoryManager getInstance(Context context) {
		if (atUserHistoryManager == null) {
			atUserHistoryManager = new AtUserHistoryManager();
			atUserHistoryManager.dbService = DBService.getInstance(context);
		}

		return atUserHistoryManager;
	}

	/**
	 * Returns all rows whose user column equals user; the result is null if the query throws and
	 * may be empty when nothing matches.
	 */
	public List<TAtUserHistory> getHistoryData(String user) {
		List<TAtUserHistory> atUserHistoryList = null;
		try {
			Dao<TAtUserHistory, ?> historyDao = dbService.getDao(TAtUserHistory.class);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("user", user);
			atUserHistoryList = historyDao.queryForFieldValues(maps);
			if (atUserHistoryList != null && !atUserHistoryList.isEmpty()) {
			}
		} catch (SQLException e) {
			LogHelper.e(" AtUserHistoryManager::getHistoryData SQLException", e);
		}
		return atUserHistoryList;
	}

	/**
	 * Returns true only when createOrUpdate reports a created or updated row; a SQLException
	 * leaves it false.
	 */
	public boolean updateHistoryData(TAtUserHistory historyData) {

		boolean isSuccess =false;
		try {
			Dao<TAtUserHistory, ?> historyDao = dbService.getDao(TAtUserHistory.class);

			Dao.CreateOrUpdateStatus status = historyDao.createOrUpdate(historyData);
			if(status.isCreated() || status.isUpdated()){
				isSuccess =true;
			}
		} catch (SQLException e) {
			LogHelper.e("AtUserHistoryManager::updateHistoryData SQLException", e);
		}
		
		return isSuccess;
	}

	/**
	 * Uses create rather than createOrUpdate, so the object is inserted as a new row. A failure is
	 * only printed, not logged through LogHelper, and the caller is not told.
	 */
	public void saveOneHistoryData(TAtUserHistory historyData) {
		try {
			Dao<TAtUserHistory, ?> historyDao = dbService.getDao(TAtUserHistory.class);
			historyDao.create(historyData);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of rows deleted by matching the object's id, which is 0 when nothing
	 * matched or the delete threw.
	 */
	public int deleteOneHistoryData(TAtUserHistory historyData) {
		int deleteNum = 0;
		try {

			Dao<TAtUserHistory, ?> historyDao = dbService.getDao(TAtUserHistory.class);

			deleteNum = historyDao.delete(historyData);

		} catch (SQLException e) {

			LogHelper.e("AtUserHistoryManager::deleteOneHistoryData SQLException", e);
		}
		return deleteNum;
	}

	public void clearAllData() {

		try {

			dbService.clearTable(TAtUserHistory.class);
		} catch (SQLException e) {
			LogHelper.e("AtUserHistoryManager::clearAllCache SQLException", e);
		}
	}

}
