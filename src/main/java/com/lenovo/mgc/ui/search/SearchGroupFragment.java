/*
 * Lists every group matching one keyword as group cards in a pull-to-refresh list.
 * onActivityCreated builds the HTTP client and an adapter with a single group-card view type,
 * reads the keyword from the activity's "kw" extra and requests page 1. onLoadMore asks for the
 * following pages, and successful replies for the group search endpoint go to the base list.
 */
package com.lenovo.mgc.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: SearchGroupFragment
 * @Description: 查询全部小组精简结果Fragment
 * 
 */
public class SearchGroupFragment extends MgcPullToRefreshListFragment
		implements
			DefaultMgcAsyncHttpClient.ResponseListener,
			CallbackItemListener {

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Replies are added to the list only when their URL matches this path.
	 */
	private String searchUrl = "/legc3/search/group";

	// 请求参数
	private Map<String, String> params = new HashMap<String, String>();
	// 搜索关键字
	private String searchKw;
	// 页码
	private int pageNo;

	// 回调参数

	/**
	 * 点击更多小组
	 */
	public final static int TYPE_MORE_GROUP = 102;
	public final static int TYPE_MORE_USER = 101;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置支持双向拉动
		setMode(PullToRefreshBase.Mode.BOTH);

		// Must be created before onRefresh, which sends through it.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();

		// 小组（单个）
		ViewTypeMapping vGroupMapping = new ViewTypeMapping(0,
				R.layout.search_card_user, GroupCardViewHolder.class);
		// Only PGroup items have a mapping, so this list renders group cards alone.
		viewTypeMappings.put(PGroup.class.getName(), vGroupMapping);

		MgcMultiListAdapter multiListAdapter = new MgcMultiListAdapter(
				getActivity(), viewTypeMappings, this);
		setListAdapter(multiListAdapter);

		// 初始化
		searchKw = getActivity().getIntent().getStringExtra("kw");
		onRefresh();
	}

	/**
	 * Group cards need no action from this fragment, so callbacks are ignored.
	 */
	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// 搜索
		if (searchUrl.equals(url)) {
			updateItems(statusCode, responseData.getData(), requestMode);
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		Log.d("search", "in onFailure");
		// Every failure from this client is shown through the base class as an error resource,
		// whatever its URL.
		onFailure(exception.getErrorResId());
	}

	@Override
	protected void onRefresh() {
		pageNo = 1;

		params.clear();
		params.put("kw", searchKw);
		params.put("pageNo", pageNo + "");
		asyncHttpClient.refresh(searchUrl, minId, maxId, params, false);
	}

	@Override
	protected void onLoadMore() {
		pageNo++;

		params.clear();
		params.put("kw", searchKw);
		params.put("pageNo", pageNo + "");
		// Sends the raised page number together with the base class's minId and maxId.
		asyncHttpClient.loadMore(searchUrl, minId, maxId, params);
	}

	@Override
	protected void onFirstLoad() {
		// Also starts a page-1 request when the base class calls it.
		onRefresh();
	}

	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the keyword saved under "searchKw"; onActivityCreated later sets it again
			// from the intent.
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

}
