/*
 * Shows the topics of one activity as a pull-to-refresh list and handles the delete, comment and
 * like actions raised from each topic row. onActivityCreated reads the activity id, notify key and
 * comment id from the host intent and builds the adapter. onRefresh and onLoadMore send paging
 * requests with those values, and onSuccess routes each response by its URL. Row callbacks in
 * onCallBackItem start network calls or the editor and record a row position or view, which
 * onActivityResult and onSuccess read back later, so these fields hold only the most recent
 * action.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardDetailTopicFragment extends MgcPullToRefreshListFragment
		implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {
	/**
	 * Activity id from the intent, 0 when the extra is absent, and sent as refId on every list
	 * request.
	 */
	private long refId;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Paging endpoint; onSuccess compares each response URL with this string to pick the list
	 * branch.
	 */
	private String protocol = "/hunter/activity/getActivityTopicList";
	/**
	 * Parameters reused across requests: onRefresh writes all three keys, while onLoadMore writes
	 * only refId and so resends whatever notify key and comment id the last refresh stored.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String notifyKey;
	/**
	 * -1 when the intent carries no comment id.
	 */
	private long commentId;
	/**
	 * Row position of the last comment action, read when the editor returns with request code 302.
	 */
	private int commentPosition;
	/**
	 * Row view whose like button was pressed last; the like response redraws this view, so a
	 * second tap before the first reply replaces it.
	 */
	private View supportTopicView;
	/**
	 * Index of the topic matched by the last like response, or -1 when none matched.
	 */
	private int supportPositionForBackUp;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		refId = getActivity().getIntent().getLongExtra(
				ConstantUtils.REF_ID_KEY, 0);
		notifyKey = getActivity().getIntent().getStringExtra(
				ConstantUtils.NOTIFY_KEY);
		commentId = getActivity().getIntent().getLongExtra(
				ConstantUtils.COMMENT_ID, -1);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		// BOTH enables pull-down refresh and pull-up load-more, which drive onRefresh and
		// onLoadMore.
		setMode(PullToRefreshBase.Mode.BOTH);
		// Only PTopic items are mapped, all drawn by GroupTopicViewHolder as view type 0.
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(
				0, R.layout.mgc_item_topic,
				GroupTopicViewHolder.class);
		viewTypeMappings.put(PTopic.class.getName(), vMapping);
		setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings,
				this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 302:
			// For any result other than 401 the cached comment count of the topic at
			// commentPosition goes up by one, e.g. 5 becomes 6, without reloading the list.
			if (401 != resultCode) {
				IData iData = getItems().get(commentPosition);
				if (iData instanceof PTopic) {
					PTopic topic = ((PTopic) iData);
					long count = topic.getCommentsCount();
					topic.setCommentsCount(count + 1);
				}
			}
			break;
		case 416:
			// Only result 417 carries a status; position and status default to -1, and a missing
			// position skips the update.
			if (417 == resultCode) {
				int position = data.getIntExtra(ConstantUtils.POSITION, -1);
				int status = data.getIntExtra(ConstantUtils.TOPIC_STATUS, -1);

				if (position >= 0) {
					// The item is read through the adapter, then the list is redrawn so the new
					// status shows.
					IData iData = (IData) listAdapter.getItem(position);
					if (iData != null && iData instanceof PTopic) {
						((PTopic) iData).setStatus(status);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		}

	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// Parameter 1 holds the row's data object and parameter 2 the action code, parsed from its
		// string form.
		Object iData = (Object) params
				.get(ConstantUtils.CALLITEMPARAMKEY_1);

		String mSessionId = MgcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		// Rows are expected to be PTopic, the only type given a view holder above.
		PTopic pTopic = (PTopic) iData;
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (type) {
		// Code 2 requests deletion; the list changes only when onSuccess sees the delete URL.
		case 2:
			long topicId = pTopic.getId();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("mSessionId", mSessionId);
			paramsMap.put("topicId", topicId + "");
			asyncHttpClient.get("/legc3/index/delTopicByTopicId"
					, paramsMap, false);
			break;
		// Code 8 opens the editor for a comment on this topic and stores the row position so the
		// 302 result can update that row's count.
		case 8:
			commentPosition = position;
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol",
					"/legc3/comment/submitComment");
			intent.putExtra("protocol",
					"/legc3/comment/submitComment");
			intent.putExtra("type",
					"/legc3/index/getTopicDetail");
			intent.putExtra("refId", pTopic.getId() + "");
			startActivityForResult(intent,
					302);
			break;
		// Code 9 sends the isLiked value as isLike and keeps the pressed view, since the reply is
		// handled later in onSuccess.
		case 9:
			boolean isLiked = (Boolean) params
					.get("isLiked");
			Map<String, String> likeTopicMap = new HashMap<String, String>();
			//记录按下赞按钮的视图
			supportTopicView = view;
			likeTopicMap.put("refId", pTopic.getId() + "");
			likeTopicMap.put("isLike", isLiked + "");
			asyncHttpClient.get("/hunter/likeTopic/changeLike",
				likeTopicMap, false);
			break;
		}
	}

	@Override
	protected void onRefresh() {
		// Each refresh resends the intent's notify key and comment id with the activity id, using
		// the inherited minId and maxId as paging bounds.
		map.put("refId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		map.put(ConstantUtils.COMMENT_ID, commentId + "");
		asyncHttpClient.refresh(protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		map.put("refId", refId + "");
		asyncHttpClient.loadMore(protocol, minId, maxId, map);
	}

	/**
	 * The first load is a plain refresh.
	 */
	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (protocol.equals(url)) {
			List<IData> idatas = responseData.getData();
			// On a refresh the server may put a PActivity ahead of the topics; its topic count
			// goes to the host activity and the entry is removed so only topics reach the list.
			// Load-more pages pass through unchanged.
			if (requestMode.equals(DefaultMgcAsyncHttpClient.RequestMode.REFRESH)
					&& idatas != null && idatas.size() > 0) {
				IData idata = idatas.get(0);
				if (idata instanceof PActivity) {
					PActivity pActivity = (PActivity) idata;
					long topicCount = pActivity.getTopicCount();
					// The cast requires the fragment to be hosted by AwardDetailActivity.
					AwardDetailActivity awardDetailActivity = (AwardDetailActivity) getActivity();
					awardDetailActivity.updatetopicCount(topicCount);
					idatas.remove(0);
				}
			}
			updateItems(statusCode, idatas, requestMode);
		} else if ("/legc3/index/delTopicByTopicId".equals(url)) {
			Toast.makeText(getActivity(), R.string.del_topic_success,
					Toast.LENGTH_SHORT).show();
			// Removal works from the delete response data, after which the list is redrawn.
			removeDeletedTopic(responseData);
			notifyDataSetChanged();
		} else if ("/hunter/likeTopic/changeLike".equals(url)) {
			List<IData> datas = responseData.getData();
			// Only the first entry of the reply is used; a TopicInexistence entry shows a toast
			// instead of updating a row.
			if (!datas.isEmpty()) {
				IData data = datas.get(0);
				if (data instanceof PLike) {
					PLike pLike = (PLike) data;
					// This local Long shadows the refId field and holds the liked topic's id.
					Long refId = pLike.getRefId();
					List<IData> items = getItems();
					supportPositionForBackUp = -1;
					for (int i = 0; i < items.size(); i++) {
						IData iData = items.get(i);
						if (iData instanceof PTopic) {
							// Set only on the matched topic, so it stays -1 when no id matches.
							PTopic topic = (PTopic) iData;
							// The first topic with this id has its liking flag cleared and takes
							// the server's like state.
							if (topic.getId() == refId) {
								supportPositionForBackUp = i;
								topic.setLiking(false);
								topic.setLike(pLike.isLike());
								break;
							}
						}
					}

					// The view saved in onCallBackItem is redrawn from the updated topic rather
					// than looked up by index.
					if (supportPositionForBackUp >= 0) {
						updateSupportButton((PTopic)getItems().get(supportPositionForBackUp), supportTopicView);
					}
				} else if (data instanceof TopicInexistence
						&& getActivity() != null) {
					Toast.makeText(getActivity(),
							R.string.topic_already_del_nolike,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 注释：点击赞按钮更新View
	 * @param topic
	 */
	public void updateSupportButton(PTopic topic,View view) {
		// Either child may be missing from the view, so each is null-checked before use.
		ImageView supportIcon = (ImageView)view.findViewById(R.id.support_icon);
		TextView supportCount = (TextView)view.findViewById(R.id.support_count);
		TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity())
			.getLoginInfo();

		// Liking adds one to both the shown and the stored count, e.g. 4 becomes 5, and appends
		// the signed-in user, built from the login record, to the topic's follower list.
		if (topic.isLike()) {
			if (supportIcon != null) {
				supportIcon.setImageResource(R.drawable.icon_support_selected);
				Animation followAnim = AnimationUtils.loadAnimation(
					getActivity(), R.anim.on_like);
				supportIcon.startAnimation(followAnim);
			}
			if (supportCount != null) {
				supportCount.setText((topic.getLikeCount() + 1) + "");
				supportCount.setTextColor(getActivity().getResources()
					.getColor(R.color.support_clicked_color));
				topic.setLikeCount(topic.getLikeCount() + 1);
				PUser user = new PUser();
				user.setNickname(loginInfo.getNickname());
				user.setUserId(loginInfo.getUserId());
				PImage image = new PImage();
				image.setFileName(loginInfo.getAvatarFilename());
				user.setAvatar(image);
				user.setLevel(loginInfo.getLevel());
				topic.getFollowUsers().add(user);
			}

		} else {
			if (supportIcon != null) {
				supportIcon.setImageResource(R.drawable.icon_support);
			}
			// Unliking lowers the count only while it is above zero, so it never goes negative;
			// when it would reach 0 the label shows the support string, e.g. 1 shows the text and
			// 3 shows 2.
			if (supportCount != null && topic.getLikeCount() > 0) {
				if ((topic.getLikeCount() - 1) == 0) {
					supportCount.setText(getString(R.string.support));
				} else {
					supportCount.setText((topic.getLikeCount() - 1) + "");
				}
				supportCount.setTextColor(getActivity().getResources()
					.getColor(R.color.text_color_light_gray));
				topic.setLikeCount(topic.getLikeCount() - 1);
			}
		}
	}
	/**
	 * 注释：点赞按钮显示动画
	 * @param topic
	 */
	public void updateLikeTopicSupportButton(PTopic topic, View view, int position){	
		// The position picks one of three button sets by id suffix: 0 the plain ids, 1 the _two
		// ids, 2 the _three ids; any other position leaves both null, so no view or count changes.
		ImageView supportIcon = null;
		TextView supportCount = null;
		if (position == 0) {
			supportIcon = (ImageView) view
					.findViewById(R.id.support_icon);
			supportCount = (TextView) view.findViewById(R.id.support_count);
		} else if (position == 1) {
			supportIcon = (ImageView) view
					.findViewById(R.id.support_icon_two);
			supportCount = (TextView) view
					.findViewById(R.id.support_count_two);

		} else if (position == 2) {
			supportIcon = (ImageView) view
					.findViewById(R.id.support_icon_three);
			supportCount = (TextView) view
					.findViewById(R.id.support_count_three);

		}
		TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity())
				.getLoginInfo();

		// Same count and follower updates as updateSupportButton, applied to the chosen button
		// set.
		if (topic.isLike()) {
			if (supportIcon != null) {
				supportIcon.setImageResource(R.drawable.icon_support_selected);
				Animation followAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.on_like);
				supportIcon.startAnimation(followAnim);
			}

			if (supportCount != null) {
				supportCount.setText((topic.getLikeCount() + 1) + "");
				supportCount.setTextColor(getActivity().getResources()
						.getColor(R.color.support_clicked_color));
				topic.setLikeCount(topic.getLikeCount() + 1);
				PUser user = new PUser();
				user.setNickname(loginInfo.getNickname());
				user.setUserId(loginInfo.getUserId());
				PImage image = new PImage();
				image.setFileName(loginInfo.getAvatarFilename());
				user.setAvatar(image);
				user.setLevel(loginInfo.getLevel());
				topic.getFollowUsers().add(user);
			}

		} else {
			if (supportIcon != null) {
				supportIcon.setImageResource(R.drawable.icon_support);
			}
			

			if (supportCount != null && topic.getLikeCount() > 0) {
				if ((topic.getLikeCount() - 1) == 0) {
					supportCount.setText(getString(R.string.support));
				} else {
					supportCount.setText((topic.getLikeCount() - 1) + "");
				}
				supportCount.setTextColor(getActivity().getResources()
						.getColor(R.color.text_color_light_gray));
				topic.setLikeCount(topic.getLikeCount() - 1);
				
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Only the exception's error resource reaches the base class; the error code and URL are
		// not used.
		onFailure(exception.getErrorResId());
	}
}
