/*
 * Handles long presses on a topic card. When the topic's status passes PTopic.isNewTopicStatus,
 * the logged-in user owns it and it has no comments, a long press on the card root opens a
 * TopicDelPopupWindow. That window gets the topic, the context and the event manager.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.view.View;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardViewHolder;
import com.lenovo.mgc.ui.topicadmin.TopicDelPopupWindow;

/**
 * onLongClick returns true only in that owner-without-comments case, so the press is consumed. For
 * other ids under the same conditions it still returns true, even though no window is shown.
 */
public class TopicCardLongListener implements View.OnLongClickListener {

	private Context context;
	private TopicCardViewHolder viewHolder;
	private TopicCardRawData rawData;
	private CurrEventManager currEventManager;

	public TopicCardLongListener(TopicCardViewHolder viewHolder, CurrEventManager em) {

		this.currEventManager = em;
		this.viewHolder = viewHolder;
		this.context = viewHolder.getContext();
		this.rawData = viewHolder.rawData;
	}

	@Override
	public boolean onLongClick(View v) {

		boolean isLonged = false;
		int id = v.getId();
		final PTopic topic = rawData.getTopic();
		if (PTopic.isNewTopicStatus(topic.getStatus())){

			PUser owner = topic.getOwner();
			final long topicOwnerId = owner.getUserId();
			final long loginUserId = LegcContextProxy.getLegcContext(context).getLoginUserId();

			if (topicOwnerId == loginUserId && topic.getCommentsCount() <= 0) {

				switch (id) {
				case R.id.root:
					final TopicDelPopupWindow window = new TopicDelPopupWindow(topic,context,currEventManager);
					window.show(v);
					break;

				}
				isLonged = true;
			}

		}

		return isLonged;
	}

}
