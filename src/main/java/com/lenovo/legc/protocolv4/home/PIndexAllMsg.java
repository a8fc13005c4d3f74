/*
 * Collects unread counts for the home index in one object: system and personal notification
 * counts, recruit and activity counts, two flags, a level message and the latest message time. The
 * constructor records the concrete class name and resets each field to the default its declaration
 * already gives. A new instance therefore starts with zero counts, false flags, an empty level
 * message and time 0.
 */
package com.lenovo.legc.protocolv4.home;

import com.lenovo.legc.protocolv3.IData;

public class PIndexAllMsg implements IData {
    private String className;
    private long sysNotifyMsgNum;
    private long myNotifyMsgNum;
    private long recruitMsgNum;
    private long activityMsgNum;
    /**
     * Flags, not counts; this and handleFollowTopicMsgNum default to false.
     */
    private boolean handleTopicMsgNum = false;

    private boolean handleFollowTopicMsgNum = false;
    private String levelMsg = "";  //级别信息
    private long lastTime = 0;   //最新消息时间

    /**
     * The reset values repeat the field initializers, so changing a default means editing both
     * places.
     */
    public PIndexAllMsg() {
        className = this.getClass().getName();
        sysNotifyMsgNum = 0;
        myNotifyMsgNum = 0;
        recruitMsgNum = 0;
        activityMsgNum = 0;
        handleTopicMsgNum = false;
        handleFollowTopicMsgNum = false;
        levelMsg = "";
        lastTime = 0L;
    }

    public long getSysNotifyMsgNum() {
        return sysNotifyMsgNum;
    }

    public void setSysNotifyMsgNum(long sysNotifyMsgNum) {
        this.sysNotifyMsgNum = sysNotifyMsgNum;
    }

    public long getMyNotifyMsgNum() {
        return myNotifyMsgNum;
    }

    public void setMyNotifyMsgNum(long myNotifyMsgNum) {
        this.myNotifyMsgNum = myNotifyMsgNum;
    }

    public long getRecruitMsgNum() {
        return recruitMsgNum;
    }

    public void setRecruitMsgNum(long recruitMsgNum) {
        this.recruitMsgNum = recruitMsgNum;
    }

    public long getActivityMsgNum() {
        return activityMsgNum;
    }

    public void setActivityMsgNum(long activityMsgNum) {
        this.activityMsgNum = activityMsgNum;
    }

    public boolean isHandleTopicMsgNum() {
        return handleTopicMsgNum;
    }

    public void setHandleTopicMsgNum(boolean handleTopicMsgNum) {
        this.handleTopicMsgNum = handleTopicMsgNum;
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * No sort id is given; null is returned on every call.
     */
    public Number getSortId() {
        return null;
    }

    /**
     * Holds whatever the caller sets; nothing here derives it from the counts.
     */
    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * @return the handleFollowTopicMsgNum
     */
    public boolean isHandleFollowTopicMsgNum() {
        return handleFollowTopicMsgNum;
    }

    /**
     * @param handleFollowTopicMsgNum
     *            the handleFollowTopicMsgNum to set
     */
    public void setHandleFollowTopicMsgNum(boolean handleFollowTopicMsgNum) {
        this.handleFollowTopicMsgNum = handleFollowTopicMsgNum;
    }

    /**
     * @return the levelMsg
     */
    public String getLevelMsg() {
        return levelMsg;
    }

    /**
     * @param levelMsg
     *            the levelMsg to set
     */
    public void setLevelMsg(String levelMsg) {
        this.levelMsg = levelMsg;
    }

}
