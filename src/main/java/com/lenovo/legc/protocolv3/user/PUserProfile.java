/*
 * Extended user profile that pairs a PUser summary and a PUserTask with personal, device and usage
 * details and with follow and influence statistics. Most personal values have an int companion
 * named with a Public suffix stored beside them. Nothing in this class reads those flags, so any
 * hiding of a value depends on code that checks them. All fields are plain storage: none is
 * derived from another, and setters accept any value, including null.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;

public class PUserProfile implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Boxed Long, so it may be null, and it is set apart from user; nothing keeps it equal to
	 * user.getUserId().
	 */
	private Long userId;
	private PUser user;
	/**
	 * Its accessors are named getpUserTask and setpUserTask after this field, so renaming either
	 * changes the public method names callers use.
	 */
	private PUserTask pUserTask;
	private String realName;
	/**
	 * The numeric code and sexStr are stored separately; setting one does not update the other.
	 */
	private int sex;
	private String sexStr;
	/**
	 * One visibility flag per value: sexPublic for sex, agePublic for age, and locationPublic for
	 * province and city together.
	 */
	private int sexPublic;
	private int age;
	private int agePublic;
	private String province;
	private String city;
	private int locationPublic;
	private String education;
	private int educationPublic;
	private String industry;
	private int industryPublic;
	private String occupation;
	private int occupationPublic;
	/**
	 * From here to userDesc, no field has a Public companion flag.
	 */
	private String post;
	private String team;
	private String commonEmail;
	private String commonQq;
	private String phoneNum;
	private String phoneModel;
	private String phoneTime;
	private String simOperators;
	private String simOthers;
	private String networkEnv;
	private String usageInfo;
	private String usageTime;
	private String userDesc;
	/**
	 * Same int type as PUser.followStatus, but each is stored independently.
	 */
	private int followStatus;
	/**
	 * Counts are int here, while reputation and the influence values below are long.
	 */
	private int followerCount;
	private int followingCount;
	private int topicCount;
	/**
	 * Kept apart from totalInfluence; neither field is derived from the other here.
	 */
	private long reputation;
	private long totalInfluence;
	private long currentLevelMaxInfluence;
	/**
	 * Set directly, not computed from totalInfluence and currentLevelMaxInfluence, so a caller
	 * updating those must also update this.
	 */
	private int levelUpProgress;
	/**
	 * Null until setSortId; getSortId returns it unchanged as a Number.
	 */
	private Long sortId;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public Long getUserId() {
		// May return null; unboxing it into a long then throws NullPointerException.
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Returns the stored PUser itself, so changes made through it are visible in this profile.
	 */
	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	/**
	 * Returns null until setpUserTask is called.
	 */
	public PUserTask getpUserTask() {
		return pUserTask;
	}

	public void setpUserTask(PUserTask pUserTask) {
		this.pUserTask = pUserTask;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSexStr() {
		return sexStr;
	}

	public void setSexStr(String sexStr) {
		this.sexStr = sexStr;
	}

	/**
	 * Returns the raw int; this class defines no meaning for its values.
	 */
	public int getSexPublic() {
		return sexPublic;
	}

	public void setSexPublic(int sexPublic) {
		this.sexPublic = sexPublic;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAgePublic() {
		return agePublic;
	}

	public void setAgePublic(int agePublic) {
		this.agePublic = agePublic;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * Province and city share the single locationPublic flag.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLocationPublic() {
		return locationPublic;
	}

	public void setLocationPublic(int locationPublic) {
		this.locationPublic = locationPublic;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public int getEducationPublic() {
		return educationPublic;
	}

	public void setEducationPublic(int educationPublic) {
		this.educationPublic = educationPublic;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getIndustryPublic() {
		return industryPublic;
	}

	public void setIndustryPublic(int industryPublic) {
		this.industryPublic = industryPublic;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public int getOccupationPublic() {
		return occupationPublic;
	}

	public void setOccupationPublic(int occupationPublic) {
		this.occupationPublic = occupationPublic;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getCommonEmail() {
		return commonEmail;
	}

	public void setCommonEmail(String commonEmail) {
		this.commonEmail = commonEmail;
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

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneTime() {
		return phoneTime;
	}

	public void setPhoneTime(String phoneTime) {
		this.phoneTime = phoneTime;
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

	public String getNetworkEnv() {
		return networkEnv;
	}

	public void setNetworkEnv(String networkEnv) {
		this.networkEnv = networkEnv;
	}

	public String getUsageInfo() {
		return usageInfo;
	}

	public void setUsageInfo(String usageInfo) {
		this.usageInfo = usageInfo;
	}

	public String getUsageTime() {
		return usageTime;
	}

	public void setUsageTime(String usageTime) {
		this.usageTime = usageTime;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public long getReputation() {
		return reputation;
	}

	public void setReputation(long reputation) {
		this.reputation = reputation;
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

	public int getLevelUpProgress() {
		return levelUpProgress;
	}

	public void setLevelUpProgress(int levelUpProgress) {
		this.levelUpProgress = levelUpProgress;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
