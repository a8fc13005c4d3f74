/*
 * Reads, saves and deletes TSearchGroupHistory rows through a DAO from DBService, selecting them
 * by a tag stored in the group column. getInstance creates one manager bound to DBService for the
 * first Context given. Each method catches SQLException, logs it and returns a fallback value
 * instead of throwing.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TSearchGroupHistory;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupHistoryManager {

    private static SearchGroupHistoryManager searchGroupHistoryManager = null;

    private DBService dbService;

    private SearchGroupHistoryManager() {
    }

    public static SearchGroupHistoryManager getInstance(Context context) {
        if (searchGroupHistoryManager == null) {
            searchGroupHistoryManager = new SearchGroupHistoryManager();
            searchGroupHistoryManager.dbService = DBService.getInstance(context);
        }

        return searchGroupHistoryManager;
    }

    public List<TSearchGroupHistory> getHistoryData(String tag) {
        // Returned as is: null if the DAO call throws, otherwise the rows whose group column
        // equals tag, which may be an empty list.
        List<TSearchGroupHistory> data = null;
        try {
            Dao<TSearchGroupHistory, ?> dao = dbService.getDao(TSearchGroupHistory.class);
            Map<String, Object> where = new HashMap<>();
            where.put("group", tag);
            data = dao.queryForFieldValues(where);
            if (data != null && !data.isEmpty()) {
            }

        } catch (SQLException e) {
            LogHelper.e(" SearchGroupHistoryManager::getHistoryData SQLException", e);
        }
        return data;
    }

    public boolean updateHistoryData(TSearchGroupHistory historyData) {
        try {
            Dao<TSearchGroupHistory, ?> dao = dbService.getDao(TSearchGroupHistory.class);
            // createOrUpdate inserts the row when its id is not found and updates it otherwise;
            // the returned status tells which happened.
            Dao.CreateOrUpdateStatus result = dao.createOrUpdate(historyData);
            if (result.isCreated() || result.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
            LogHelper.e("SearchGroupHistoryManager::updateHistoryData SQLException", e);
        }
        // Reached on SQLException or when neither a create nor an update was reported.
        return false;
    }

    public int deleteOneHistoryData(TSearchGroupHistory historyData) {

        // Stays 0 on failure; otherwise it holds the row count that dao.delete reports, which is 0
        // when no row matched.
        int result = 0;
        try {
            Dao<TSearchGroupHistory, ?> dao = dbService.getDao(TSearchGroupHistory.class);
            result = dao.delete(historyData);
        } catch (SQLException e) {
            LogHelper.e("SearchGroupHistoryManager::deleteOneHistoryData SQLException", e);
        }
        return result;
    }

    public void clearAllData() {
        try {
            dbService.clearTable(TSearchGroupHistory.class);
        } catch (SQLException e) {
            LogHelper.e("SearchGroupHistoryManager::clearAllCache SQLException", e);
        }
    }

}
