/*
 * Shows a pull-to-refresh list of PUserFollowInfo entries for one group, fetched from a path built
 * from the hosting GroupMemberActivity's type and group id. onActivityCreated builds that path and
 * the list adapter. onFirstLoad simply runs onRefresh, and both onRefresh and onLoadMore send the
 * logged-in user id along with the inherited minId and maxId paging bounds. Replies come back
 * through onSuccess and onFailure, which hand them to the base class's updateItems and onFailure.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.groups.items.GroupMemberViewHolder;

import java.util.HashMap;
import java.util.Map;

public class GroupMemberFragment extends MgcPullToRefreshListFragment implements
		DefaultMgcAsyncHttpClient.ResponseListener {
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private String url = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		// The cast requires the fragment to be hosted by GroupMemberActivity; any other host
		// throws ClassCastException here. For example, type 1 and group 42 give
		// "/legc3/producttimeline/getProductfollow/1/42".
		GroupMemberActivity groupMemberActivity = (GroupMemberActivity) getActivity();
		long groupId = groupMemberActivity.getGroupId();
		int type = groupMemberActivity.getType();
		url = "/legc3/producttimeline/getProductfollow/" + type + "/" + groupId;

		// BOTH lets the user pull from the start and from the end of the list.
		setMode(PullToRefreshBase.Mode.BOTH);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_group_member, GroupMemberViewHolder.class);

		// The adapter is keyed by item class name, and this single entry maps PUserFollowInfo to
		// the member row layout and GroupMemberViewHolder.
		viewTypeMappings.put(PUserFollowInfo.class.getName(), vMapping);

		MgcMultiListAdapter multiListAdapter = new MgcMultiListAdapter(
				getActivity(), viewTypeMappings, null);
		setListAdapter(multiListAdapter);
	}

	@Override
	protected void onRefresh() {
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns the numeric login user id into a string parameter.
		map.put("userId", MgcContextProxy.getLegcContext(getActivity())
				.getLoginUserId()
				+ "");
		asyncHttpClient.refresh(url, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MgcContextProxy.getLegcContext(getActivity())
				.getLoginUserId()
				+ "");
		asyncHttpClient.loadMore(url, minId, maxId, map);

	}

	@Override
	protected void onFirstLoad() {
		// The first load sends exactly the same request as a pull-to-refresh.
		onRefresh();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// requestMode is passed on so updateItems can tell which kind of request produced the
		// data.
		updateItems(statusCode, responseData.getData(), requestMode);
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Only the exception's error string resource reaches the base class; errorCode and url are
		// not used.
		onFailure(exception.getErrorResId());
	}

}
