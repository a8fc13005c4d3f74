/*
 * Topic record that bundles group data, owner, images, comments, like and follow state, tags, and
 * device and app info. Counts such as commentsCount, likeCount and followCount are stored beside
 * the lists, and no code here keeps them equal to the list sizes. followUsers and tags start as
 * empty lists, while images, comments and likeUsers start null; every getter hands out the stored
 * list itself. The static isNewTopicStatus reads no fields, so callers pass it getStatus().
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.ArrayList;
import java.util.List;

public class PTopic implements IData {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the runtime class at construction, so a subclass instance reports the subclass
	 * name.
	 */
	private String className = this.getClass().getName();
	private long id;
	private long groupId;
	private String groupName;
	private String groupIconName;
	private long groupAutoIncrId;
	/**
	 * Boxed, so it can be null, unlike the primitive groupId that defaults to 0.
	 */
	private Long activityId;
	private String title;
	private PUser owner;
	private List<PImage> images;
	private long createTime;
	/**
	 * Defaults to 0, so a topic built without setStatus passes isNewTopicStatus.
	 */
	private int status;
	private long commentsCount;
	private List<PComment> comments;
	private boolean like;
	private boolean liking;
	private long likeCount;
	/**
	 * Starts null, unlike followUsers, so readers must check it before iterating.
	 */
	private List<PUser> likeUsers;
	private boolean followed;
	private boolean following;
	private long followCount;
	/**
	 * These start empty rather than null, so getFollowUsers and getTags can be iterated without a
	 * null check until a setter stores null.
	 */
	private List<PUser> followUsers = new ArrayList<PUser>();
	private List<PGroupTag> tags = new ArrayList<PGroupTag>();
	private PDeviceInfo deviceInfo;
	private PAppInfo appInfo;
	private boolean hasAdminPermission;
	private boolean canLoadBefore;
	/**
	 * Null until setSortId is called; getSortId widens it to Number and passes null through
	 * unchanged.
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

	/**
	 * Status 0 is a topic nobody has handled yet (not confirmed, published, ignored, fixed or
	 * complemented).
	 */
	public static boolean isNewTopicStatus(int status) {
		// Pure comparison on the argument: the getStatus() of a fresh topic is 0 and returns true,
		// any other value returns false.
		return status == 0;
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIconName() {
		return groupIconName;
	}

	public void setGroupIconName(String groupIconName) {
		this.groupIconName = groupIconName;
	}

	public long getGroupAutoIncrId() {
		return groupAutoIncrId;
	}

	public void setGroupAutoIncrId(long groupAutoIncrId) {
		this.groupAutoIncrId = groupAutoIncrId;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public List<PImage> getImages() {
		return images;
	}

	public void setImages(List<PImage> images) {
		this.images = images;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(long commentsCount) {
		this.commentsCount = commentsCount;
	}

	public List<PComment> getComments() {
		// Returns the stored list, so edits by the caller change this topic; null unless
		// setComments was called.
		return comments;
	}

	public void setComments(List<PComment> comments) {
		this.comments = comments;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isLiking() {
		return liking;
	}

	public void setLiking(boolean liking) {
		this.liking = liking;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public List<PUser> getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(List<PUser> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public long getFollowCount() {
		return followCount;
	}

	public void setFollowCount(long followCount) {
		this.followCount = followCount;
	}

	public List<PUser> getFollowUsers() {
		return followUsers;
	}

	public void setFollowUsers(List<PUser> followUsers) {
		// Replaces the initial empty list; passing null removes the non-null default that
		// getFollowUsers otherwise has.
		this.followUsers = followUsers;
	}

	public List<PGroupTag> getTags() {
		return tags;
	}

	public void setTags(List<PGroupTag> tags) {
		this.tags = tags;
	}

	public PDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(PDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public PAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(PAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public boolean isHasAdminPermission() {
		return hasAdminPermission;
	}

	public void setHasAdminPermission(boolean hasAdminPermission) {
		this.hasAdminPermission = hasAdminPermission;
	}

	public boolean isCanLoadBefore() {
		return canLoadBefore;
	}

	public void setCanLoadBefore(boolean canLoadBefore) {
		this.canLoadBefore = canLoadBefore;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
