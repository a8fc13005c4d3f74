/*
 * Pairs a PTopicDelResultStatus with a separate success flag; the status starts null and the flag
 * starts true.
 */
package com.lenovo.mgc.events.topicadmin;

import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;

/**
 * 删除帖子结果
 * 
 */
public class DelTopicResultEvent {

	private PTopicDelResultStatus pTopicDelResultStatus;
	/**
	 * Defaults to true, so a reader sees success unless a producer calls setSuccessStatus(false).
	 */
	private boolean successStatus = true;

	public void setpTopicDelResultStatus(PTopicDelResultStatus pTopicDelResultStatus) {
		this.pTopicDelResultStatus = pTopicDelResultStatus;
	}

	public PTopicDelResultStatus getpTopicDelResultStatus() {
		return pTopicDelResultStatus;
	}

	public boolean isSuccessStatus() {
		return successStatus;
	}

	public void setSuccessStatus(boolean successStatus) {
		this.successStatus = successStatus;
	}
}
