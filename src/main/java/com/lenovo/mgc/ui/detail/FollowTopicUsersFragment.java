/*
 * Lists users in a plain ListView with one row type, PUser shown by FollowTopicUserViewHolder, and
 * opens a user's personal detail page on tap. The owner must call setFollowUsers before
 * onActivityCreated, because the list reaches the adapter only there; a null list leaves the
 * adapter empty.
 */
package com.lenovo.mgc.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.ui.detail.items.FollowTopicUserViewHolder;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowTopicUsersFragment extends BaseFragment {
	
	private ListView listView;
	
	private MgcMultiListAdapter adapter;
	
	private List<IData> users;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mgc_fragment_my_groups,null);
		listView = (ListView)findViewById(v, R.id.listView);
		// Rows draw without the default divider.
		listView.setDivider(null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Map<String, ViewTypeMapping> vMaps = new HashMap<String, ViewTypeMapping>(); 
		ViewTypeMapping vMapping1 = new ViewTypeMapping(0, R.layout.mgc_item_follow_topic_user, FollowTopicUserViewHolder.class);
		vMaps.put(PUser.class.getName(), vMapping1);
		// A null callback listener means rows send no item callbacks; taps are handled by the item
		// click listener below.
		adapter = new MgcMultiListAdapter(getActivity(), vMaps, null);
		listView.setAdapter(adapter);
		if(users != null){
			adapter.addAll(users);
		}
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is cast to PUser, the only class mapped to a row view.
				PUser user = (PUser)adapter.getItem(position);
				UIHelper.startPersonalDetailActivity(getActivity(), user.getUserId());
			}
		});
	}

	/**
	 * Stores the list without reading it; it is added to the adapter in onActivityCreated.
	 */
	public void setFollowUsers(List<IData> users) {
		this.users = users;
	}
}
