/*
 * System notification with id, title, content, sender, creation time, comment count, images, an
 * external page link and an optional sort key.
 */
package com.lenovo.legc.protocolv4.notification;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PSystemNotify implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Captured from the runtime class at construction.
	 */
	private String className = this.getClass().getName();
	private long id;
	private String title;
	private String content;
	/**
	 * Reuses PUser, so it carries the same fields as users elsewhere.
	 */
	private PUser user;
	private long createTime;
	/**
	 * Set directly; nothing counts comments here.
	 */
	private long commentsCount;
	/**
	 * Starts null, so readers must check before iterating; getImages hands out the stored list.
	 */
	private List<PImage> images;
	/**
	 * Stored as given, with no format check.
	 */
	private String externalPageUrl;
	/**
	 * Null until setSortId; getSortId returns it as a Number.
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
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

	public List<PImage> getImages() {
		return images;
	}

	public void setImages(List<PImage> images) {
		this.images = images;
	}

	public String getExternalPageUrl() {
		return externalPageUrl;
	}

	public void setExternalPageUrl(String externalPageUrl) {
		this.externalPageUrl = externalPageUrl;
	}

}
