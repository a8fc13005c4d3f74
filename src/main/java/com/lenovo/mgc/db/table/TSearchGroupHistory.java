/*
 * ORMLite entity for search_group_history: one group's JSON per row, with a category string and a
 * creation time.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索群组历史记录
 */
@DatabaseTable(tableName = "search_group_history")
public class TSearchGroupHistory implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert and written back into the object by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * 记录分类，查询时以列名 group 为条件
	 */
	@DatabaseField(columnName = "group")
	private String tag;

	/**
	 * 群组的json
	 */
	@DatabaseField(columnName = "json")
	private String json;

	/**
	 * Raw long, stored without conversion; queries must name it create_time.
	 */
	@DatabaseField(columnName = "create_time")
	private long createTime;

	/**
	 * The tag field is stored in the column named group, an SQL reserved word, so hand-written SQL
	 * must quote that name.
	 */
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

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
