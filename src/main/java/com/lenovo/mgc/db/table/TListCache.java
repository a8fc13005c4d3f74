/*
 * ORMLite entity for list_cache: cached list JSON keyed by a tag string.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 列表缓存
 */
@DatabaseTable(tableName = "list_cache")
public class TListCache implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert; the tag column has no uniqueness constraint, so one tag can
	 * appear in several rows.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * 缓存标识（协议或url）
	 */
	@DatabaseField(columnName = "tag")
	private String tag;

	/**
	 * Stored as one text value under the column json_cache.
	 */
	@DatabaseField(columnName = "json_cache")
	private String jsonCache;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getJsonCache() {
		return jsonCache;
	}

	public void setJsonCache(String jsonCache) {
		this.jsonCache = jsonCache;
	}

}
