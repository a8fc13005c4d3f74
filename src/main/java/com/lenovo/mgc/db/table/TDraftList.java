package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 草稿箱
 */
@DatabaseTable(tableName = "draft")
public class TDraftList implements IDbTable{

	/**
	 * The database assigns this id on insert, so an object that has not been created yet still
	 * holds 0.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField(columnName = "draft")
	private String draft;
	
	@DatabaseField(columnName = "json_cache")
	private String jsonCache;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}	
	
	public String getJsonCache() {
		return jsonCache;
	}

	public void setJsonCache(String jsonCache) {
		this.jsonCache = jsonCache;
	}

}
