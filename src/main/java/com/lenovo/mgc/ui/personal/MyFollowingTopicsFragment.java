/*
 * Shows the topics a user follows, loaded page by page from one profile protocol, and lets each
 * row open the comment editor or toggle a like. onRefresh and onLoadMore send paged requests
 * carrying the userId map. onSuccess routes each response by its protocol string: list responses
 * feed the list and the empty tip, and like responses update the row recorded when the like was
 * sent. onCallBackItem stores the tapped row's position and view in fields that onActivityResult
 * and updateSupportButton read later. isChanged tells callers whether a comment was added.
 */
package com.lenovo.mgc.ui.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.topic.PHandleTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.personal.items.MyFollowingTopicViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowingTopicsFragment extends MgcPullToRefreshListFragment
		implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private LinearLayout emptyTip;
	private TextView emptyTipContent;
	/**
	 * Request path for the followed-topic list; onSuccess and onFailure compare each incoming
	 * protocol against it to tell list responses from like responses.
	 */
	private String protocol = "/hunter/profile/getUserFollowTopicWithHandle";
	/**
	 * Parameters reused by every list request; onRefresh puts userId into it, and onFirstLoad goes
	 * through onRefresh, so load-more requests carry the same userId.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Zero means not yet known; onRefresh then reads it from the hosting activity's intent, which
	 * also falls back to 0.
	 */
	private long userId;
	/**
	 * List position of the row whose comment editor was opened last; onActivityResult raises the
	 * comment count of the item at this position.
	 */
	private int commentPosition;
	/**
	 * Row view of the most recent like tap; updateSupportButton finds the icon and count inside
	 * this view.
	 */
	private View rootView;
	private boolean isChanged = false;
	/**
	 * Maps topic id to list position for each like request, so a changeLike response can find its
	 * row by refId; a repeat tap on the same topic overwrites the entry.
	 */
	private Map<Long, Integer> supportRequestTemp = new HashMap<Long, Integer>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_topics, null);
		emptyTip = (LinearLayout) findViewById(view, R.id.topics_empty_tip);
		emptyTipContent = (TextView)findViewById(view, R.id.empty_tip);
		emptyTipContent.setText(getString(R.string.follow_topic_empty));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This fragment is the response listener, so every request made through this client
		// reports back through onSuccess or onFailure.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        firstResume = true;
		// BOTH enables pull-down refresh and pull-up load-more.
		setMode(PullToRefreshBase.Mode.BOTH);
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        // One mapping is registered under both the PHandleTopic and PTopic class names, so items
        // of either type use the same layout and view holder.
        ViewTypeMapping vMapping = new ViewTypeMapping(0,
                R.layout.mgc_item_mytopic,
                MyFollowingTopicViewHolder.class);
        viewTypeMappings.put(PHandleTopic.class.getName(), vMapping);
	    firstRef = false;
		viewTypeMappings.put(PTopic.class.getName(), vMapping);
		// The adapter receives this fragment as the item callback, which routes row taps to
		// onCallBackItem.
		setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse dataResponse,
			String protocol, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (this.protocol.equals(protocol)) {
			List<IData> dataList = dataResponse.getData();
			// A null data list is treated as empty, so a refresh shows the empty tip and
			// updateItems still receives a list.
			if (dataList == null) {
				dataList = new ArrayList<IData>();
			}
			int dataLength = dataList.size();
			// Only a refresh changes the empty tip; a load-more that returns nothing leaves the
			// current rows and tip as they are.
			if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode) {
				if (dataLength == 0) {
					emptyTip.setVisibility(View.VISIBLE);
				} else {
					// The handle time of the first returned item is passed on as the last time for
					// the follow-topic prompt.
					IData iData = dataList.get(0);
					if(iData instanceof PHandleTopic) {
						PHandleTopic handleTopic = (PHandleTopic)iData;
						updateMyFollowingMsg(handleTopic.getHandleTime());
					}
					emptyTip.setVisibility(View.GONE);
				}
			}
			updateItems(statusCode, dataList, requestMode);
		} else if("/hunter/likeTopic/changeLike".equals(protocol)){
			List<IData> iDatas = dataResponse.getData();
        	if(!iDatas.isEmpty()) {
        		IData iData = iDatas.get(0);
        		if(iData instanceof PLike) {
        			PLike pLike = (PLike)iData;
					Long refId = pLike.getRefId();
					Integer position = supportRequestTemp.get(refId);
					if(position != null ){
						PHandleTopic pHandleTopic = (PHandleTopic) getItems().get(position);
						PTopic topic = pHandleTopic.getTopic();
						topic.setLiking(false);
						topic.setLike(pLike.isLike());
						updateSupportButton(topic);
					}
        		}
        	}
		}
	}
	private void updateMyFollowingMsg(long lastTime) {// 清空关注话题的未读提示并记录最后时间
		MgcApplication mgcApplication = MgcApplication.getInstance();
		// The prompt is changed only when the application already holds one under key 8; otherwise
		// nothing is recorded.
		PushMessage pushMessage = mgcApplication.getMsgPrompt(8);
		if (pushMessage != null){
			pushMessage.setMsgNum(0L);
			pushMessage.setLastTime(lastTime);
			mgcApplication.setMsgPrompt(pushMessage);
		}
	}
	
	@Override
	public void onFailure(int statusCode, MgcException error, String protocol) {
		// Only list failures are reported, and only while the fragment is attached; like-request
		// failures are ignored here.
		if (this.protocol.equals(protocol) && isAdded()) {
			onFailure(error.getErrorResId());
		}
	}

	@Override
	protected void onRefresh() {
		if (userId == 0) {
			userId = getActivity().getIntent().getLongExtra("userId", 0);
		}
		map.put("userId", "" + userId);
		asyncHttpClient.refresh(protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		asyncHttpClient.loadMore(this.protocol, this.minId, this.maxId,
				this.map);
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		// Key 1 holds the row's topic, and key 2 holds the action type, which is parsed from its
		// string form.
		PTopic pTopic = (PTopic) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2)
				.toString());
		switch (type) {
		case 8: {
			this.commentPosition = position;
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			intent.putExtra("type", "/legc3/index/getTopicDetail");
			intent.putExtra("refId", "" + pTopic.getId());
			PGroup group = new PGroup();
			group.setId(pTopic.getGroupId());
			intent.putExtra("group", DataHelper.toJson(group));
			// Request code 302 is the value onActivityResult matches to count the new comment.
			startActivityForResult(intent, 302);
			break;
		}
		case 24:{
			boolean isLiked = (Boolean)params.get("isLiked");
            Map<String, String> likeTopicMap = new HashMap<String, String>();
            Long topicId = pTopic.getId();
            this.rootView = view;
            // The position is recorded before sending, so the response can be matched back to this
            // row by topic id.
            this.supportRequestTemp.put(topicId,position);
            likeTopicMap.put("refId", ""+topicId);
            likeTopicMap.put("isLike", isLiked + "");
            // The isLiked value from the row is sent unchanged as isLike.
            asyncHttpClient.get("/hunter/likeTopic/changeLike", likeTopicMap, false);
			break;
		}
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 302:
			// Any result code other than 401 counts as a posted comment, e.g. a count of 4 becomes
			// 5; isChanged is set even if the item is not a PTopic.
			if (401 != resultCode) {
				IData iData = (IData) getItems().get(commentPosition);
				if (iData instanceof PTopic) {
					PTopic pTopic = (PTopic) iData;
					long count = pTopic.getCommentsCount();
					pTopic.setCommentsCount(count + 1);
				}
				isChanged = true;
			}
			break;
		default:
			break;
		}

	}
	public void updateSupportButton(PTopic pTopic){
		// 更新点赞状态
		ImageView supportIcon = (ImageView) this.rootView.findViewById(R.id.support_icon);
		TextView supportCount = (TextView) this.rootView.findViewById(R.id.support_count);
		TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity()).getLoginInfo();
		// Liked: the label shows likeCount + 1 and that value is stored, e.g. 3 becomes 4, and a
		// user built from the login info is appended to the topic's follow users.
		if (pTopic.isLike()) {
			if(supportIcon != null) {
			supportIcon.setImageResource(R.drawable.icon_support_selected);
				Animation followAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.on_like);
				supportIcon.startAnimation(followAnim);
			}
			if (supportCount != null) {
				supportCount.setText(pTopic.getLikeCount() + 1 + "");
                supportCount.setTextColor(getActivity().getResources()
                        .getColor(R.color.support_clicked_color));
                pTopic.setLikeCount(pTopic.getLikeCount() + 1);
                PUser user = new PUser();
                user.setNickname(loginInfo.getNickname());
                user.setUserId(loginInfo.getUserId());
                PImage pImage = new PImage();
                pImage.setFileName(loginInfo.getAvatarFilename());
                user.setAvatar(pImage);
                user.setLevel(loginInfo.getLevel());
				pTopic.getFollowUsers().add(user);
			}
		} else {
			if(supportIcon != null) {
			supportIcon.setImageResource(R.drawable.icon_support);
			}
			// Unliked: the count only drops when it is above zero, so it never goes negative. A
			// drop to zero shows the support label instead of "0", e.g. 1 shows the label and 5
			// shows "4".
			if (supportCount != null && pTopic.getLikeCount() > 0) {
				if(pTopic.getLikeCount() -1 == 0){
					supportCount.setText(getString(R.string.support));
				}else{
					supportCount.setText(pTopic.getLikeCount() - 1 + "");
				}
				supportCount.setTextColor(getActivity().getResources()
                        .getColor(R.color.text_color_light_gray));
				pTopic.setLikeCount(pTopic.getLikeCount() - 1);
				
			}
		}
	}

	/**
	 * Becomes true once a comment comes back from the editor, and nothing in this class sets it
	 * back to false.
	 */
	public boolean isChanged() {
		return isChanged;
	}

}
