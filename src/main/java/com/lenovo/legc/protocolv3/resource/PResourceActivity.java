/*
 * Mutable serializable bean describing one resource: its icon, title, content, download details,
 * owner, counters and topic statistics. Getters return what the setters stored. The constructor
 * and field initializers give deviceDescription and signatureSN empty strings, verifySignature and
 * like false, and the counters zero, so none of these reads as null on a new instance. thankList
 * is the one collection built eagerly and has no setter, so callers fill it through the reference
 * that getThankList returns.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also writes the values in owner, icon, appInfo, pTopic and
 * thankList, so each value stored there must itself be Serializable, or writeObject throws
 * NotSerializableException.
 */
public class PResourceActivity implements IData, Serializable {

	/**
	 * Deserializing data written under a different serialVersionUID fails with
	 * InvalidClassException, so changing this value breaks reading instances that were already
	 * stored.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Captured from the runtime class at construction, so a subclass reports its own name through
	 * getClassName.
	 */
	private String className = getClass().getName();
	
	private PImage icon;
	
	private String title;
	
	private String content;
	
	private long size;
	
	private String downloadUrl;
	
	private long id;
	
	private long groupId;
	
	private PUser owner;
	
	private long createTime;
	
	private long downloadCount;
	
	/**
	 * Starts as an empty list rather than null, so getThankList can be iterated or appended to
	 * without a null check.
	 */
	private List<PUser> thankList = new ArrayList<PUser>();
	
	private long replyCount;
	
	private PAppInfo appInfo;
	
	//设备描述
	private String deviceDescription;
	
	private boolean like = false;
	
	private long likeCount = 0;
	
	//排序Id
	private Number sortId;
	
	private boolean verifySignature = false;
	private String signatureSN = "";
	
	private String level;
	
	/**
	 * Boxed, unlike the other counters, so setConfirmTopicCount(null) can store null, and a caller
	 * unboxing the getter's result would then throw NullPointerException.
	 */
	private Long confirmTopicCount = 0L;
	//主题总数量
	private long topicCount = 0;
		
    //最新主题数
	private long newTopicCount = 0;
	
	//当前用户圈内发帖数
	public long userTopicCount = 0;

	/**
	 * Null until setpTopic runs.
	 */
	private PTopic pTopic;
	
	public void setUserTopicCount(long userTopicCount) {
		this.userTopicCount = userTopicCount;
	}

	public long getUserTopicCount() {
		return userTopicCount;
	}

	/**
	 * Sets the same empty and false values as the field initializers, which have already run by
	 * the time this body executes.
	 */
	public PResourceActivity() {
		this.deviceDescription = "";
		this.verifySignature = false;
		this.signatureSN = "";
	}
	
	@Override
	public String getClassName() {
		return className;
	}

	public PImage getIcon() {
		return icon;
	}

	public void setIcon(PImage icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the live list, not a copy; adding users here is the only way to populate it.
	 */
	public List<PUser> getThankList() {
		return thankList;
	}
	
	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public PAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(PAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	public boolean isVerifySignature() {
		return verifySignature;
	}

	public void setVerifySignature(boolean verifySignature) {
		this.verifySignature = verifySignature;
	}

	public String getSignatureSN() {
		return signatureSN;
	}

	public void setSignatureSN(String signatureSN) {
		this.signatureSN = signatureSN;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Long getConfirmTopicCount() {
		return confirmTopicCount;
	}

	public void setConfirmTopicCount(Long confirmTopicCount) {
		this.confirmTopicCount = confirmTopicCount;
	}
	public long getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(long topicCount) {
		this.topicCount = topicCount;
	}
	public void setpTopic(PTopic pTopic) {
		this.pTopic = pTopic;
	}
	public PTopic getpTopic() {
		return pTopic;
	}
	public void setNewTopicCount(long newTopicCount) {
		this.newTopicCount = newTopicCount;
	}
	public long getNewTopicCount() {
		return newTopicCount;
	}
}
