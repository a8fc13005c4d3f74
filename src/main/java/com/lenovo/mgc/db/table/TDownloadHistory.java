/*
 * ORMLite entity for download_history, pairing a download id with the resource it fetches.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载历史
 */
@DatabaseTable(tableName = "download_history")
public class TDownloadHistory implements IDbTable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Raw long with no uniqueness constraint, so the same download id can appear in several rows.
	 */
	@DatabaseField(columnName = "download_id")
	private long downloadId;

	/**
	 * Queries must use the column name resource_id, not the field name.
	 */
	@DatabaseField(columnName = "resource_id")
	private long resourceId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

}
