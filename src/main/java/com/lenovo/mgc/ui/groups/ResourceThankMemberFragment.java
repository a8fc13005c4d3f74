/*
 * Shows a fixed list of users passed in as JSON, with pull-to-refresh turned off and no network
 * requests. onActivityCreated builds the adapter that maps PUser rows to the group member layout.
 * onFirstLoad decodes the list from the hosting activity's intent and passes it to updateItems.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.groups.items.ResourceThankMemberViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceThankMemberFragment extends MgcPullToRefreshListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// DISABLED turns off both pull directions, so the list shown at first load is the only
		// content.
		setMode(PullToRefreshBase.Mode.DISABLED);

		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_group_member, ResourceThankMemberViewHolder.class);

		viewTypeMappings.put(PUser.class.getName(), vMapping);

		MgcMultiListAdapter multiListAdapter = new MgcMultiListAdapter(
				getActivity(), viewTypeMappings, null);
		setListAdapter(multiListAdapter);
	}

	@Override
	protected void onRefresh() {
		
	}

	@Override
	protected void onLoadMore() {
		
	}

	@Override
	protected void onFirstLoad() {
		// The JSON string arrives under CALLITEMPARAMKEY_1 in the activity's intent.
		Intent intent=getActivity().getIntent();
		String jsonStr = intent.getStringExtra(ConstantUtils.CALLITEMPARAMKEY_1);
		List<IData> lists = new ArrayList<IData>();
		try {
			// If decoding throws, lists stays the empty list created above, and updateItems
			// receives no items.
			lists = DataHelper.fromDataList(jsonStr);
		} catch (DataDeserializeException e) {
		}
		// Status 200 and RequestMode.OTHER make the local data look like a successful response to
		// updateItems.
		updateItems(200, lists, DefaultMgcAsyncHttpClient.RequestMode.OTHER);
	}

}
