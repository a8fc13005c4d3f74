/*
 * Binds a PHandleTopic row. A header says who handled the topic and when, and an embedded
 * GroupTopicViewHolder, built on the same root view, renders the topic itself below it. onCreate
 * must run first: it captures the header views, wires the avatar click and creates the inner
 * holder with this holder's context and callback listener. updateView stores the handle topic,
 * lets checkHandle choose between the header and the no-handle placeholder, then hands the
 * position and topic to the inner holder. checkHandle and onClick both read handleTopic, so they
 * depend on updateView having stored it.
 */
package com.lenovo.mgc.ui.personal.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.topic.PHandleTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

/**
 * 
 * @ClassName: MyTopicsViewHolder
 * @Description: 我的话题 适配器
 *
 */
public class MyTopicsViewHolder extends ViewHolder implements View.OnClickListener {

	/**
	 * Created with rootView, so its view lookups resolve inside this same row layout.
	 */
	private GroupTopicViewHolder mainTopicViewHolder;
	private View rootView;

	protected LinearLayout handleTitle;
	private ImageView handleUserAvatar;
	private TextView handleUserName;
	private TextView handleUserFighting;
	protected TextView handleTopicDesc;
	private TextView handleTopicDate;
	protected LinearLayout noHandleTitle;
	
	/**
	 * Assigned in updateView and read later by checkHandle and by avatar clicks.
	 */
	protected PHandleTopic handleTopic;

	@Override
	public void onCreate(View view) {
		rootView = view;
		handleTitle = findViewById(view, R.id.handle_title);
		handleUserAvatar = findViewById(view, R.id.handle_user_avatar);
		handleUserName = findViewById(view, R.id.handle_user_name);
		handleTopicDesc = findViewById(view, R.id.handle_topic_desc);
		handleTopicDate = findViewById(view, R.id.handle_topic_date);
		noHandleTitle = findViewById(view, R.id.no_handle_title);
		handleUserFighting = findViewById(view, R.id.handle_user_fighting);
		
		handleUserAvatar.setOnClickListener(this);
		mainTopicViewHolder = new GroupTopicViewHolder();
		mainTopicViewHolder.create(context, callbackListener, rootView);
		mainTopicViewHolder.topSpace.setVisibility(View.GONE);
		mainTopicViewHolder.topSpace1.setVisibility(View.GONE);
	}

	@Override
	public void updateView(Object iData) {
		if(iData instanceof PHandleTopic) {
			handleTopic = (PHandleTopic) iData;
			PTopic pTopic = handleTopic.getTopic();
			// Passing true selects the personal tag string here; MyFollowingTopicViewHolder
			// overrides checkHandle to use the following-tag string instead.
			checkHandle(pTopic, true);
			
			// The position is set before binding, so the inner holder sees the same list position
			// as this row.
			mainTopicViewHolder.setPosition(position);
			mainTopicViewHolder.updateView(pTopic);
		}
	}
	
	/**
	 * Exactly one of handleTitle and noHandleTitle is visible after each call. The header appears
	 * only when the handling user is present and the chosen tag text is not blank, otherwise the
	 * placeholder appears.
	 */
	public void checkHandle(PTopic pTopic, boolean isPerson) {
		PUser pUser = handleTopic.getpUser();
		String tagStr;
		if (isPerson) {
			tagStr = handleTopic.getTagStr();
		} else {
			tagStr = handleTopic.getTagFollowingStr();
		}
		if (pUser == null || StringUtils.isBlank(tagStr)) {
			handleTitle.setVisibility(View.GONE);
			noHandleTitle.setVisibility(View.VISIBLE);
		} else {
			handleTitle.setVisibility(View.VISIBLE);
			noHandleTitle.setVisibility(View.GONE);
			handleUserName.setText(pUser.getNickname());
			String avatarFileName = pUser.getAvatar().getFileName();
			// Unlike the other holders here, the avatar URL is requested with false as the second
			// argument.
			String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(avatarFileName, false);
			ImageUtils.displayImage(avatarUrl, handleUserAvatar);
			
			handleTopicDesc.setText(tagStr);
			String lastTime = DateUtil.friendlyTime2(handleTopic.getHandleTime());
			handleTopicDate.setText(lastTime);
			
			// 1: confirmed, 3: thanked
			int status = pTopic.getStatus();
			if (status == 1) {
				handleUserFighting.setText(context.getString(R.string.confirm_question));
			} else if (status == 3) {
				handleUserFighting.setText(context.getString(R.string.thank_question));
			} else {
				// Any status other than 1 or 3 clears the label, so a reused row does not keep an
				// earlier row's text.
				handleUserFighting.setText("");
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The avatar can only be seen when checkHandle found a non-null user, and that user's id
		// opens the detail page.
		case R.id.handle_user_avatar: {
			PUser pUser = handleTopic.getpUser();
			UIHelper.startPersonalDetailActivity(context, pUser.getUserId());
			break;
		}
		}
	}

}
