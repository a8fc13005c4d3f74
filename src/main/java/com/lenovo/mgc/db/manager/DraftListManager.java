/*
 * Reads and writes TDraftList rows for a user, filtered by the draft column, through a lazily
 * created singleton holding the DBService. getDraftsData lists a user's drafts, updateDraftData
 * inserts or updates one, deleteOneDraftData removes one, and clearAllData empties the table. SQL
 * errors are logged and become null, false, 0 or no change.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is "DAO-class" that get Data Draft
 * 
 */
public class DraftListManager {

	private static DraftListManager draftListManager = null;

	private DBService dbService;

	private DraftListManager() {
	}

	public static DraftListManager getInstance(Context context) {
		if (draftListManager == null) {
			draftListManager = new DraftListManager();
			draftListManager.dbService = DBService.getInstance(context);
		}

		return draftListManager;
	}

	/**
	 * The user value is matched against the draft column; the list is null if the query throws and
	 * empty when nothing matches.
	 */
	public List<TDraftList> getDraftsData(String user) {
		List<TDraftList> list = null;
		try {
			Dao<TDraftList, ?> draftDao = dbService.getDao(TDraftList.class);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("draft", user);
			list = draftDao.queryForFieldValues(maps);
			if (list != null && !list.isEmpty()) {
			}
		} catch (SQLException e) {
			LogHelper.e("DraftListManager::getDraftsData SQLException", e);
		}

		return list;
	}

	/**
	 * True only when createOrUpdate reports that a row was created or updated; false after a
	 * SQLException.
	 */
	public boolean updateDraftData(TDraftList draftData) {
		boolean isSuccess =false;
		try {

			Dao<TDraftList, ?> draftDao = dbService.getDao(TDraftList.class);

			Dao.CreateOrUpdateStatus status = draftDao.createOrUpdate(draftData);
			if(status.isCreated() || status.isUpdated()){
				isSuccess = true;
			}

		} catch (SQLException e) {
			LogHelper.e("DraftListManager::updateDraftData SQLException", e);
		}

		return isSuccess;
	}

	/**
	 * Returns how many rows the delete removed by the object's id, or 0 if nothing matched or the
	 * delete threw.
	 */
	public int deleteOneDraftData(TDraftList itemData) {
		int delete = 0;
		try {

			Dao<TDraftList, ?> draftDao = dbService.getDao(TDraftList.class);

			delete = draftDao.delete(itemData);

		} catch (SQLException e) {

			LogHelper.e("DraftDataManager::deleteDraftData SQLException", e);
		}
		return delete;
	}

	public void clearAllData() {
		try {
			dbService.clearTable(TDraftList.class);
		} catch (SQLException e) {
			LogHelper.e("DraftListManager::clearAllCache SQLException", e);
		}
	}

}
