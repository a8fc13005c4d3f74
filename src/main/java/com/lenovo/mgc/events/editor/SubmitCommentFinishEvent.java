/*
 * Event that may carry a PComment. The no-argument constructor leaves it null, so subscribers get
 * null unless the other constructor or setComment was used.
 */
package com.lenovo.mgc.events.editor;

import com.lenovo.legc.protocolv3.topic.PComment;

public class SubmitCommentFinishEvent {

	public SubmitCommentFinishEvent() {
	}
	
	private PComment comment;
	
	public SubmitCommentFinishEvent(PComment comment){
		this.comment = comment;
	}

	public PComment getComment() {
		return comment;
	}

	public void setComment(PComment comment) {
		this.comment = comment;
	}
	
}
