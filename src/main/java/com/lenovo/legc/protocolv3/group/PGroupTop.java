/*
 * Collects the items shown at the top of a group: a list of PAnnouncement entries, one PResource,
 * a flag for whether that resource is unread, and a topic count. All state goes through plain
 * accessors with no checks. getSortId returns a constant 0, so instances carry no ordering of
 * their own.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv4.resource.PResource;

import java.util.List;

public class PGroupTop implements IData {

	private static final long serialVersionUID = 6790849344039402562L;
	private String className;
	
	private List<PAnnouncement> announcements;
	private PResource resource;
	private boolean hasUnreadResource;
	private long sumOfTopic;
	
	public PGroupTop() {
		className = this.getClass().getName();
		// Starts with no unread resource, so the flag reads false until setHasUnreadResource(true)
		// is called.
		hasUnreadResource = false;
	}
	
	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return 0;
	}
	
	public List<PAnnouncement> getAnnouncements() {
		return announcements;
	}
	

	public void setAnnouncements(List<PAnnouncement> announcements) {
		this.announcements = announcements;
	}

	public PResource getResource() {
		return resource;
	}

	public void setResource(PResource resource) {
		this.resource = resource;
	}

	public boolean isHasUnreadResource() {
		return hasUnreadResource;
	}

	public void setHasUnreadResource(boolean hasUnreadResource) {
		this.hasUnreadResource = hasUnreadResource;
	}

	public long getSumOfTopic() {
		return sumOfTopic;
	}

	public void setSumOfTopic(long sumOfTopic) {
		this.sumOfTopic = sumOfTopic;
	}

	
	
	
}
