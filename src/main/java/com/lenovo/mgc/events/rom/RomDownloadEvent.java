/*
 * Holds one address, which stays null until setUrl is called.
 */
package com.lenovo.mgc.events.rom;

/**
 * The ROM address of an announcement to download.
 */
public class RomDownloadEvent {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
