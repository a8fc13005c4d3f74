/*
 * Links a topic to the user who acted on it, with an int tag for the topic's last state, a handle
 * time and a sort id. getTagStr and getTagFollowingStr both map the same tag values (6, 1, 3 and
 * 2) to display text. getTagStr words it for the reader's own question, and getTagFollowingStr for
 * a question the reader follows.
 */
package com.lenovo.legc.protocolv4.topic;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;

/**
 * 互动圈的人物的帖子信息类
 */

public class PHandleTopic implements IData {
	private String className = this.getClass().getName();
	private PTopic topic;
	private PUser pUser;
	/** 帖子最后的状态 **/
	private int tag;
	/**
	 * Stays 0 until setHandleTime is called.
	 */
	private long handleTime = 0;
	private Number sortId;
	
	public PTopic getTopic() {
		return topic;
	}
	public void setTopic(PTopic topic) {
		this.topic = topic;
	}
	/**
	 * 人物信息
	 * @return
	 */
	public PUser getpUser() {
		return pUser;
	}
	public void setpUser(PUser pUser) {
		this.pUser = pUser;
	}
	/**
	 * 最后的问题状态
	 * @return
	 */
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}
	@Override
	public String getClassName() {
		return this.className;
	}
	@Override
	public Number getSortId() {
		return sortId;
	}
	/**
	 * 对于该用户来说，该topic的状态是什么
	 * @return
	 */
	public String getTagStr(){
		// Tags other than 6, 1, 3 and 2 match no branch and return the empty string; the default
		// tag 0, for example, gives "".
		String str="";
		if (this.tag==6){
			str="请我补充问题";
		}else if (this.tag==1){
			str="确认了我的问题";
		}else if (this.tag==3){
			str="感谢了我的问题";
		}else if (this.tag==2){
			str="发布了我的问题";
		}
		return str;
	}
	/**
	 * 对于该用户来说，该topic的状态是什么
	 * @return
	 */
	public String getTagFollowingStr(){
		// Checks the same tag values in the same order as getTagStr, and unmatched tags likewise
		// return "".
		String str="";
		if (this.tag==6){
			str="请大家补充我关注的问题";
		}else if (this.tag==1){
			str="确认了我关注的问题";
		}else if (this.tag==3){
			str="感谢了我关注的问题";
		}else if (this.tag==2){
			str="发布了我关注的问题";
		}
		return str;
	}
	public long getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(long handleTime) {
		this.handleTime = handleTime;
	}	
	
}
