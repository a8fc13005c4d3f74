/*
 * Pairs an Android View with a topic id. The event holds the View reference, so keeping the event
 * alive also keeps that View and its context reachable.
 */
package com.lenovo.mgc.events.topicadmin;

import android.view.View;

public class StartConfirmActivityEvent {

	private View startView;

	private long topicId;

	public StartConfirmActivityEvent(View startView, long topicId) {
		this.startView = startView;
		this.topicId = topicId;
	}

	public View getStartView() {
		return startView;
	}

	public void setStartView(View startView) {
		this.startView = startView;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

}
