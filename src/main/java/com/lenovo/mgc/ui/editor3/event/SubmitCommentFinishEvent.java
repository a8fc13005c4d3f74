/*
 * Carries the comment a submit produced. EditorController passes the reply's first item to the
 * one-argument constructor, or uses the no-argument one, leaving comment null, when the reply has
 * no data.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.legc.protocolv3.topic.PComment;

public class SubmitCommentFinishEvent {
    private PComment comment;

    public SubmitCommentFinishEvent() {

    }

    public SubmitCommentFinishEvent(PComment comment) {
        this.comment = comment;
    }

    public PComment getComment() {
        return comment;
    }

    public void setComment(PComment comment) {
        this.comment = comment;
    }

}
