/*
 * A plain data holder for one user in a list, carrying string fields for number, registration
 * date, login name, nickname, level and influence, plus one boolean flag and a sort id. It only
 * has getters and setters, so whatever the sender fills in is passed through unchanged.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;

/**
 * 共社List中的用户
 *
 */
public class GongsheUser implements IData {
    private static final long serialVersionUID = 4613936562670885371L;
    private String className = this.getClass().getName(); // 用于Gson反转id类
	private String lenovoNo; // 联众号
	private String regDate; // 注册日期
	private String lenovoLoginName; // 联众登录名
	/**
	 * Defaults to false; its accessors are isLenovo and setLenovo, following the JavaBean boolean
	 * naming that drops the "is" from the setter.
	 */
	private boolean isLenovo = false; // 是否是联众号
	private String nickname; // 公佘中显示的昵称
	/**
	 * Level and influence are held as strings, not numbers, so any arithmetic on them needs
	 * parsing first.
	 */
	private String level; //爱豆等级
	private String influence; //影响力
	/**
	 * No setter exists in this class, so getSortId returns null unless the field is filled another
	 * way, such as by deserialization.
	 */
	private Number sortId;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return this.sortId;
	}

	public String getLenovoNo() {
		return lenovoNo;
	}

	public void setLenovoNo(String lenovoNo) {
		this.lenovoNo = lenovoNo;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getLenovoLoginName() {
		return lenovoLoginName;
	}

	public void setLenovoLoginName(String lenovoLoginName) {
		this.lenovoLoginName = lenovoLoginName;
	}

	public boolean isLenovo() {
		return isLenovo;
	}

	public void setLenovo(boolean isLenovo) {
		this.isLenovo = isLenovo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInfluence() {
        return influence;
    }

    public void setInfluence(String influence) {
        this.influence = influence;
    }
}
