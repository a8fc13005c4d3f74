/*
 * Caches per-album JSON in TAlbumData rows keyed by the mgc_album column, through a lazily created
 * singleton holding the DBService. getAlbumData looks up a row by album. updateAlbumData either
 * replaces the JSON on the existing row or stores the given object as new, and clearAllData
 * empties the table. Failures are logged and become null results or no-ops.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is "DAO-class" that get Data album
 *
 */
public class AlbumDataManager {

	private static  AlbumDataManager albumDataManager = null;

	private DBService dbService;

	private AlbumDataManager() {
	}

	public static AlbumDataManager getInstance(Context context) {

		if (albumDataManager == null) {
			albumDataManager = new AlbumDataManager();
			albumDataManager.dbService = DBService.getInstance(context);
		}

		return albumDataManager;
	}

	/**
	 * Returns the first row whose mgc_album equals album, or null on no match or on any exception,
	 * since the catch covers Exception and not only SQLException.
	 */
	public TAlbumData getAlbumData(String album) {

		TAlbumData albumData = null;

		try {

			Dao<TAlbumData, ?> mAlbumDataDao = dbService.getDao(TAlbumData.class);

			Map<String, Object> maps = new HashMap<String, Object>();

			maps.put("mgc_album", album);

			List<TAlbumData> list = mAlbumDataDao.queryForFieldValues(maps);

			if (null != list && !list.isEmpty()) {
				albumData = list.get(0);
			}
		} catch (Exception e) {
			LogHelper.e("AlbumDataManager::getAlbumData SQLException", e);
		}

		return albumData;
	}

	/**
	 * When a row with the same album exists, only its jsonCache is changed and that row is saved,
	 * so the other fields of itemData are not stored; otherwise itemData itself is passed to
	 * createOrUpdate.
	 */
	public void updateAlbumData(TAlbumData itemData) {
		try {

			TAlbumData flag = null;
			Dao<TAlbumData, ?> mAlbumDataDao = dbService.getDao(TAlbumData.class);

			Map<String, Object> maps = new HashMap<String, Object>();

			maps.put("mgc_album", itemData.getAlbum());

			List<TAlbumData> list = mAlbumDataDao.queryForFieldValues(maps);

			if (null != list && !list.isEmpty()) {
				flag = list.get(0);
			}

			if (flag != null) {
				flag.setJsonCache(itemData.getJsonCache());
			} else {
				flag = itemData;
			}

			mAlbumDataDao.createOrUpdate(flag);

		} catch (SQLException e) {
			LogHelper.e("AlbumDataManager::updateAlbumData SQLException", e);
		}
	}

	public void clearAllData() {

		try {

			dbService.clearTable(TAlbumData.class);
		} catch (SQLException e) {
			LogHelper.e("AlbumDataManager::clearAllCache SQLException", e);
		}
	}
}
