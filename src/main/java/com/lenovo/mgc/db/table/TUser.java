/*
 * Maps one row of the user table through ORMLite, with the same columns as the stranger table. The
 * username column is the id, so it must be set and unique per row. The other four columns are
 * plain strings and may be null.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友
 */
@DatabaseTable(tableName = "user")
public class TUser implements IDbTable {

	/**
	 * Fixed at 1 so serialized copies stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户名，作为主键
	 */
	@DatabaseField(columnName = "username", id = true)
	private String username;

	/**
	 * Text column separate from the username key; more than one row may hold the same value.
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;

	@DatabaseField(columnName = "nick")
	private String nick;

	/**
	 * Stored as a string, so comparing levels needs parsing first.
	 */
	@DatabaseField(columnName = "level")
	private String level;

	@DatabaseField(columnName = "avatar_file_name")
	private String avatarFileName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAvatarFileName() {
		return avatarFileName;
	}

	public void setAvatarFileName(String avatarFileName) {
		this.avatarFileName = avatarFileName;
	}

}
