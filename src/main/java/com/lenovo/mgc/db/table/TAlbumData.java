/*
 * ORMLite entity for album_data: cached JSON text keyed by album name.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 相册数据缓存
 */
@DatabaseTable(tableName = "album_data")
public class TAlbumData implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert and written back into the object by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * 相册名，查询时以列名 mgc_album 为条件
	 */
	@DatabaseField(columnName = "mgc_album")
	private String album;

	/**
	 * Holds the JSON as one text value; nothing here parses or checks it.
	 */
	@DatabaseField(columnName = "json_cache")
	private String jsonCache;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getJsonCache() {
		return jsonCache;
	}

	public void setJsonCache(String jsonCache) {
		this.jsonCache = jsonCache;
	}

}
