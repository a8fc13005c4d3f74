/*
 * Shows the paged list of recruit announcements. Refresh and load-more request the list protocol
 * with the base class's minId/maxId bounds, and responses go to updateItems; a refresh also resets
 * the unread prompt for recruits. Tapping a row opens its detail screen. A comment action opens
 * the editor and raises the row's comment count on return, and like replies adjust the matching
 * row's like count.
 */
package com.lenovo.mgc.ui.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.ResponseListener;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recruit announcement list fragment.
 * 
 */
public class RecruitAnnouncementFragment extends MgcPullToRefreshListFragment
		implements ResponseListener, CallbackItemListener {

	private DefaultMgcAsyncHttpClient asyncHttpClient;

	private String protocolUrl;

	/**
	 * Nothing in this class adds entries, so list requests carry only the paging bounds.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	private MgcMultiListAdapter mgcMultiListAdapter;
	
	/**
	 * List index saved when the comment editor opens, so the result under 414 updates that same
	 * row.
	 */
	private int commentPosition;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		firstResume = true;
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		protocolUrl = "/hunter/recruit/getRecruitList";
		Map<String, ViewTypeMapping> viewTypeparams = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping typeMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_recruit,
				RecruitAnnouncementViewHolder.class);
		// Every PRecruit item uses one row layout and view holder.
		viewTypeparams.put(PRecruit.class.getName(), typeMapping);
		mgcMultiListAdapter = new MgcMultiListAdapter(getActivity(),viewTypeparams, this);
		setListAdapter(mgcMultiListAdapter);
		setMode(Mode.BOTH);
		getListView().setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of adapter positions, so position 0 is skipped and
				// position 3 reads adapter item 2. The detail screen gets the getRecruitDetail
				// path as its ref type, which the detail fragment needs to set its protocol, along
				// with an empty notify key and comment id -1.
				if(position>0){
					Object obj = mgcMultiListAdapter.getItem(position-1);
					
					PRecruit pRecruit = (PRecruit)obj;
					if(pRecruit!=null){
						UIHelper.startRecruitDetailActivity(
								RecruitAnnouncementFragment.this.getActivity(),
								pRecruit.getId(), "/hunter/recruit/getRecruitDetail", "",-1L);
					}
				}
			}
			
		});
	}

	@Override
	protected void onRefresh() {
		asyncHttpClient.refresh(protocolUrl, minId, maxId, requestParams,false);
	}

	@Override
	protected void onLoadMore() {
		asyncHttpClient.loadMore(protocolUrl, minId, maxId, requestParams);
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,String url, RequestMode requestMode) {
		if(protocolUrl.equals(url)){
			// On refresh the first item is taken as the newest recruit: the prompt under key 5
			// gets its count set to 0 and its last time set to that recruit's create time, then it
			// is saved back.
			if(responseData.getData()!=null && responseData.getData().size() > 0){
				PRecruit recruit = (PRecruit) responseData.getData().get(0);
				if(RequestMode.REFRESH == requestMode && recruit!= null){
					// 刷新 时 判断 消息
					MgcApplication mgcApplication = MgcApplication.getInstance();
					PushMessage pushMessage = mgcApplication.getMsgPrompt(5);
					if(pushMessage!=null){
						pushMessage.setMsgNum(0L);
						pushMessage.setLastTime(recruit.getCreateTime());
						mgcApplication.setMsgPrompt(pushMessage);
					}
				}
			}
			updateItems(statusCode, responseData.getData(), requestMode);
		}else if ("/legc3/like/changeLike"
				.equals(url)) {
			// 返回的点赞内容
			List<IData> datas = responseData.getData();
			// Like reply: the first recruit whose id matches the like's refId has its liking flag
			// cleared and its like count raised by 1 for a like or lowered by 1 otherwise, e.g. 7
			// becomes 8 after a like.
			if (!datas.isEmpty()) {
				IData data = datas.get(0);
				if (data instanceof PLike) {
					PLike like = (PLike) data;
					Long refId = like.getRefId();
					List<IData> items = getItems();
					for (IData iData : items) {
						if (iData instanceof PRecruit) {
							PRecruit announcement = (PRecruit) iData;
							if (announcement.getId() == refId.longValue()) {
								announcement.setLiking(false);
								if (like.isLike()) {
									announcement
											.setLikeCount(announcement
													.getLikeCount() + 1L);
								} else {
									announcement
											.setLikeCount(announcement
													.getLikeCount() - 1L);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Every failure, whatever the URL, goes to the base class's error display.
		onFailure(exception.getErrorResId());
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 414:
			// Any result but 401 counts as a posted comment: the row at commentPosition gets its
			// comments count raised by 1, e.g. 4 becomes 5.
			if (401 != resultCode) {
				IData idata = (IData) getItems().get(commentPosition);
				if (idata instanceof PRecruit) {
					PRecruit pRecuit = (PRecruit) idata;
					long count = pRecuit.getCommentsCount();
					pRecuit.setCommentsCount(count + 1);
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// Action code 8 opens the editor to comment on this row's recruit, with its id as refId
		// and its group id inside a PGroup sent as JSON; other codes do nothing.
		PRecruit temp = (PRecruit) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2)
				.toString());
		switch (type) {
		case 8:
			commentPosition = position;
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol",
					"/legc3/comment/submitComment");
			intent.putExtra("type",
					"/hunter/recruit/getRecruitDetail");
			intent.putExtra("refId", temp.getId() + "");
			PGroup group = new PGroup();
			group.setId(temp.getGroupId());
			intent.putExtra("group", DataHelper.toJson(group));

			startActivityForResult(intent, 414);

			break;
		default:
			break;
		}
	}

}
