/*
 * Serializable in-app push message handed to listeners. It holds a kind code from the constants
 * below, the push's time, a count and the source data object, and isType and isMsgNum are the
 * checks made on it.
 */
package com.lenovo.mgc.framework.controller.push;

import com.lenovo.legc.protocolv3.IData;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	//消息类型
	private int type;

	private long lastTime;
	private long msgNum;

	private IData iData;

	/**
	 * Kind codes for type; they differ from the numeric push types that PushHelper switches on.
	 */
	public static final int VERSION_UPDATE =1;
	public static final int SYS_NOTIFICATION=2;
	public static final int MY_NOTIFICATION=3;
	public static final int FIRENDS_REQUEST=4;
	public static final int PUSH_RECRUIT=5;
	public static final int PUSH_ACTIVITY=6;
	public static final int MY_TOPIC_MSG=7;
	public static final int MY_FOLLOW_MSG=8;
	public static final int LEVEL_UP=9;
	

	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public long getLastTime() {
		return lastTime;
	}


	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}


	public long getMsgNum() {
		return msgNum;
	}


	public void setMsgNum(long msgNum) {
		this.msgNum = msgNum;
	}


	public IData getiData() {
		return iData;
	}


	public void setiData(IData iData) {
		this.iData = iData;
	}


	/**
	 * True for any positive count; the messages PushHelper builds itself always set it to 1.
	 */
	public boolean isMsgNum(){
		return msgNum>0;
	}


	public boolean isType(int type) {
		return this.type==type;
	}


}
