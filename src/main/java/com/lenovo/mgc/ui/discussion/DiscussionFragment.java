/*
 * Lists the chat groups of the current account. Each onResume starts LoadGroupsTask, which fetches
 * the groups from the chat server in doInBackground. Back in onPostExecute, it replaces the
 * contents of the shared groups list, refreshes GroupAdapter and shows or hides the empty tip.
 * GroupAdapter reads that same list for every row, and a tap opens ChatActivity for the tapped
 * group. onActivityCreated must create the adapter before any task result arrives, because
 * onPostExecute notifies it.
 */
package com.lenovo.mgc.ui.discussion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.ui.chat.ChatActivity;
import com.lenovo.mgc.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组列表：当前聊天账号所在的讨论组，每次回到页面时重新读取。点击进入该讨论组的聊天。
 */
public class DiscussionFragment extends BaseFragment {

	private ListView listView;
	private View emptyTip;
	/**
	 * Shared by the task and the adapter. It is only changed in onPostExecute, and always in
	 * place, so the adapter keeps reading the same list object.
	 */
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private GroupAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_discussion, null);
		listView = findViewById(view, R.id.list);
		emptyTip = findViewById(view, R.id.discussion_empty_tip);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The tapped position indexes groups directly, since getItem reads that list. The
				// group id and chatType 2 go to ChatActivity as extras.
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", adapter.getItem(position).getGroupId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again each time the page comes back. If
		// several tasks overlap, the last one to finish sets the list.
		new LoadGroupsTask().execute();
	}

	private class LoadGroupsTask extends MgcAsyncTask<Void, Void, List<EMGroup>> {

		@Override
		protected List<EMGroup> doInBackground(Void... params) {
			try {
				return EMGroupManager.getInstance().getGroupsFromServer();
			} catch (EaseMobException e) {
				LogHelper.e("DiscussionFragment::getGroupsFromServer", e);
				// A server error is treated as no groups, so the old list is replaced by an empty
				// one and the empty tip appears.
				return new ArrayList<EMGroup>();
			}
		}

		@Override
		protected void onPostExecute(List<EMGroup> result) {
			// The task can finish after the fragment is detached, when getString and the views are
			// no longer usable, so the result is dropped.
			if (!isAdded()) {
				return;
			}
			groups.clear();
			groups.addAll(result);
			adapter.notifyDataSetChanged();
			emptyTip.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public EMGroup getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so the same group can get a different id after a reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; both texts are set on every call so no earlier group's
			// data stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mgc_item_discussion, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView members = (TextView) convertView.findViewById(R.id.members);
			EMGroup group = getItem(position);
			name.setText(group.getGroupName());
			// The member count is the size of the member list on the group object returned by
			// getGroupsFromServer, formatted through discussion_member_count.
			members.setText(getString(R.string.discussion_member_count, group.getMembers().size()));
			return convertView;
		}
	}
}
