/*
 * Mutable bean for one downloadable resource. It holds the id, title, body, an icon, an attached
 * PAppInfo, the size and download URL, and the creation time. It also holds device and level
 * strings, a list of thanking users, the like state, a signature flag with its SN string, and an
 * optional sort key. Setters store values by reference without checks.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.ArrayList;
import java.util.List;

public class PResource implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	private String title;
	private String content;
	private PImage icon;
	private PAppInfo appInfo;
	/**
	 * A long returned as set; the code fixes no unit.
	 */
	private long size;
	private String downloadUrl;
	private long createTime;
	private String deviceDescription;
	/**
	 * Held as a String, while PLevelUpInfo keeps its level as an int.
	 */
	private String level;
	/**
	 * Starts as an empty list, so getThankList is non-null unless setThankList(null) is called;
	 * the getter returns the live list, not a copy.
	 */
	private List<PUser> thankList = new ArrayList<PUser>();
	private boolean like;
	private long likeCount;
	/**
	 * Only a stored flag; no signature is checked in this class.
	 */
	private boolean verifySignature;
	private String signatureSN;
	/**
	 * Boxed and null until setSortId is called, and getSortId reports whatever is stored.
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

	public PImage getIcon() {
		return icon;
	}

	public void setIcon(PImage icon) {
		this.icon = icon;
	}

	public PAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(PAppInfo appInfo) {
		this.appInfo = appInfo;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public List<PUser> getThankList() {
		return thankList;
	}

	public void setThankList(List<PUser> thankList) {
		this.thankList = thankList;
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

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
