/*
 * Mutable bean for one announcement in a group. It holds the ids and the group's name and logo,
 * the posting PUser, the title, body, cover and image list, and two further URLs. It also holds
 * the creation time, the comment and like counters, and the users who liked it. It has an optional
 * sort key and a canLoadBefore flag, and all values are stored and returned by reference through
 * plain setters with no checks.
 */
package com.lenovo.legc.protocolv3.productstatus;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PAnnouncement implements IData {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the runtime class at construction, so a subclass records its own name.
	 */
	private String className = this.getClass().getName();
	private long id;
	private long groupId;
	private String groupName;
	private PImage logo;
	private PUser owner;
	private String title;
	private String content;
	private String coverUrl;
	/**
	 * Not initialised, so it is null, not empty, until setImgs is called; the getter hands back
	 * the stored list itself.
	 */
	private List<PImage> imgs;
	private String romUrl;
	private String externalPageUrl;
	/**
	 * A long with no unit check here; it is returned exactly as set.
	 */
	private long createTime;
	private long commentsCount;
	private boolean like;
	/**
	 * Separate from like; both default to false, and nothing keeps them in step.
	 */
	private boolean liking;
	private long likeCount;
	/**
	 * Null until set, and not tied to likeCount, so the count and the list size can differ.
	 */
	private List<PUser> likeUsers;
	private boolean canLoadBefore;
	/**
	 * Boxed so it can be null; getSortId returns null until setSortId stores a value.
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

	public PImage getLogo() {
		return logo;
	}

	public void setLogo(PImage logo) {
		this.logo = logo;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public List<PImage> getImgs() {
		return imgs;
	}

	public void setImgs(List<PImage> imgs) {
		this.imgs = imgs;
	}

	public String getRomUrl() {
		return romUrl;
	}

	public void setRomUrl(String romUrl) {
		this.romUrl = romUrl;
	}

	public String getExternalPageUrl() {
		return externalPageUrl;
	}

	public void setExternalPageUrl(String externalPageUrl) {
		this.externalPageUrl = externalPageUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(long commentsCount) {
		this.commentsCount = commentsCount;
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
