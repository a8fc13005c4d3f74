/*
 * ORMLite entity for at_user_history: one user's JSON per row, grouped by the category string in
 * the user column.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @用户历史记录
 */
@DatabaseTable(tableName = "at_user_history")
public class TAtUserHistory implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert; rows carry no time, so their order comes only from this id.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * 记录分类，查询时以列名 user 为条件
	 */
	@DatabaseField(columnName = "user")
	private String user;

	/**
	 * 用户的json
	 */
	@DatabaseField(columnName = "json")
	private String json;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
