/*
 * Serializable holder for a new user's profile fields, set and read through plain accessors. The
 * fixed serialVersionUID keeps the serialized form stable, so it can travel as an Intent extra.
 */
package com.lenovo.mgc.ui.login.model;

import java.io.Serializable;

/**
 * 第三方登录取到的新用户资料，由 LoginActivity 经 "newuser" 传给加群界面。
 * loginStatus 为 1 时加群界面保存昵称、性别和头像。
 */
public class NewUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;
	private int sex;
	private String avatarUrl;
	private int loginStatus;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
}
