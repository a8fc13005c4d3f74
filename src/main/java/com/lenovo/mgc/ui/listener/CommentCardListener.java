/*
 * Click handler for a comment row in a detail list. Avatar and nickname open the comment owner's
 * personal center. The comment button opens the editor as a reply to that owner. The no-thanks
 * button posts a thanks request, then marks the comment thanked and refreshes the holder.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.detail.ThanksRequestEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.detail.items.CommentRawData;
import com.lenovo.mgc.ui.detail.items.CommentViewHolder;
import com.lenovo.mgc.ui.editor.EditorActivity;

public class CommentCardListener implements View.OnClickListener {

	private CommentViewHolder viewHolder;
	private CurrEventManager currEventManager;
	private Context context;
	private CommentRawData rawData;

	public CommentCardListener(CommentViewHolder vh, CurrEventManager em) {
		super();
		this.currEventManager = em;
		this.viewHolder = vh;
		this.context = vh.getContext();
		// Captures the holder's rawData reference once; the null check in onClick guards a holder
		// that had no data at this point.
		this.rawData = vh.rawData;
	}

	@Override
	public void onClick(View v) {
		if (rawData == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.avatar:
				ActivityHelper.startPersonalCenter(context, rawData.getComment().getOwner().getUserId());
				break;
			case R.id.nickname:
				ActivityHelper.startPersonalCenter(context, rawData.getComment().getOwner().getUserId());
				break;
			case R.id.comment:
				// Reply extras carry the type and id of the item the comment belongs to, plus the
				// owner's id and nickname as the reply target. Request code 303 identifies the
				// result, and the start requires the context to be a FragmentActivity.
				Intent intent = new Intent(context, EditorActivity.class);
				intent.putExtra("protocol", "/legc3/comment/submitComment");
				intent.putExtra("type", rawData.getComment().getRefType() + "");
				intent.putExtra("refId", rawData.getComment().getRefId() + "");
				intent.putExtra("replyTo", rawData.getComment().getOwner().getUserId() + "");
				intent.putExtra("replyToNickname", rawData.getComment().getOwner().getNickname());
				((FragmentActivity) context).startActivityForResult(intent, 303);
				break;
			case R.id.no_thanks_status:
				// The request is posted and the comment is marked thanked at once, without waiting
				// for any response; the holder's thankCheck then redraws the state.
				ThanksRequestEvent tre = new ThanksRequestEvent("/legc3/comment/thanksForReply");
				PComment pc = rawData.getComment();
				tre.setCommentId(pc.getId() + "");
				tre.setDiscussionId(pc.getRefId() + "");
				currEventManager.post(tre);
				pc.setThanked(true);
				viewHolder.thankCheck(pc);
				break;
			default:
				break;
		}
	}
}
