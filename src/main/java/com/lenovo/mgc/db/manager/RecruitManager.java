/*
 * Stores the last time reported by a PushRecruit in a single TRecruitCache row through DBService.
 * getInstance creates the shared manager once and binds it to DBService for the first Context
 * passed; later Contexts are not used. getRecruitCache returns that row or null.
 * updateRecruitCache rewrites the row's last time, or creates the row on first use. SQL errors are
 * logged, not thrown.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.protocolv4.push.PushRecruit;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TRecruitCache;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.List;

public class RecruitManager {
    private static RecruitManager recruitManager;
    private DBService dbService;

    private RecruitManager(){
    }

    public static RecruitManager getInstance(Context context){
        if(recruitManager == null){
            recruitManager = new RecruitManager();
            recruitManager.dbService = DBService.getInstance(context);
        }
        return recruitManager;
    }


    public TRecruitCache getRecruitCache(){
        // Null when no row exists yet or the query fails.
        TRecruitCache recruitCache = null;
        try {
            Dao<TRecruitCache,?> dao = dbService.getDao(TRecruitCache.class);
            List<TRecruitCache> result = dao.queryForAll();
            if(result != null && result.size() > 0){
                recruitCache = result.get(0);
            }
        } catch (SQLException e) {
            LogHelper.e("RecruitManager::getRecruitCache sqlException", e);
        }
        return recruitCache;

    }

    public void updateRecruitCache(PushRecruit pushRecruit){
        try {
            Dao<TRecruitCache,?> dao = dbService.getDao(TRecruitCache.class);
            List<TRecruitCache> result = dao.queryForAll();
            if(result != null && result .size() > 0){
                // Updating the existing first row instead of inserting keeps a single cache row;
                // only the last time is copied from the push.
                TRecruitCache oldInfo = result.get(0);
                oldInfo.setLastTime(pushRecruit.getLastTime());
                dao.createOrUpdate(oldInfo);
            }else{
                TRecruitCache recruitCache = new TRecruitCache();
                recruitCache.setLastTime(pushRecruit.getLastTime());
                dao.createOrUpdate(recruitCache);
            }
        } catch (SQLException e) {
            LogHelper.e("RecruitManager::updateRecruitCache sqlException",e);
        }
    }
}
