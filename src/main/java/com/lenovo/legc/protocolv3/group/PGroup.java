/*
 * Mutable bean describing one group: its identity and texts, a logo image, activity counters, the
 * current user's standing in it, and an optional sort key. Every field is read and written through
 * plain getters and setters with no checks, so callers keep any consistency themselves. Primitive
 * fields start at 0 or false and object fields at null.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

public class PGroup implements IData {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the runtime class when the instance is built, so a subclass instance records the
	 * subclass name, not PGroup.
	 */
	private String className = this.getClass().getName();
	private long id;
	private String name;
	private String description;
	/**
	 * Held by reference; the getter returns the same PImage, so changing it changes this group's
	 * logo.
	 */
	private PImage logo;
	private String packageName;
	// 1 not joined, 2 joined
	private int status;
	/**
	 * The counts are longs; no bound or non-negative check is applied to them.
	 */
	private long userCount;
	private long topicCount;
	private long teamCount;
	private int activeLevel;
	/**
	 * Exposed as isTotal rather than getTotal, following the bean form for booleans.
	 */
	private boolean total;
	private String deviceModelRequire;
	private String notice;
	private String noticesToJoin;
	private int rand;
	private int userRanking;
	private long userInfluence;
	/**
	 * Boxed so it can be null; it stays null until setSortId is called, and until then getSortId
	 * returns null.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PImage getLogo() {
		return logo;
	}

	public void setLogo(PImage logo) {
		this.logo = logo;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUserCount() {
		return userCount;
	}

	public void setUserCount(long userCount) {
		this.userCount = userCount;
	}

	public long getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(long topicCount) {
		this.topicCount = topicCount;
	}

	public long getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(long teamCount) {
		this.teamCount = teamCount;
	}

	public int getActiveLevel() {
		return activeLevel;
	}

	public void setActiveLevel(int activeLevel) {
		this.activeLevel = activeLevel;
	}

	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	public String getDeviceModelRequire() {
		return deviceModelRequire;
	}

	public void setDeviceModelRequire(String deviceModelRequire) {
		this.deviceModelRequire = deviceModelRequire;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNoticesToJoin() {
		return noticesToJoin;
	}

	public void setNoticesToJoin(String noticesToJoin) {
		this.noticesToJoin = noticesToJoin;
	}

	public int getRand() {
		return rand;
	}

	public void setRand(int rand) {
		this.rand = rand;
	}

	public int getUserRanking() {
		return userRanking;
	}

	public void setUserRanking(int userRanking) {
		this.userRanking = userRanking;
	}

	public long getUserInfluence() {
		return userInfluence;
	}

	public void setUserInfluence(long userInfluence) {
		this.userInfluence = userInfluence;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
