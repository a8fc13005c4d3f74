/*
 * Neither field has a setter or constructor argument, so both getters always return null.
 */
package com.lenovo.mgc.events.mainevent;

/**
 * Asks for an announcement's page; nothing posts it yet.
 */
public class RequestAnnouncement3gPageEvent {

	private String announcementTitle;
	private String groupName;

	public String getAnnouncementTitle() {
		return announcementTitle;
	}

	public String getGroupName() {
		return groupName;
	}
}
