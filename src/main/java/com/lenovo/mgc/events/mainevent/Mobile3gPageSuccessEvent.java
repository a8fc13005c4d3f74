/*
 * Holds a tag and a URL set by the constructor; the URL can be read and replaced through its
 * accessors.
 */
package com.lenovo.mgc.events.mainevent;

public class Mobile3gPageSuccessEvent {

	private String Mobile3gUrl;

	private long tag;

	public Mobile3gPageSuccessEvent(long tag, String url) {
		this.tag = tag;
		this.Mobile3gUrl = url;
	}

	public String getMobile3gUrl() {
		return Mobile3gUrl;
	}

	public void setMobile3gUrl(String mobile3gUrl) {
		Mobile3gUrl = mobile3gUrl;
	}

}
