/*
 * Describes one shared app resource: the package identity and version, the download address and
 * size, the icon, the owning group and owner, and two nested parts. PResourceDistribute holds the
 * rules for offering the package, and PResourceExtraInfo holds the reply count and thank list.
 * Either part may be null, since the setters take any value and nothing fills them by default. The
 * package name and version code are stored both here and in the distribute part, and no code keeps
 * the two copies equal.
 */
package com.lenovo.legc.protocolv4.resource;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

public class PResource implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Records the runtime class name once, at construction; getClassName returns it.
	 */
	private String className = this.getClass().getName();
	private long id;
	private String appName;
	private String content;
	private long createTime;
	private String packageName;
	/**
	 * versionCode is the numeric build number and versionName is its display string; they are set
	 * separately and may disagree.
	 */
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	/** exact length in bytes */
	private long fileSize;
	private PImage icon;
	private long groupId;
	private String groupName;
	/** the user has joined the group */
	private boolean joined;
	private PUser owner;
	private String externalPageUrl;
	private PResourceDistribute resourceDistribute;
	private PResourceExtraInfo resourceExtraInfo;
	/**
	 * Boxed, so it is null until setSortId is called; getSortId returns it unchanged.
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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public PImage getIcon() {
		return icon;
	}

	public void setIcon(PImage icon) {
		this.icon = icon;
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

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public String getExternalPageUrl() {
		return externalPageUrl;
	}

	public void setExternalPageUrl(String externalPageUrl) {
		this.externalPageUrl = externalPageUrl;
	}

	/**
	 * Returns the held reference, so changes made through it show up in this resource.
	 */
	public PResourceDistribute getResourceDistribute() {
		return resourceDistribute;
	}

	public void setResourceDistribute(PResourceDistribute resourceDistribute) {
		this.resourceDistribute = resourceDistribute;
	}

	public PResourceExtraInfo getResourceExtraInfo() {
		return resourceExtraInfo;
	}

	public void setResourceExtraInfo(PResourceExtraInfo resourceExtraInfo) {
		this.resourceExtraInfo = resourceExtraInfo;
	}

}
