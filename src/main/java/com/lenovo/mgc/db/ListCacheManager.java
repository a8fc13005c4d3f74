/*
 * Caches one JSON string per tag in a database table, using ORMLite DAOs from DBService.
 * getListCache reads a row by tag, updateListCache upserts by tag, and clearAllCache empties the
 * table. SQL errors are logged and swallowed, so a failed read looks like a cache miss and a
 * failed write is simply lost.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.utils.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class ListCacheManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	/**
	 * Returns the first row whose tag column equals the argument, or null when nothing matches or
	 * the query fails.
	 */
	public TListCache getListCache(String tag) {
		TListCache cache = null;
		try {
			Dao<TListCache, ?> dao = dbService.getDao(TListCache.class);
			Map<String, Object> parma = new HashMap<String, Object>();
			parma.put("tag", tag);
			List<TListCache> list = dao.queryForFieldValues(parma);
			if (list != null && !list.isEmpty()) {
				cache = list.get(0);
			}
		} catch (SQLException e) {
			Log.e("ListCacheManager::getListCache SQLException", e);
		}
		return cache;
	}
	
	
	/**
	 * Upserts keyed by tag, not by primary key. An existing row keeps its id and other columns and
	 * receives only the new JSON. A new tag stores the passed object whole.
	 */
	public void updateListCache(TListCache listCache) {
		try {
			TListCache oldListCache = null;
			Dao<TListCache, ?> dao = dbService.getDao(TListCache.class);
			Map<String, Object> parma = new HashMap<String, Object>();
			parma.put("tag", listCache.getTag());
			List<TListCache> list = dao.queryForFieldValues(parma);
			if (list != null && !list.isEmpty()) {
				oldListCache = list.get(0);
			}
			if (oldListCache != null) {
				oldListCache.setJsonCache(listCache.getJsonCache());
			} else {
				oldListCache = listCache;
			}
			// Passing the loaded row keeps its id, so createOrUpdate updates it and does not
			// insert a duplicate tag.
			dao.createOrUpdate(oldListCache);
		} catch (SQLException e) {
			Log.e("ListCacheManager::updateListCache SQLException", e);
		}
	}
	
	
	public void clearAllCache() {
		try {
			dbService.clearTable(TListCache.class);
		} catch (SQLException e) {
			Log.e("ListCacheManager::clearAllCache SQLException", e);
		}
	}
	
}
