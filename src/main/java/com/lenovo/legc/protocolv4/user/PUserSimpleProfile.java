/*
 * A short summary of a user profile, with identity fields, an avatar, level and influence figures,
 * topic, friend and follow counts, a follow status, a task status and a sort id. Every member is a
 * plain getter or setter, so derived values such as levelUpProgress are stored as supplied and
 * never computed from the other fields. Most numeric fields start at 0, and the background avatar
 * starts as "".
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

/**
 * 用户的简要结果
 */
public class PUserSimpleProfile implements IData {

	private static final long serialVersionUID = -4050164510881658145L;
	
	/** 关系常量 */
	public static final int NO_RELATION = 0;
    public static final int FOLLOW = 1;
    public static final int FOLLOWER = 2;
    public static final int FRIEND = 3;
	public static final int SELF = 4;
	

	private String className = this.getClass().getName();
    
	/**
	 * A boxed Long starting at 0L; setUserId accepts null, after which getUserId returns null and
	 * unboxing it to a long would throw.
	 */
	private Long userId = 0L;
	private String nickname; // 昵称,用户名
	private PImage avatar;
	private String level;
	private int fightRating;// 战斗力
	private long totalInfluence = 0;// 总影响力
	private int topicCount = 0; // 话题数
	private long reputation = 0; // 爱豆数
	/**
	 * currentLevelMaxInfluence and levelUpProgress are set independently, and this class never
	 * checks them against totalInfluence.
	 */
	private long currentLevelMaxInfluence = 0; // 当前等级的最大影响力
	private int levelUpProgress = 0; // 当前等级的升级进度
	private long friendsCount = 0; // 用户好友数
	private long newFriendsCount = 0; // 用户新好友数
	/**
	 * Has no initializer, so it defaults to 0.
	 */
	private int taskStatus;// 用户状态

	/**
	 * Null until setSortId is called.
	 */
	private Number sortId;
	
	
	//是否关注
	private int followStatus = 0;
	
	/**
	 * Starts at 0 and is changed only by setFollowGroupCount.
	 */
	private int followGroupCount = 0;
	
	/**
	 * Has no initializer, so getLoginname returns null until it is set.
	 */
	private String loginname;
	
	/** 话题关注数*/
	private long followTopicCount = 0; 
	
    /** 背景头像*/
    private String backgroundAvatar = "";
	
	@Override
	public String getClassName() { 
		return className;
	}

	@Override
	public Number getSortId() { 
		return sortId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getFightRating() {
		return fightRating;
	}

	public void setFightRating(int fightRating) {
		this.fightRating = fightRating;
	}

	public long getTotalInfluence() {
		return totalInfluence;
	}

	public void setTotalInfluence(long totalInfluence) {
		this.totalInfluence = totalInfluence;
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
	
	
	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public int getFollowGroupCount() {
		return followGroupCount;
	}

	public void setFollowGroupCount(int followGroupCount) {
		this.followGroupCount = followGroupCount;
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
	
	public long getFriendsCount() {
    	return friendsCount;
    }

	public void setFriendsCount(long friendsCount) {
    	this.friendsCount = friendsCount;
    }
	
	public long getNewFriendsCount() {
	    return newFriendsCount;
    }

	public void setNewFriendsCount(long newFriendsCount) {
	    this.newFriendsCount = newFriendsCount;
    }
	
    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

	public long getFollowTopicCount() {
		return followTopicCount;
	}

	public void setFollowTopicCount(long followTopicCount) {
		this.followTopicCount = followTopicCount;
	}

    /** 用户状态 */
	public int getTaskStatus() {
        return taskStatus;
    }

    /** 用户状态 */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

	/**
	 * getSortId returns this value exactly as set, including null.
	 */
	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

    /**
     * Returns "" rather than null until a value is set, because the field is initialized to the
     * empty string; setBackgroundAvatar(null) would make it null.
     */
    public String getBackgroundAvatar() {
        return backgroundAvatar;
    }

    public void setBackgroundAvatar(String backgroundAvatar) {
        this.backgroundAvatar = backgroundAvatar;
    }
}
