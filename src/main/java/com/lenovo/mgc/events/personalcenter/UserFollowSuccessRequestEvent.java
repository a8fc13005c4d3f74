/*
 * Holds a user id, a list of IData and an int status, all set by the constructor; the id and list
 * have setters, while the status can only be read.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.legc.protocolv3.IData;

import java.util.List;

public class UserFollowSuccessRequestEvent {
    private long userId;
    private List<IData> followList;
    private int status;

    public UserFollowSuccessRequestEvent(long userId, List<IData> followList,
                                         int status) {

        this.userId = userId;
        // The list is stored by reference, so later changes the caller makes to it show through
        // getFollowList.
        this.followList = followList;
        this.status = status;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<IData> getFollowList() {
        return followList;
    }

    public void setFollowList(List<IData> followList) {
        this.followList = followList;
    }

    public int getStatus() {
        return status;
    }
}
