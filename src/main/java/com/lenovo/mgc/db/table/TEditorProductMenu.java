/*
 * ORMLite entity for editor_product_menu: cached menu JSON with a generated id.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 编辑器产品菜单缓存
 */
@DatabaseTable(tableName = "editor_product_menu")
public class TEditorProductMenu implements IDbTable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * One text value; nothing here parses or checks it.
	 */
	@DatabaseField(columnName = "json")
	private String json;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
