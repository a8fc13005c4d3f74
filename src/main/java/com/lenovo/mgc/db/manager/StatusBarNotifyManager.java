/*
 * Stores status bar notification records and finds or deletes them by notification type and topic
 * id, using the StatusBarNotify DAO from DBService. getInstance builds one shared manager on the
 * first call and binds it to that Context's DBService. The finders never return null: they fall
 * back to an empty list when the query fails or yields null. Writes and deletes log SQLExceptions
 * and return nothing, so callers cannot tell whether they took effect.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusBarNotifyManager {

    private static StatusBarNotifyManager barNotifyManager;

    private DBService dbService;

    private StatusBarNotifyManager() {
    }

    public static StatusBarNotifyManager getInstance(Context context) {
        if (barNotifyManager == null) {
            barNotifyManager = new StatusBarNotifyManager();
            barNotifyManager.dbService = DBService.getInstance(context);
        }
        return barNotifyManager;
    }

    public List<StatusBarNotify> findStatusBarNotifyByParams(int type, long topicId) {
        // Kept as the return value if getDao or the query throws; this method returns it without
        // logging.
        List<StatusBarNotify> barNotifies = new ArrayList<>();
        try {
            Dao<StatusBarNotify, ?> statusBarNotifyDao = dbService.getDao(StatusBarNotify.class);
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("notify_type", type);
            where.put("topic_id", topicId);
            barNotifies = statusBarNotifyDao.queryForFieldValues(where);
            if(barNotifies == null){
                barNotifies = new ArrayList<StatusBarNotify>();
            }
        } catch (SQLException e) {
        }

        return barNotifies;
    }

    public List<StatusBarNotify> findStatusBarNotifyByType(int type) {
        List<StatusBarNotify> barNotifies = new ArrayList<>();
        try {
            Dao<StatusBarNotify, ?> statusBarNotifyDao = dbService.getDao(StatusBarNotify.class);
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("notify_type", type);
            barNotifies = statusBarNotifyDao.queryForFieldValues(where);
            if(barNotifies == null){
                barNotifies = new ArrayList<StatusBarNotify>();
            }
        } catch (SQLException e) {
            LogHelper.e("findStatusBarNotifyByType error:" ,e);
        }

        return barNotifies;
    }

    public void save(StatusBarNotify statusBarNotify) {
        try {
            Dao<StatusBarNotify, ?> statusBarNotifyDao = dbService.getDao(StatusBarNotify.class);
           // create inserts a new row and never updates an existing one; a failing insert is only
           // logged.
           statusBarNotifyDao.create(statusBarNotify);
        } catch (SQLException e) {
            LogHelper.e("save error:" ,e);
        }
    }

    /**
     * refId is matched against topic_id, so this removes notifications of every type for that
     * topic.
     */
    public void delByRefId(long refId) {
        try {//删除对应数据
            Dao<StatusBarNotify, ?> mDao = dbService.getDao(StatusBarNotify.class);
            DeleteBuilder<StatusBarNotify, ?> deleteBuilder = mDao.deleteBuilder();
            deleteBuilder.where().eq("topic_id", refId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogHelper.e("delete error:" ,e);
        }
    }

    public void delByParams(long refId, int type) {
        try {//删除对应数据
            Dao<StatusBarNotify, ?> mDao = dbService.getDao(StatusBarNotify.class);
            DeleteBuilder<StatusBarNotify, ?> deleteBuilder = mDao.deleteBuilder();
            // Narrower than delByRefId: a row is removed only when both its topic_id and its
            // notify_type match, e.g. refId 42 and type 3 leave type-5 rows for topic 42 in place.
            deleteBuilder.where().eq("topic_id", refId).and().eq("notify_type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogHelper.e("delete error:" ,e);
        }
    }

    public void delByType(int type) {
        try {//删除对应数据
            Dao<StatusBarNotify, ?> mDao = dbService.getDao(StatusBarNotify.class);
            DeleteBuilder<StatusBarNotify, ?> deleteBuilder = mDao.deleteBuilder();
            // Removes all rows of this type across every topic.
            deleteBuilder.where().eq("notify_type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogHelper.e("delete error:" ,e);
        }
    }

    public void clearAllData() {
        try {
            // Empties the whole table, regardless of type or topic.
            dbService.clearTable(StatusBarNotify.class);
        } catch (SQLException e) {
            LogHelper.e("StatusBarNotifyManager::clearAllCache SQLException", e);
        }
    }
}
