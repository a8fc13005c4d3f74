/*
 * Holds one chat message: its id, sender and recipient users, creation time and text, plus
 * sender-profile values such as moderator certification, post count, profile completeness,
 * reputation and review-application state. It is a plain value holder: each field has its own
 * getter and setter, and nothing checks or links one field to another. The constructor records the
 * runtime class name that getClassName reports, and getSortId hands out the message id as the
 * ordering key that IData asks for.
 */
package com.lenovo.legc.protocolv3.chat;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PMessage implements IData{
    /**
     * Set only in the constructor from getClass().getName(), and there is no setter, so a subclass
     * instance reports the subclass name and the value cannot change afterwards.
     */
    private String className;
    /**
     * An id that is never set stays at the long default of 0, and that 0 then also becomes the
     * sort key.
     */
    private long id;
    private PUser from;
    private PUser to;
    private long createTime;
    private String content;
    private boolean certificationflag;   //是否认证版主
    private long topicNum;   //社区成员发帖数
    private int profileComplete;  //账户资料完成度
    private long reputation;  //声望
    private boolean applying; //是否申请审核中
    private boolean applyPass; //是否通过审核
    private boolean newUserTaskNoPass;  //是否拒绝执行任务
    
    public void setNewUserTaskNoPass(boolean newUserTaskNoPass) {
        this.newUserTaskNoPass = newUserTaskNoPass;
    }   
    
    public boolean isNewUserTaskNoPass() {
        return newUserTaskNoPass;
    }

    public PMessage(){
        className = this.getClass().getName();
        // Messages start as from an uncertified sender unless the sender sets this flag.
        // newUserTaskNoPass starts false, like the other booleans.
        certificationflag = false;
        newUserTaskNoPass = false;
    }

    @Override
    public String getClassName() {
        return className;
    }
    
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public PUser getFrom() {
        return from;
    }
    public void setFrom(PUser from) {
        this.from = from;
    }
    public PUser getTo() {
        return to;
    }
    public void setTo(PUser to) {
        this.to = to;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
    public boolean isCertificationflag() {
        return certificationflag;
    }

    public void setCertificationflag(boolean certificationflag) {
        this.certificationflag = certificationflag;
    }

    public long getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(long topicNum) {
        this.topicNum = topicNum;
    }

    public int getProfileComplete() {
        return profileComplete;
    }

    public void setProfileComplete(int profileComplete) {
        this.profileComplete = profileComplete;
    }
    
    public long getReputation() {
        return reputation;
    }

    public void setReputation(long reputation) {
        this.reputation = reputation;
    }

    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public void setApplyPass(boolean applyPass) {
        this.applyPass = applyPass;
    }

    public boolean isApplyPass() {
        return applyPass;
    }
   
    /**
     * Autoboxes the primitive id to a Long, so id 1024 yields Long 1024; Long.equals is false
     * against an Integer of the same value, so sort keys of mixed boxed types have to be compared
     * through longValue().
     */
    @Override
    public Number getSortId() {
        return id;
    }
}
