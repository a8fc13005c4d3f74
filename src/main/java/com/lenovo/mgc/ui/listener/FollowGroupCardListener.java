/*
 * Click handler for a follow-group card: a tap on the follow-group layout opens the product center
 * of the group held by the view holder.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardViewHolder;

public class FollowGroupCardListener implements View.OnClickListener {

	private FollowGroupCardViewHolder viewHolder;
	private CurrEventManager currEventManager;
	private Context context;

	public FollowGroupCardListener(FollowGroupCardViewHolder vh, CurrEventManager em) {
		super();
		this.currEventManager = em;
		this.viewHolder = vh;
		this.context = vh.getContext();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
			case R.id.followGroupLayout:
				// The group is read from the holder at tap time, so it reflects whatever info the
				// holder currently holds.
				long groupId = viewHolder.followGroupInfo.getpGroup().getId();
				ActivityHelper.startProductCenter(context, groupId);
		}
	}
}
