/*
 * Timeline entry of type RES_THANKSED_CLUSTER (6) that groups one resource, identified by resId
 * and productId, with its icon, title and a list of users, plus a creation time and a sort key.
 * The accessors store and return references exactly as given; nothing here builds or copies the
 * user list.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PResThanksedClusterInfo implements IData, PTimelineInfo {

	private PImage icon;
	private String title;
	private String className = getClass().getName();
	
	private Number sortId;
	private Long createTime;
	private Long resId;
	/**
	 * Primitive, so it reads 0 when never set, while resId and createTime are boxed and read null
	 * in that case.
	 */
	private long productId = 0L;
	/**
	 * Null until setpUserList runs; getpUserList returns the stored list itself, so changes made
	 * through it affect this object.
	 */
	private List<PUser>pUserList;

	@Override
	public Number getSortId() {
		return this.sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public int getTimelineType() {
		// Fixed per class, so every instance reports kind 6 whatever its fields hold.
		return RES_THANKSED_CLUSTER;
	}

	public Long getResId() {
		return this.resId;
	}

	public void setResId(Long resId) {
		this.resId = resId;
	}

	public long getProductId() {
		return this.productId;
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
	
	public List<PUser> getpUserList() {
		return pUserList;
	}

	public void setpUserList(List<PUser> pUserList) {
		this.pUserList = pUserList;
	}
	
	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
