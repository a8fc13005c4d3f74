/*
 * Reads and writes cached JSON response text in the TListCache table, keyed by request path as the
 * tag. DefaultMgcAsyncHttpClient reads it in localLoad and writes it after a successful response
 * when autoSaveLocal is set. One lazily created instance keeps the DBService from the first
 * context it is given.
 */
package com.lenovo.mgc.base.http;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCacheManager {
	private static ListCacheManager listCacheManager = null;
	private DBService dbService;

	private ListCacheManager() {
	}

	public static ListCacheManager getInstance(Context context) {
		// Only the first call's context is used; later calls return the existing instance and
		// ignore their context.
		if (listCacheManager == null) {
			listCacheManager = new ListCacheManager();
			listCacheManager.dbService = DBService.getInstance(context);
		}
		return listCacheManager;
	}

	/**
	 * Returns the first row whose tag matches, or null when there is none or the query fails,
	 * which localLoad treats as a cache miss and answers with a refresh.
	 */
	public TListCache getListCache(String tag) {
		TListCache tListCache = null;
		try {
			Dao<TListCache, ?> dao = dbService.getDao(TListCache.class);
			Map<String, Object> filedMap = new HashMap<String, Object>();
			filedMap.put("tag", tag);
			List<TListCache> list = dao.queryForFieldValues(filedMap);
			if (null != list && !list.isEmpty()) {
				tListCache = list.get(0);
			}
		} catch (SQLException e) {
			LogHelper.e("ListCacheManager::getListCache SQLException", e);
		}
		return tListCache;
	}

	public void updateListCache(TListCache listCache) {
		try {
			Dao<TListCache, ?> dao = dbService.getDao(TListCache.class);
			Map<String, Object> filedMap = new HashMap<String, Object>();
			filedMap.put("tag", listCache.getTag());
			List<TListCache> list = dao.queryForFieldValues(filedMap);
			TListCache tListCache = null;
			if (null != list && !list.isEmpty()) {
				tListCache = list.get(0);
			}
			// Copying only the JSON into the existing row keeps its identity, so createOrUpdate
			// updates it instead of inserting a second row for the same tag.
			if (null != tListCache) {
				tListCache.setJsonCache(listCache.getJsonCache());
			} else {
				tListCache = listCache;
			}
			dao.createOrUpdate(tListCache);
		} catch (SQLException e) {
			LogHelper.e("ListCacheManager::updateListCache SQLException", e);
		}
	}

	/**
	 * After this, localLoad finds no cache and refreshes from the network.
	 */
	public void clearAllCache() {
		try {
			dbService.clearTable(TListCache.class);
		} catch (SQLException e) {
			LogHelper.e("ListCacheManager::clearAllCache SQLException", e);
		}
	}
}
