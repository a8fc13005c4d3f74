/*
 * One user entry of the @ list: avatar, level, nickname and user id, plus the sort letters that
 * PinyinComparator orders by and SortAdapter groups by. SortAdapter reads the first character of
 * sortLetters, so it must be set to a non-empty string before the model reaches the adapter.
 */
package com.lenovo.mgc.ui.atmsg;

import com.lenovo.legc.protocolv3.resource.PImage;

/**
 * @某人列表里的一个用户，带拼音首字母
 */
public class SortModel {

	private PImage avatar;
	private String level;
	private String nickname;
	private long userId;
	private String sortLetters;

	public PImage getAvatar() {
		return avatar;
	}

	public void setAvatar(PImage avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
