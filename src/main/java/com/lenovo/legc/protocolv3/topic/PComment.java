/*
 * Mutable bean for one comment. It holds the comment's id, the item it belongs to by refId and
 * refType, its text, the author, the PUser replied to, images, a creation time and a topicUserId.
 * It also holds thanked and successStatus flags and an optional sort key. Values are set without
 * checks and returned by reference.
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PComment implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	/**
	 * refId and refType together point at the commented item; refType is a free string, so
	 * matching depends on the exact text set.
	 */
	private long refId;
	private String refType;
	private String content;
	private PUser owner;
	private PUser replyTo;
	/**
	 * Null, not empty, until setImages is called; the getter returns the stored list itself.
	 */
	private List<PImage> images;
	private long createTime;
	private long topicUserId;
	private boolean thanked;
	/**
	 * Defaults to false, so a comment whose flag was never set reads as unsuccessful.
	 */
	private boolean successStatus;
	/**
	 * Null until setSortId is called; getSortId returns it as it is.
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

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public PUser getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(PUser replyTo) {
		this.replyTo = replyTo;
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

	public long getTopicUserId() {
		return topicUserId;
	}

	public void setTopicUserId(long topicUserId) {
		this.topicUserId = topicUserId;
	}

	public boolean isThanked() {
		return thanked;
	}

	public void setThanked(boolean thanked) {
		this.thanked = thanked;
	}

	public boolean isSuccessStatus() {
		return successStatus;
	}

	public void setSuccessStatus(boolean successStatus) {
		this.successStatus = successStatus;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
