/*
 * Caches one JSON string per album name in a database table, using ORMLite DAOs obtained from
 * DBService. getAlbumData reads a row by its album column, updateAlbumData upserts by that column,
 * and clearAllData empties the table. Each SQLException is logged and swallowed, so callers see
 * null or an unchanged table instead of an exception.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.utils.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class AlbumDataManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	/**
	 * Returns the first row whose album column equals the argument, or null when none matches or
	 * the query fails.
	 */
	public TAlbumData getAlbumData(String album) {
		TAlbumData albumData = null;
		try {
			Dao<TAlbumData, ?> dao = dbService.getDao(TAlbumData.class);
			Map<String, Object> parma = new HashMap<String, Object>();
			parma.put("album", album);
			List<TAlbumData> list = dao.queryForFieldValues(parma);
			if (list != null && !list.isEmpty()) {
				albumData = list.get(0);
			}
		} catch (SQLException e) {
			Log.e("AlbumDataManager::getAlbumData SQLException", e);
		}
		return albumData;
	}
	
	
	/**
	 * Upserts keyed by the album value rather than by primary key. When a row for the album
	 * exists, only its JSON cache is replaced and its other columns are kept. Otherwise the passed
	 * object is stored as it is.
	 */
	public void updateAlbumData(TAlbumData albumData) {
		try {
			TAlbumData oldAlbumData = null;
			Dao<TAlbumData, ?> dao = dbService.getDao(TAlbumData.class);
			Map<String, Object> parma = new HashMap<String, Object>();
			parma.put("album", albumData.getAlbum());
			List<TAlbumData> list = dao.queryForFieldValues(parma);
			if (list != null && !list.isEmpty()) {
				oldAlbumData = list.get(0);
			}
			if (oldAlbumData != null) {
				oldAlbumData.setJsonCache(albumData.getJsonCache());
			} else {
				oldAlbumData = albumData;
			}
			// createOrUpdate uses the entity id, so reusing the loaded row updates it in place
			// instead of adding a second row for the same album.
			dao.createOrUpdate(oldAlbumData);
		} catch (SQLException e) {
			Log.e("AlbumDataManager::updateAlbumData SQLException", e);
		}
	}
	
	
	public void clearAllData() {
		try {
			dbService.clearTable(TAlbumData.class);
		} catch (SQLException e) {
			Log.e("AlbumDataManager::clearAllCache SQLException", e);
		}
	}
	
}
