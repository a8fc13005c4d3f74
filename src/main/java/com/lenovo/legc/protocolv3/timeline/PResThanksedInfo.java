/*
 * Timeline entry naming a PUser and an item, given by productId, icon and title. It also has its
 * own id, a creation time, comment and like counters, and an optional sort key. getTimelineType
 * always returns RES_THANKSED.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

public class PResThanksedInfo implements IData, PTimelineInfo {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	private PUser user;
	/**
	 * A plain long that defaults to 0 when unset, so 0 cannot be told apart from a missing value.
	 */
	private long productId;
	private PImage icon;
	private String title;
	/**
	 * A boxed Long, unlike the long createTime in the other timeline entries, so it is null until
	 * set; unboxing that null into a long throws NullPointerException.
	 */
	private Long createTime;
	private long commentsCount;
	private boolean like;
	private long likeCount;
	/**
	 * Null until setSortId is called.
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

	@Override
	public int getTimelineType() {
		return RES_THANKSED;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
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

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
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

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
