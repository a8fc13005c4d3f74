/*
 * Holds what a user's home page shows: identity and avatars, level and influence figures, follow
 * state and groups, personal details, and phone and SIM details. Every member is a plain accessor
 * with no checks or derived values. Related fields, such as totalInfluence and
 * currentLevelMaxInfluence, or followGroupCount and the groups array, are only as consistent as
 * the code that fills them. getSortId returns the boxed sortId, which is null until set.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PImage;

public class PUserHomeProfile implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	private long userId;
	private String loginname;
	private String nickname;
	/**
	 * avatar is a PImage while backgroundAvatar is a bare string, so the two are read in different
	 * ways.
	 */
	private PImage avatar;
	private String backgroundAvatar;
	private String level;
	/**
	 * taskStatus is an int code with no values defined here; it is 0 when unset.
	 */
	private int taskStatus;
	private long totalInfluence;
	/**
	 * Both influence values are longs stored as given; nothing here checks that the total stays
	 * within the current level's maximum.
	 */
	private long currentLevelMaxInfluence;
	private long reputation;
	/** 0 none, 1 following, 2 follower, 3 friend */
	private int followStatus;
	private int followGroupCount;
	/**
	 * An array, not a List, so its size is fixed: adding a group means building a new array and
	 * calling setGroups. It may be null.
	 */
	private PGroup[] groups;
	private String lastTopicTitle;
	private String userDesc;
	/** 1 男, 2 女, 3 保密 */
	private int sex;
	private int age;
	private String province;
	private String city;
	private String industry;
	private String phoneModel;
	private String realName;
	private String commonQq;
	private String phoneNum;
	/** comma separated */
	private String simOperators;
	/**
	 * simOthers is a separate free string beside the comma-separated simOperators; nothing here
	 * merges the two.
	 */
	private String simOthers;
	private Long sortId;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	/**
	 * Accepts null, which makes getSortId return null.
	 */
	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public PImage getAvatar() {
		return avatar;
	}

	public void setAvatar(PImage avatar) {
		this.avatar = avatar;
	}

	public String getBackgroundAvatar() {
		return backgroundAvatar;
	}

	public void setBackgroundAvatar(String backgroundAvatar) {
		this.backgroundAvatar = backgroundAvatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public long getTotalInfluence() {
		return totalInfluence;
	}

	public void setTotalInfluence(long totalInfluence) {
		this.totalInfluence = totalInfluence;
	}

	public long getCurrentLevelMaxInfluence() {
		return currentLevelMaxInfluence;
	}

	public void setCurrentLevelMaxInfluence(long currentLevelMaxInfluence) {
		this.currentLevelMaxInfluence = currentLevelMaxInfluence;
	}

	public long getReputation() {
		return reputation;
	}

	public void setReputation(long reputation) {
		this.reputation = reputation;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	/**
	 * Accepts any int without checking it against the codes 0 to 3 listed on the field.
	 */
	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public int getFollowGroupCount() {
		return followGroupCount;
	}

	public void setFollowGroupCount(int followGroupCount) {
		this.followGroupCount = followGroupCount;
	}

	public PGroup[] getGroups() {
		return groups;
	}

	/**
	 * Stores the caller's array itself, so later writes to its elements show up here too.
	 */
	public void setGroups(PGroup[] groups) {
		this.groups = groups;
	}

	public String getLastTopicTitle() {
		return lastTopicTitle;
	}

	public void setLastTopicTitle(String lastTopicTitle) {
		this.lastTopicTitle = lastTopicTitle;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	/**
	 * May return 3, a value that PRecruitApplication's sex does not define, so copying this value
	 * into an application form needs that case handled.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCommonQq() {
		return commonQq;
	}

	public void setCommonQq(String commonQq) {
		this.commonQq = commonQq;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSimOperators() {
		return simOperators;
	}

	public void setSimOperators(String simOperators) {
		this.simOperators = simOperators;
	}

	public String getSimOthers() {
		return simOthers;
	}

	public void setSimOthers(String simOthers) {
		this.simOthers = simOthers;
	}

}
