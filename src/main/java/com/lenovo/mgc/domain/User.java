/*
 * Chat contact model that adds avatar file name, header, unread count, pinyin sort letters and
 * level to the inherited contact. Equality and hashing use the username alone, so two instances
 * with the same username count as one contact in sets and maps.
 */
package com.lenovo.mgc.domain;

import com.easemob.chat.EMContact;

/**
 * 发起聊天用户实体类
 */
public class User extends EMContact{

	private String avatarFileName;
	private String header;

	private int unreadMsgCount;
	
	public String getAvatarFileName() {
		return avatarFileName;
	}
	public void setAvatarFileName(String avatarFileName) {
		this.avatarFileName = avatarFileName;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public int hashCode() {
		// The hash depends only on the username, which keeps it consistent with equals.
		return 17 * getUsername().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof User ? getUsername().equals(((User) o).getUsername()) : false;
	}
	
	@Override
	public String toString() {
		// Display text falls back to the username when no nickname is set.
		return nick == null ? username : nick;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	private String sortLetters;  //显示数据拼音的首字母
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	private String level;//等级
	
}
