/*
 * Immutable event: the constructor fixes the user id and the raw data of the card that asked. The
 * raw data is passed through without being copied.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;

/**
 * A user asks to be certified, from the personal centre's card.
 */
public class CertificationRequestEvent {

	private long userId;
	private PersonalCenterRawData rawData;

	public CertificationRequestEvent(long userId, PersonalCenterRawData rawData) {
		this.userId = userId;
		this.rawData = rawData;
	}

	public long getUserId() {
		return userId;
	}

	public PersonalCenterRawData getRawData() {
		return rawData;
	}
}
