/*
 * Holds two avatar image strings, largeAvatar and backgroundAvatar, each null until set. Unlike
 * the timeline entries beside it, it does not implement PTimelineInfo, and getSortId always
 * returns null.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;

public class PUserAvatarInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String largeAvatar;
	private String backgroundAvatar;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getLargeAvatar() {
		return largeAvatar;
	}

	public void setLargeAvatar(String largeAvatar) {
		this.largeAvatar = largeAvatar;
	}

	public String getBackgroundAvatar() {
		return backgroundAvatar;
	}

	public void setBackgroundAvatar(String backgroundAvatar) {
		this.backgroundAvatar = backgroundAvatar;
	}
}
