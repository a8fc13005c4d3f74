/*
 * Keeps a single-row cache of the last activity time in the TActivityCache table, through a lazily
 * created process-wide instance that holds the DBService. getActivityCache reads the first row of
 * the table. updateActivityCache copies the push's last time onto that row, or creates the row
 * when the table is empty. Both log and swallow SQLException, so callers see null or no change
 * rather than an exception.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.protocolv4.push.PushActivity;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TActivityCache;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.List;

public class ActivityCacheManager {

	private static ActivityCacheManager activityCacheManager = null;
	private DBService dbService;

	private ActivityCacheManager() {
	}

	/**
	 * Only the Context passed on the first call is used to obtain the DBService; later arguments
	 * are ignored.
	 */
	public static ActivityCacheManager getInstance(Context context) {
		if (activityCacheManager == null) {
			activityCacheManager = new ActivityCacheManager();

			activityCacheManager.dbService = DBService.getInstance(context);
		}

		return activityCacheManager;
	}

	/**
	 * Returns the first row from queryForAll, or null when the table is empty or the query throws;
	 * no ordering is applied, so with several rows the pick follows database order.
	 */
	public TActivityCache getActivityCache() {

		TActivityCache activityCache = null;

		try {
			Dao<TActivityCache, ?> userDao = dbService.getDao(TActivityCache.class);

			List<TActivityCache> cacheList = userDao.queryForAll();

			if (null != cacheList && cacheList.size() > 0) {
				activityCache = cacheList.get(0);
			}
		} catch (SQLException e) {
			LogHelper.e("ActivityCacheManager::getActivityCache sqlException", e);
		}

		return activityCache;
	}

	/**
	 * Only lastTime is written, whether the row exists or not; other columns of an existing row
	 * keep their values.
	 */
	public void updateActivityCache(PushActivity pushActivity) {

		try {
			Dao<TActivityCache, ?> userDao = dbService.getDao(TActivityCache.class);

			List<TActivityCache> cacheList = userDao.queryForAll();

			if (null != cacheList && cacheList.size() > 0) {
				TActivityCache oldInfo = cacheList.get(0);
				oldInfo.setLastTime(pushActivity.getLastTime());
				userDao.createOrUpdate(oldInfo);

			} else {
				TActivityCache activityCache = new TActivityCache();
				activityCache.setLastTime(pushActivity.getLastTime());
				userDao.createOrUpdate(activityCache);
			}
		} catch (SQLException e) {
			LogHelper.e("ActivityCacheManager::updateActivityCache sqlException", e);
		}
	}

}
