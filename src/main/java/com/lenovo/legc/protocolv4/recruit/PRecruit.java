/*
 * Describes one recruit post as exchanged through IData: its title, cover, owning group and owner,
 * counters, like state, flags and the application status. All members are plain accessors with no
 * validation. getSortId returns the boxed sortId, which stays null until setSortId is called, so
 * list code that pages by sort id must treat null as absent.
 */
package com.lenovo.legc.protocolv4.recruit;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PRecruit implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Records the runtime class name once, at construction; getClassName returns it.
	 */
	private String className = this.getClass().getName();
	private long id;
	private String title;
	private String coverUrl;
	private long createTime;
	private long groupId;
	private String groupName;
	private PUser owner;
	/**
	 * commentsCount and likeCount are stored apart from any list, so likeCount need not equal the
	 * size of likeUsers, and likeUsers may also be null.
	 */
	private long commentsCount;
	private long likeCount;
	private List<PUser> likeUsers;
	/**
	 * Changing like touches neither likeCount nor likeUsers; a caller that changes one of them
	 * must update the others itself.
	 */
	private boolean like;
	/** a like request is in progress */
	private boolean liking;
	private boolean close;
	private boolean canLoadBefore;
	/** 申请状态 */
	private int applicationStatus;
	private String externalPageUrl;
	/**
	 * Boxed so that null can mean there is no sort id; getSortId returns it widened to Number.
	 */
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
	 * Accepts null, which makes getSortId return null again.
	 */
	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(long commentsCount) {
		this.commentsCount = commentsCount;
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

	public boolean isClose() {
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public boolean isCanLoadBefore() {
		return canLoadBefore;
	}

	public void setCanLoadBefore(boolean canLoadBefore) {
		this.canLoadBefore = canLoadBefore;
	}

	public int getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(int applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	public String getExternalPageUrl() {
		return externalPageUrl;
	}

	public void setExternalPageUrl(String externalPageUrl) {
		this.externalPageUrl = externalPageUrl;
	}

}
