/*
 * ORMLite entity for activity_cache, whose rows hold only a generated id and a last_time value.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动推送缓存
 */
@DatabaseTable(tableName = "activity_cache")
public class TActivityCache implements IDbTable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Raw long, stored without conversion; queries must name it last_time.
	 */
	@DatabaseField(columnName = "last_time")
	private long lastTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
