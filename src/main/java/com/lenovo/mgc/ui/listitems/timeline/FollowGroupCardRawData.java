/*
 * Wraps one follow-group timeline entry for FollowGroupCardViewHolder, which reads the following
 * user, the group and the creation time from it.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PFollowGroupInfo;
import com.lenovo.mgc.ui.base.list.RawData;

/**
 * 功能：封装用户关注板块资料的RawData子类
 */
public class FollowGroupCardRawData extends RawData {
    private PFollowGroupInfo followGroupInfo;

    public PFollowGroupInfo getFollowGroupInfo() {
        return followGroupInfo;
    }

    public void setFollowGroupInfo(PFollowGroupInfo followGroupInfo) {
        this.followGroupInfo = followGroupInfo;
    }

}
