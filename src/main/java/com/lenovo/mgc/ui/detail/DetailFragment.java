/*
 * Shows the detail of a topic, a resource or a system notification as a pull-to-refresh list, with
 * the header item at position 0 and comments below it. onActivityCreated reads the ref id, ref
 * type, notify key and comment id from the launching intent. From the ref type it picks the
 * request protocol and the mapping from item class to row layout. For topics it also cancels
 * matching status-bar notifications and intercepts new ones for the same topic. Refresh, load-more
 * and load-before requests share one async client, and onSuccess and onFailure dispatch on the
 * protocol string. Adapter item callbacks send thank, follow and load-before requests or open the
 * editor, and the editor's returned comment is appended to the list.
 */
package com.lenovo.mgc.ui.detail;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.ui.detail.items.CommentViewHolder;
import com.lenovo.mgc.ui.detail.items.GroupResourceDetailCommentViewHolder;
import com.lenovo.mgc.ui.detail.items.LoadBeforeFlag;
import com.lenovo.mgc.ui.detail.items.LoadBeforeViewHolder;
import com.lenovo.mgc.ui.detail.items.SystemNotificationContentViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicContentViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicInexistenceViewHolder;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情
 */
public class DetailFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener,View.OnClickListener{

	/**
	 * Created in onActivityCreated with this fragment as listener, so every response, whatever its
	 * protocol, comes back to onSuccess or onFailure.
	 */
	protected DefaultMgcAsyncHttpClient asyncHttpClient;
	
	/**
	 * Bottom comment button; clicks go to onClick, which opens the editor. Made visible here for
	 * resources and system notifications.
	 */
	private LinearLayout comment;
	
	private RelativeLayout commentLayout;
	
	/**
	 * Set from the first item of any non-load-before response on the main protocol when it is a
	 * PTopic; null until then. setHandleTopicStatus and the handleTopic and changeLike results use
	 * it.
	 */
	private PTopic topic;
	
	/**
	 * Header content, set only from the first item of a refresh response when it is a topic,
	 * resource or system notification; any other type keeps the previous value. It supplies the
	 * group id for the editor and is returned by getIData.
	 */
	protected IData idata;
	
	// 回复某人的那条记录
	private PComment returnComment;
	
	/**
	 * Reused across requests: refId is rewritten before each call, while notify key and comment id
	 * are written by onRefresh and stay in the map for later load-more and load-before calls.
	 */
	private Map<String, String> map=new HashMap<String,String>();
	
	/**
	 * Registered only on the topic-detail path; onDestroy unregisters it when non-null.
	 */
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Request path for refresh, load-more and load-before, chosen from refType; onSuccess and
	 * onFailure compare against it to recognise those responses.
	 */
	protected String protocol;
	
	// 帖子id或者公告id
	protected long refId,commentId;
	
	// 帖子类型或者公告类型
	protected String refType;
	
	/**
	 * Copied from the intent and sent unchanged with each refresh.
	 */
	protected String notifyKey;
	
	/**
	 * Sort id sent with the last load-before request, starting at -1; onLoadBefore compares
	 * against it before sending another.
	 */
	private Number loadBeroreMaxId=-1;
	
	/**
	 * followRefId, followPositon and followTopicView record the topic id, list position and row
	 * view of the latest follow request made in onCallBackItem.
	 */
	private long followRefId;

	private int followPositon;

	private View followTopicView;

	/**
	 * Row of the comment last thanked; the thanksForReply success branch updates its thank icon.
	 */
	private View commentView;

	/**
	 * Status passed to setHandleTopicStatus, applied to topic only when handleTopic answers 200.
	 */
	private int handleTopicStatus;

	private boolean isFirstFollowTopic = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the root's layout params from XML are not applied; the
		// lint warning is suppressed for this.
		View view = inflater.inflate(R.layout.mgc_fragment_detail, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		comment = (LinearLayout)findViewById(view, R.id.comment);
		comment.setOnClickListener(this);
		commentLayout = (RelativeLayout)findViewById(view, R.id.detail_operations);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		firstResume = true;
		firstRef = false;
		
		// 获取传递来的参数
		refId = getActivity().getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0);
		refType = getActivity().getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);
		notifyKey = getActivity().getIntent().getStringExtra(ConstantUtils.NOTIFY_KEY);
		// -1 when the intent has no comment id; a 203 load-before response resets it to -1.
		commentId = getActivity().getIntent().getLongExtra(ConstantUtils.COMMENT_ID, -1);
		
		// Keys are data class names; the adapter chooses a row's view type, layout and holder from
		// the class of each item.
		Map<String, ViewTypeMapping> vMaps = new HashMap<String, ViewTypeMapping>();

		// 不同的记录类型有不同的protocol
		if(!"/hunter/notification/getSysNotifyDetail".equals(refType)){
			// Topics and resources get pull from both ends; system notifications keep the base
			// class's mode.
			setMode(PullToRefreshBase.Mode.BOTH);
			if("/legc3/index/getTopicDetail".equals(refType)){
	 			protocol = "/hunter/group/getTopicDetailWithLike";
	 			ViewTypeMapping vMapping0 = new ViewTypeMapping(0, R.layout.mgc_item_topic_detail_content, TopicContentViewHolder.class);
	 			vMaps.put(PTopic.class.getName(), vMapping0);
	 			//新帖提醒，直接点击打开帖子，进入详情，取消掉
	 			regiestStatusBarNotify();
	 		}else if("/legc3/notification/getResourceDetail".equals(refType) ){	
	 			// On the resource path the header row type 0 is bound to PResourceExtraInfo items.
	 			ViewTypeMapping vMapping0 = new ViewTypeMapping(0, R.layout.mgc_item_group_resource_detail_comment, GroupResourceDetailCommentViewHolder.class);
	 			vMaps.put(PResourceExtraInfo.class.getName(), vMapping0);
	 	        protocol = "/hunter/resource/getResourceDetail";
	 			comment.setVisibility(View.VISIBLE);
	 		}
			
			// Types 1–3 are shared by topics and resources: comment rows, the "load earlier" row
			// and the placeholder for a missing topic.
			ViewTypeMapping vMapping1 = new ViewTypeMapping(1, R.layout.mgc_item_detail_comment, CommentViewHolder.class);
 			ViewTypeMapping vMapping2=new ViewTypeMapping(2, R.layout.mgc_item_load_before, LoadBeforeViewHolder.class);
 			ViewTypeMapping vMapping3=new ViewTypeMapping(3, R.layout.topic_inexistence, TopicInexistenceViewHolder.class);
			vMaps.put(PComment.class.getName(), vMapping1);
 			vMaps.put(LoadBeforeFlag.class.getName(), vMapping2);
 			vMaps.put(TopicInexistence.class.getName(), vMapping3);
		}else{
			protocol = "/hunter/notification/getSysNotifyDetail";
			ViewTypeMapping vMapping0 = new ViewTypeMapping(0, R.layout.mgc_item_group_announcement_detail_header, SystemNotificationContentViewHolder.class);		
			vMaps.put(PSystemNotify.class.getName(), vMapping0);
			// System-notification comments reuse the header holder, type 0.
			vMaps.put(PComment.class.getName(), vMapping0);		// comment复用
			comment.setVisibility(View.VISIBLE);
		}
		// Passing this as listener routes row actions to onCallBackItem.
		MgcMultiListAdapter adapter = new MgcMultiListAdapter(getActivity(),vMaps,this);
		setListAdapter(adapter);
	}
	
	private void regiestStatusBarNotify(){
		
		// Listens for the app's status-bar broadcast; when its notify object names the open topic,
		// abortBroadcast stops the ordered broadcast from reaching lower-priority receivers.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.mgc.STATUS_BAR_ACTION")){
					Serializable serializable = intent.getSerializableExtra("statusbarnotify");
					if(serializable != null && serializable instanceof StatusBarNotify){
						StatusBarNotify statusBarNotify = (StatusBarNotify) serializable;
						long topicId = statusBarNotify.getTopicId();
						if(topicId == refId){
							abortBroadcast();
						}
					}
					
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mgc.STATUS_BAR_ACTION");
		// Priority 2 puts this receiver ahead of lower-priority receivers of the same action.
		intentFilter.setPriority(2);
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getActivity().getApplicationContext());
		try {
			NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByParams(0, refId);
			if(barNotifies.size() > 0){
				StatusBarNotify barNotify = barNotifies.get(0);
				int msgId = barNotify.getMessageId();
				notificationManager.cancel(msgId);
			}
			
			List<StatusBarNotify> atNotifies = barNotifyManager.findStatusBarNotifyByParams(
					4, refId);
			if(atNotifies.size() > 0){
				StatusBarNotify barNotify = atNotifies.get(0);
				int msgId = barNotify.getMessageId();
				notificationManager.cancel(msgId);
			}		
		} catch (Exception e) {
		}
		
		// Argument order here is (refId, kind), the reverse of findStatusBarNotifyByParams.
		barNotifyManager.delByParams(refId, 0);
		barNotifyManager.delByParams(refId, 4);
		
		// A non-blank status-bar extra means the screen was opened from a notification, which is
		// counted as an analytics event.
		String srcStatusbar = getActivity().getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(getActivity(), "manager_notification_click");
		}
	}
	
	@Override
	public void onDestroy() {
		if(broadcastReceiver != null){
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse response,
			String protocol, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// 帖子
		if(this.protocol.equals(protocol)){
			List<IData> idatas=response.getData();
			// An empty list skips all list edits below but is still passed to updateItems.
			if (!idatas.isEmpty()) {
				//取出帖子的相关数据
				if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode) {
					IData content = idatas.get(0);	
					// 只保留帖子、资源或系统通知内容
					if(content != null && 
							(content instanceof PTopic 
							|| content instanceof PResource
							|| content instanceof PSystemNotify)){
						idata = content;
					}
					// Guards getActivity and getFragmentManager once the fragment is detached.
					if(isAdded()) {
						String topicJson = getActivity().getIntent().getStringExtra(ConstantUtils.PTOPIC);
						
						// Admin buttons appear only when no PTOPIC JSON extra was passed, the
						// header is a topic, refType is topic detail and the topic grants admin
						// permission; the action bar is looked up by the "action_bar" tag.
						if(TextUtils.isEmpty(topicJson) && idata instanceof PTopic
								&&"/legc3/index/getTopicDetail".equals(refType)){
							//管理员进入帖子详情展示加精 置顶 关注等按钮
							PTopic topic = (PTopic) idata;
							if(topic.isHasAdminPermission()) {
								Fragment fragment = getFragmentManager().findFragmentByTag("action_bar");
								if(fragment instanceof DetailActionBar) {
									DetailActionBar actionBar = (DetailActionBar) fragment;
									actionBar.showHandleTopic(topic);
								}
							}
						}
					}
				}
				
				//加载更早的帖子
				if(DefaultMgcAsyncHttpClient.RequestMode.LOADBEFORE == requestMode){
					// Older comments go between the header and the current comments. Example:
					// items [T, F, c5, c6], response [c3, c4] with 200 → remove F → [T, c5, c6] →
					// insert at 1 → [T, c3, c4, c5, c6] → flag added back → [T, F, c3, c4, c5,
					// c6].
					IData iData=(IData) listAdapter.getItems().get(1);
					if(iData instanceof LoadBeforeFlag){
						listAdapter.getItems().remove(1);
					}
					listAdapter.getItems().addAll(1, idatas);
					//根据分页请求的返回值来判断添加或移除头部加载更多按钮
					if(response.getStatusCode()==200){
						listAdapter.getItems().add(1, new LoadBeforeFlag());
					}else if(response.getStatusCode()==203){
						commentId = -1;
					}
					listAdapter.notifyDataSetChanged();
				}else{	
					// On refresh or load-more, a flag is inserted at index 1 of the response
					// itself, only on refresh and only when the topic allows loading earlier
					// comments.
					boolean isCanLoadBefore=false;
					if(idatas.get(0) instanceof PTopic){
						topic=(PTopic) idatas.get(0);
						isCanLoadBefore=topic.isCanLoadBefore();
					}
					if(isCanLoadBefore && DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode){
						LoadBeforeFlag flag=new LoadBeforeFlag();
						idatas.add(1, flag);
					}
				}
			}
			
			updateItems(statusCode, idatas, requestMode);
			if(idata instanceof PTopic){
				PTopic idata1=(PTopic) idata;
			}
		}else if("/legc3/comment/thanksForReply".equals(protocol)){
			// Uses the row stored by onCallBackItem case 7: shows the selected icon and removes
			// the click listener so that row cannot thank again.
			RelativeLayout thank_layout = (RelativeLayout) commentView.findViewById(R.id.thank_layout);
			ImageView thank = (ImageView) commentView.findViewById(R.id.thank);
			thank_layout.setVisibility(View.VISIBLE);
			thank.setImageResource(R.drawable.icon_thank_selected);
			thank_layout.setOnClickListener(null);
		}else if("/legc3/topicadmin/handleTopic".equals(protocol)) {
			// 200 applies the requested status to the cached topic and redraws; 402 reports no
			// permission; any other code reports failure.
			if(response.getStatusCode() == 200) {
				topic.setStatus(handleTopicStatus);
				listAdapter.notifyDataSetChanged();
			} else if (response.getStatusCode() == 402) {
				UIHelper.toastMessage(getMgcApplication(), getString(R.string.no_permission));
			} else {
				UIHelper.toastMessage(getMgcApplication(), getString(R.string.process_fail));
			}
		}else if("/hunter/likeTopic/changeLike".equals(protocol)) {
			// The like state is applied only when the response's ref id matches the cached topic,
			// and the topic's liking flag is cleared.
			List<IData> datas=response.getData();
			if(!datas.isEmpty()){
				IData data=datas.get(0);
				if(data instanceof PLike){
					PLike pLike = (PLike)data;
					Long refId = pLike.getRefId();
					if(topic.getId() == refId.longValue()) {
						topic.setLiking(false);
						topic.setLike(pLike.isLike());
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String protocol) {
		// Ignored once detached. Main-protocol errors go to the base onFailure by resource id;
		// only follow and thank failures get a toast, other protocols are silent.
		if(isAdded()) {
			if(this.protocol.equals(protocol)) {
				int errorResId = exception.getErrorResId();
				onFailure(errorResId);
			} else if("/hunter/followTopic/changeFollow".equals(protocol)) {
				UIHelper.toastMessage(getActivity(), getString(R.string.follow_or_cancel_follow_faile));
			} else if("/legc3/comment/thanksForReply".equals(protocol)){
				UIHelper.toastMessage(getActivity(), getString(R.string.reply_comment_error));
			}
		}
	}

	@Override
	protected void onRefresh() {
		// 从不同的跳转连接查看帖子详情，指定。
		map.put("refId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		map.put(ConstantUtils.COMMENT_ID, commentId + "");
		asyncHttpClient.refresh(protocol,minId,maxId, map,false);
	}

	@Override
	protected void onLoadMore() {
		// 从不同的跳转连接查看帖子详情，指定。
		map.put("refId",refId+"");
		// Only refId is rewritten; notify key and comment id left by onRefresh are sent again.
		asyncHttpClient.loadMore(protocol, maxId, minId, map);
	}
	
	/**
	 * 加载之前的记录
	 */
	private void onLoadBefore(){
		// 从不同的跳转连接查看帖子详情，指定。
		map.put("refId",refId+"");
		// Expects the list as [header, load-before flag, first comment, …]: the first comment's
		// sort id bounds the older comments requested.
		IData idata = (IData) listAdapter.getItems().get(2);
		IData loadBeforeFlag = (IData) listAdapter.getItems().get(1);
		if(idata !=null && idata instanceof PComment && loadBeforeFlag instanceof LoadBeforeFlag){
			Number maxId = ((PComment)idata).getSortId();
			// Skips the request when the sort id is the one already sent, so repeated taps on the
			// flag row do not resend the same request.
			if(loadBeroreMaxId != maxId){
				loadBeroreMaxId = ((PComment)idata).getSortId();
				asyncHttpClient.loadBefore(protocol, loadBeroreMaxId, minId,map);
			}
		}
	}
	
	@Override
	protected void onFirstLoad() {
		// The first load is a plain refresh.
		onRefresh();
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// KEY_1 carries the row's data item and KEY_2 the action code that selects the case below.
		Object iData = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (type) {
		// 7: thank the reply. The row is kept for the success handler; discussionId is the
		// comment's ref id and commentId its own id.
		case 7:
			commentView = view;
			PComment pComment = null;
			if(iData != null && iData instanceof PComment){
				pComment = (PComment) iData;
			}
			if(7 == type) {
				Map<String, String> thankCommentMap = new HashMap<String, String>();
				// discussionId：帖子id，commentId：回复id
				thankCommentMap.put("discussionId", pComment.getRefId() + "");
				thankCommentMap.put("commentId", pComment.getId() + "");
				asyncHttpClient.post("/legc3/comment/thanksForReply", thankCommentMap, false);
			}
			break;
		// 15: follow or unfollow. The isFollowed param from the row is sent as isFollow, and the
		// topic id, position and row are recorded.
		case 15:
			boolean isFollowed = (Boolean) params.get("isFollowed");
			if(iData != null && iData instanceof PTopic) {
				PTopic pTopic = (PTopic) iData;
				Map<String, String> followTopicMap = new HashMap<String, String>();
				followRefId = pTopic.getId();
				followPositon = position;
				followTopicView = view;
				followTopicMap.put("refId", pTopic.getId() + "");
				followTopicMap.put("isFollow", isFollowed + "");
				asyncHttpClient.get("/hunter/followTopic/changeFollow", followTopicMap, false);
			}
			
			break;
		// 13: the "load earlier" row was tapped.
		case 13:
			onLoadBefore();
			break;
		// 29: reply to a comment. Opens the editor with the comment's author as replyTo, using
		// request code 301 as onActivityResult expects.
		case 29 :
			if(iData != null && iData instanceof PComment) {
				PComment comment = (PComment) iData;
				Intent intent = new Intent(getActivity(), EditorActivity.class);
				intent.putExtra("protocol", "/legc3/comment/submitComment");
				intent.putExtra("type", comment.getRefType() + "");
				intent.putExtra("refId", "" + comment.getRefId());
				intent.putExtra("replyTo", comment.getOwner().getUserId() + "");
				intent.putExtra("replyToNickname", comment.getOwner().getNickname());
				// The group id is set only for a topic or resource header, so for a system
				// notification the group is sent without one.
				PGroup group = new PGroup();
				// The group id comes from the loaded header, which may be a topic or a resource.
				if(idata instanceof PTopic){
					group.setId(((PTopic)idata).getGroupId());
				} else if (idata instanceof PResource) {
					group.setId(((PResource)idata).getGroupId());
				}
				intent.putExtra("group", DataHelper.toJson(group));
				getActivity().startActivityForResult(intent, 301);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 301 is the editor request; a 401 result or missing data is ignored.
		if(requestCode == 301){
			if(data != null && 401 != resultCode) {
				// 取得回复后的那条评论
				returnComment = (PComment)data.getSerializableExtra("comment");
				if(returnComment != null) {
					// 成功后修改头部的评论数
					List<IData> iDatas = getItems();
					// Topic headers are left unchanged here; only announcement headers get their
					// comment count raised by one.
					for (IData iData : iDatas) {
						if(iData instanceof PTopic){
							PTopic pTopic = (PTopic)iData;
						} else if (iData instanceof PAnnouncement) {
							PAnnouncement pAnnouncement = (PAnnouncement) iData;
							pAnnouncement.setCommentsCount(pAnnouncement.getCommentsCount() + 1);
						}
					}
					// The returned comment is appended at the end only while loadMoreStatus is
					// false; otherwise it is not added here.
					if(!loadMoreStatus){
						listAdapter.getItems().add(returnComment);
						listAdapter.notifyDataSetChanged();
					}
				} 
			} 
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// New comment on the whole item: the editor gets refType as type and refId, with no
		// replyTo, and the group id comes from the header as in case 29.
		case R.id.comment:
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			intent.putExtra("type", refType);
			intent.putExtra("refId", refId + "");
			PGroup group = new PGroup();
			if(idata instanceof PTopic){
				group.setId(((PTopic)idata).getGroupId());
			} else if (idata instanceof PResource) {
				group.setId(((PResource)idata).getGroupId());
			}
			intent.putExtra("group", DataHelper.toJson(group));
			getActivity().startActivityForResult(intent, 301);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null until a refresh returns a topic, resource or system notification header.
	 */
	public IData getIData(){
		return idata;
	}

	/**
	 * Stores the status for the success handler and sends the request only once a topic is loaded;
	 * before that, nothing is sent.
	 */
	public void setHandleTopicStatus(int status) {
		handleTopicStatus = status;
		Map<String, String> params = new HashMap<String, String> ();
		if(topic != null) {
			params.put("refId", topic.getId() + "");
			params.put("status", status + "");
			asyncHttpClient.get("/legc3/topicadmin/handleTopic", params, false);
		}
	}

}
