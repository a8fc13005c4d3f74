/*
 * Wraps one PComment as list data; the comment stays null until setComment is called.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.mgc.ui.base.list.RawData;

public class CommentRawData extends RawData {
	private PComment comment;

	public PComment getComment() {
		return comment;
	}

	public void setComment(PComment comment) {
		this.comment = comment;
	}
}
