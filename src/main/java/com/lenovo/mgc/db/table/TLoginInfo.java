/*
 * ORMLite entity for the login_info table, which holds the logged-in account: identifiers,
 * credentials, session, profile fields, state flags and a modification time. MgcContext exposes it
 * through getLoginInfo. Each field maps to the snake_case column in its annotation, so the Java
 * names never appear in SQL.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户信息（表中只保存一条记录）
 */
@DatabaseTable(tableName = "login_info")
public class TLoginInfo implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert and written back into the object by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(columnName = "user_id")
	private long userId;

	@DatabaseField(columnName = "username")
	private String username;

	/**
	 * Stored exactly as set; nothing in this class transforms it, and the salt sits in its own
	 * column of the same row.
	 */
	@DatabaseField(columnName = "password")
	private String password;

	@DatabaseField(columnName = "salt")
	private String salt;

	/**
	 * Kept as text in the same row and read back with the rest of the record.
	 */
	@DatabaseField(columnName = "session_id")
	private String sessionId;

	@DatabaseField(columnName = "nickname")
	private String nickname;

	@DatabaseField(columnName = "avatar_filename")
	private String avatarFilename;

	@DatabaseField(columnName = "level")
	private String level;

	/**
	 * 1--已登录<br/>
	 * 2--已退出
	 */
	@DatabaseField(columnName = "status")
	private int status;

	/**
	 * 帐号类型，例如 mgc、itcode
	 */
	@DatabaseField(columnName = "account_type")
	private String accountType;

	@DatabaseField(columnName = "up_message")
	private String upMessage;

	@DatabaseField(columnName = "up_itcode_flag")
	private String upItcodeFlag;

	/**
	 * Stored as an int, not a boolean; this class does not restrict its values.
	 */
	@DatabaseField(columnName = "has_easemob")
	private int hasEasemob;

	@DatabaseField(columnName = "task_status")
	private int taskStatus;

	/**
	 * 是否新用户
	 */
	@DatabaseField(columnName = "is_new")
	private boolean isNew;

	@DatabaseField(columnName = "last_modify")
	private long lastModify;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarFilename() {
		return avatarFilename;
	}

	public void setAvatarFilename(String avatarFilename) {
		this.avatarFilename = avatarFilename;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * A row created without setStatus holds 0, which is neither of the two documented values.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getUpMessage() {
		return upMessage;
	}

	public void setUpMessage(String upMessage) {
		this.upMessage = upMessage;
	}

	public String getUpItcodeFlag() {
		return upItcodeFlag;
	}

	public void setUpItcodeFlag(String upItcodeFlag) {
		this.upItcodeFlag = upItcodeFlag;
	}

	public int getHasEasemob() {
		return hasEasemob;
	}

	public void setHasEasemob(int hasEasemob) {
		this.hasEasemob = hasEasemob;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * The setter is named setIsNew while the getter is isNew; ORMLite reads the field directly, so
	 * these names do not affect the is_new column.
	 */
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public long getLastModify() {
		return lastModify;
	}

	/**
	 * Nothing here sets it automatically; it changes only when this setter is called.
	 */
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

}
