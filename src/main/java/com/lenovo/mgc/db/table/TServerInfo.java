/*
 * ORMLite entity for server_info: a host string, port and base path with a generated id.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 服务器地址配置
 */
@DatabaseTable(tableName = "server_info")
public class TServerInfo implements IDbTable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(columnName = "ip")
	private String ip;

	/**
	 * Plain int; nothing here checks its range.
	 */
	@DatabaseField(columnName = "port")
	private int port;

	/**
	 * Queries must use the column name base_path, not the field name.
	 */
	@DatabaseField(columnName = "base_path")
	private String basePath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

}
