/*
 * Shows mixed search results for one keyword in a pull-to-refresh list: topics, user grids, single
 * user cards, verified user cards, group grids and group cards. Each row's layout and holder are
 * picked from the data item's class. A keyword arrives through setKw, which clears the old rows,
 * shows the loading view and requests page 1. onLoadMore requests the following pages, and
 * onSuccess and onFailure feed the base list only for the search endpoint. Row holders call back
 * into onCallBackItem to delete, comment on or like a topic, or to open the full user or group
 * results. onActivityCreated must run first, since it creates the HTTP client and the adapter.
 */
package com.lenovo.mgc.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroups;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: SearchFragment
 * @Description: 搜索主Fragment
 * 
 */
public class SearchFragment extends MgcPullToRefreshListFragment
		implements
			DefaultMgcAsyncHttpClient.ResponseListener,
			CallbackItemListener {

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Also used to filter responses, so replies to the delete and like requests sent from this
	 * client never change the list.
	 */
	private String searchUrl = "/legc3/search";

	// 请求参数
	private Map<String, String> params = new HashMap<String, String>();
	// 搜索关键字
	private String searchKw;
	// 页码
	private int pageNo;
	/**
	 * Invisible after onActivityCreated and shown by setKw while a new search is pending.
	 */
	private LinearLayout llLoading;

	// 回调参数

	/**
	 * 点击更多用户
	 */
	public final static int TYPE_MORE_USER = 101;

	/**
	 * 点击更多小组
	 */
	public final static int TYPE_MORE_GROUP = 102;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 关键字为空时点击空白处隐藏软键盘并关闭页面
		getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only while no keyword is set does a tap on the empty page hide the keyboard and
				// close the activity; once a search has run, the tap does nothing.
				if (StringUtils.isBlank(searchKw)) {
					InputMethodManager inputmanger = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);

					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.fade_out_anim, R.anim.slide_out_to_top);
				}
			}
		});

		llLoading = (LinearLayout) findViewById(getView(), R.id.loading);
		llLoading.setVisibility(View.INVISIBLE);

		// 设置支持双向拉动
		setMode(PullToRefreshBase.Mode.BOTH);

		// This fragment is the response listener, so results for every request made through this
		// client arrive in onSuccess or onFailure.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		// Keyed by the fully qualified class name of each data item, so the adapter picks a view
		// type, layout and holder per row from the item's class. The integers 0 to 5 are distinct
		// view types, and several types share the same layout with different holders.
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		// 话题
		ViewTypeMapping vTopicMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_topic, GroupTopicViewHolder.class);
		// 添加映射
		viewTypeMappings.put(PTopic.class.getName(), vTopicMapping);

		// 用户(多个)
		ViewTypeMapping vUsersMapping = new ViewTypeMapping(1,
				R.layout.search_grid_user, UserGridViewHolder.class);
		viewTypeMappings.put(PUsers.class.getName(), vUsersMapping);

		// 用户(单个)
		ViewTypeMapping vUserMapping = new ViewTypeMapping(2,
				R.layout.search_card_user, UserCardViewHolder.class);
		viewTypeMappings.put(PUser.class.getName(), vUserMapping);

		// 审核认证用户
		ViewTypeMapping vHomeUserMapping = new ViewTypeMapping(3,
				R.layout.search_card_user, UserHomeCardViewHolder.class);
		viewTypeMappings.put(PUserHomeProfile.class.getName(),
				vHomeUserMapping);

		// 小组（多条）
		ViewTypeMapping vGroupsMapping = new ViewTypeMapping(4,
				R.layout.search_grid_user, GroupGridViewHolder.class);
		viewTypeMappings.put(PGroups.class.getName(), vGroupsMapping);

		// 小组（单个）
		ViewTypeMapping vGroupMapping = new ViewTypeMapping(5,
				R.layout.search_card_user, GroupCardViewHolder.class);
		viewTypeMappings.put(PGroup.class.getName(), vGroupMapping);

		MgcMultiListAdapter multiListAdapter = new MgcMultiListAdapter(
				getActivity(), viewTypeMappings, this);
		setListAdapter(multiListAdapter);
	}

	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		// The session id is only sent by the delete action.
		final String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();
		// Null when the callback comes from a grid's "more" view, which puts only the type key;
		// only cases 2, 8 and 24 read the topic.
		PTopic pTopic = (PTopic) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// Going through toString accepts the type whether the holder stored it as an Integer or a
		// String.
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());

		switch (type) {
			case 2 :
				// 删除话题
	            long topicId = pTopic.getId();
	            
	            Map<String, String> paramsMap = new HashMap<String, String>();
	            paramsMap.put("mSessionId", mSessionId);
	            paramsMap.put("topicId", topicId + "");

	            // The reply carries this URL rather than searchUrl, so onSuccess leaves the list
	            // as it is.
	            asyncHttpClient.get("/legc3/index/delTopicByTopicId", paramsMap, false);
				break;
			case 8 :
				// 点击评论按钮
				Intent intent = new Intent(getActivity(), EditorActivity.class);
				// The editor gets the submit path, the detail path, the topic id and a group
				// holding only the topic's group id, serialized to JSON.
				intent.putExtra("protocol",
						"/legc3/comment/submitComment");
				intent.putExtra("type",
						"/legc3/index/getTopicDetail");
				intent.putExtra("refId", pTopic.getId()
						+ "");

				PGroup group = new PGroup();
				group.setId(pTopic.getGroupId());
				intent.putExtra("group",
						DataHelper.toJson(group));
				startActivityForResult(intent, 302);

				break;
			case 24 :
				// 点击喜欢按钮
				// 话题like
				Map<String, String> supportTopicMap = new HashMap<String, String>();
				supportTopicMap.put("refId",
						pTopic.getId() + "");
				supportTopicMap
						.put("type",
								"1");
				// Sends the topic's current like state, taken as is from the topic item.
				supportTopicMap.put("isLike", pTopic
						.isLike()
						+ "");
				asyncHttpClient.get("/legc3/like/changeLike",
						supportTopicMap,
						false);
				break;
			case TYPE_MORE_USER :
				// 用户精简列表页面
				Intent moreUserIntent = new Intent(getActivity(),
						SearchUserActivity.class);
				// The keyword travels as the "kw" extra, which the user and group result fragments
				// read when their activity is created.
				moreUserIntent.putExtra("kw", searchKw);
				startActivity(moreUserIntent);
				break;
			case TYPE_MORE_GROUP :
				Intent moreGroupIntent = new Intent(getActivity(),
						SearchGroupActivity.class);
				moreGroupIntent.putExtra("kw", searchKw);
				startActivity(moreGroupIntent);
				break;
		}

	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {

		// 搜索
		if (searchUrl.equals(url)) {
			List<IData> list = responseData.getData();
			// The request mode is passed along so the base list can tell a refresh reply from a
			// load-more reply.
			updateItems(statusCode, list, requestMode);
		}

	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		Log.d("search", "in onFailure");
		if (searchUrl.equals(url)) {
			// Hands the error message resource to the base class overload that takes an int.
			onFailure(exception.getErrorResId());
		}
	}

	@Override
	protected void onRefresh() {
		pageNo = 1;

		params.clear();
		params.put("kw", searchKw);
		params.put("pageNo", pageNo + "");
		// minId and maxId come from the base list fragment and are sent with the keyword and page.
		asyncHttpClient.refresh(searchUrl, minId, maxId, params, false);
	}

	@Override
	protected void onLoadMore() {
		pageNo++;

		params.clear();
		params.put("kw", searchKw);
		params.put("pageNo", pageNo + "");
		asyncHttpClient.loadMore(searchUrl, minId, maxId, params);
	}

	@Override
	protected void onFirstLoad() {
	}

	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the keyword under the same "searchKw" key that onSaveInstanceState writes.
			searchKw = savedInstanceState.getString("searchKw");
		}
		super.onInflate(activity, attrs, savedInstanceState);
	}

	/**
	 * 保存检索关键字
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("searchKw", searchKw);
		super.onSaveInstanceState(outState);
	}

	public void setKw(String kw) {
		// When the fragment is not attached, the call is ignored and the keyword is not kept.
		if (isAdded()) {
			this.searchKw = kw;
			// Looked up here if onActivityCreated has not yet assigned it.
			if (llLoading == null) {
				llLoading = (LinearLayout) findViewById(getView(), R.id.loading);
			}
			llLoading.setBackgroundColor(getResources().getColor(android.R.color.white));
			llLoading.setVisibility(View.VISIBLE);
			// 新的关键字不保留上一次的结果
			getItems().clear();
			notifyDataSetChanged();
			// Restarts at page 1 with the new keyword.
			onRefresh();

			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
}
