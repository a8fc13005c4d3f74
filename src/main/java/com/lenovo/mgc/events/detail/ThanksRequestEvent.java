/*
 * Only the url is fixed by the constructor. The comment and discussion ids stay null until their
 * setters are called, so set both before posting the event.
 */
package com.lenovo.mgc.events.detail;

/**
 * Thanks for a reply: the protocol to call, the comment and its discussion.
 */
public class ThanksRequestEvent {

	private String url;
	private String commentId;
	private String discussionId;

	/**
	 * The url names the protocol to call; the ids are added afterwards through the setters.
	 */
	public ThanksRequestEvent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}
}
