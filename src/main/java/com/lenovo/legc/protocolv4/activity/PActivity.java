/*
 * Activity record with text, cover, timing, group, owner, counts, closing and lottery state, and
 * an external page link. It reuses the protocolv3 IData contract, PGroup and PUser. Every field is
 * plain storage, so related values such as groupId, groupName and pGroup, or canDrawLottery and
 * lotteryState, are not kept consistent by this class.
 */
package com.lenovo.legc.protocolv4.activity;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.user.PUser;

public class PActivity implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Set from the runtime class when the object is built.
	 */
	private String className = this.getClass().getName();
	private long id;
	private String title;
	private String content;
	private String coverUrl;
	private long createTime;
	/**
	 * Primitive longs default to 0; nothing here checks that beginDate precedes endDate.
	 */
	private long beginDate;
	private long endDate;
	/** null when the activity belongs to no group */
	private Long groupId;
	private String groupName;
	/**
	 * Held beside groupId and groupName; a null groupId does not clear this or groupName.
	 */
	private PGroup pGroup;
	private PUser owner;
	/** 活跃度, shown as a percentage */
	private int activeLevel;
	private long topicCount;
	private long commentsCount;
	/**
	 * Stored flag, not derived from endDate, so passing endDate leaves it unchanged.
	 */
	private boolean close;
	/**
	 * Independent of lotteryState; a caller wanting both to agree must set each.
	 */
	private boolean canDrawLottery;
	/** 1: the user can draw */
	private int lotteryState;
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

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	/**
	 * May return null; auto-unboxing it into a long throws NullPointerException.
	 */
	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Accessor names follow the field pGroup, giving getpGroup and setpGroup.
	 */
	public PGroup getpGroup() {
		return pGroup;
	}

	public void setpGroup(PGroup pGroup) {
		this.pGroup = pGroup;
	}

	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	/**
	 * Returns the stored int as given; no scaling into a percentage happens here.
	 */
	public int getActiveLevel() {
		return activeLevel;
	}

	public void setActiveLevel(int activeLevel) {
		this.activeLevel = activeLevel;
	}

	public long getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(long topicCount) {
		this.topicCount = topicCount;
	}

	public long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(long commentsCount) {
		this.commentsCount = commentsCount;
	}

	public boolean isClose() {
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public boolean isCanDrawLottery() {
		return canDrawLottery;
	}

	public void setCanDrawLottery(boolean canDrawLottery) {
		this.canDrawLottery = canDrawLottery;
	}

	public int getLotteryState() {
		return lotteryState;
	}

	public void setLotteryState(int lotteryState) {
		this.lotteryState = lotteryState;
	}

	public String getExternalPageUrl() {
		return externalPageUrl;
	}

	public void setExternalPageUrl(String externalPageUrl) {
		this.externalPageUrl = externalPageUrl;
	}

}
