/*
 * Holds the data of a detail page header, filled by setters and read through getters. It carries
 * the announcement or activity title, publisher nick and creation time, the ROM URL and download
 * info of the attached resource, an app description, a group logo path and topic count, and
 * activity fields. The activity fields are level, closed flag, begin and end times and cover URL.
 */
package com.lenovo.mgc.ui.detail.model;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;

/**
 * 详情页头部的数据：公告或活动的标题、发布者、时间，及其附带资源的下载信息
 */
public class ResourceHeaderInfo implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Read from the runtime class, so an instance of a subclass reports the subclass name through
	 * getClassName.
	 */
	private String className = this.getClass().getName();

	private String title;
	private String nickName;
	private long createTime;
	private String romUrl;
	/**
	 * Download details of the attached resource; stays null until setDownloadInfo is called.
	 */
	private DownloadInfo downloadInfo;
	private String appDes;
	private String groupLogoFilePath;
	private long topicCount;
	private int activityLevel;
	private boolean close;
	private long beginTime;
	private long endTime;
	private String coverUrl;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		// Every instance returns 0, so sorting by this id never orders headers among themselves.
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getRomUrl() {
		return romUrl;
	}

	public void setRomUrl(String romUrl) {
		this.romUrl = romUrl;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public String getAppDes() {
		return appDes;
	}

	public void setAppDes(String appDes) {
		this.appDes = appDes;
	}

	public String getGroupLogoFilePath() {
		return groupLogoFilePath;
	}

	public void setGroupLogoFilePath(String groupLogoFilePath) {
		this.groupLogoFilePath = groupLogoFilePath;
	}

	public long getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(long topicCount) {
		this.topicCount = topicCount;
	}

	public void setActivityLevel(int activityLevel) {
		this.activityLevel = activityLevel;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

}
