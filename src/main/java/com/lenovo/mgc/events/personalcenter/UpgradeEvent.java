/*
 * Holds a user id and optional PersonalCenterRawData; the one-argument constructor leaves the raw
 * data null until setRawData supplies it, while the two-argument form sets both at once.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;

public class UpgradeEvent {
    private long userId;
    /**
     * Null when built with only a user id.
     */
    private PersonalCenterRawData rawData;

    public UpgradeEvent(long userId) {
        this.userId = userId;
    }

    public UpgradeEvent(long userId, PersonalCenterRawData rawData) {
        this.userId = userId;
        this.rawData = rawData;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRawData(PersonalCenterRawData rawData) {
        this.rawData = rawData;
    }

    public PersonalCenterRawData getRawData() {
        return rawData;
    }
}
