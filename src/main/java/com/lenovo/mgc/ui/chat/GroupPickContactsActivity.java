/*
 * Lists the user's friends with a checkbox and an index sidebar and returns the picked ones.
 * onCreate copies the contacts from the app, drops the two list-entry items, sorts by header
 * letter and binds them. A tap toggles the user in the selected list and redraws so the checkboxes
 * follow. Save packs the selection into two parallel string arrays in the result intent and
 * closes. Back closes without a result.
 */
package com.lenovo.mgc.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.adapter.ContactAdapter;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.ui.chat.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 从好友中选择讨论组成员。确定后以 RESULT_OK 返回 "newmembers"（所选好友的聊天账号名）与
 * "newmemberIds"（对应的用户id），两个数组顺序一致。
 */
public class GroupPickContactsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private List<User> contacts = new ArrayList<User>();
	private List<User> selected = new ArrayList<User>();
	private PickContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		ListView listView = (ListView) findViewByResId(R.id.list);
		Sidebar sidebar = (Sidebar) findViewByResId(R.id.sidebar);
		findViewByResId(R.id.back).setOnClickListener(this);
		findViewByResId(R.id.btn_save).setOnClickListener(this);

		// Keys of this map are account names; only the two entry keys are excluded, every other
		// value is a friend.
		Map<String, User> users = MgcApplication.getInstance().getContactList();
		for (Map.Entry<String, User> entry : users.entrySet()) {
			// 这两项是列表入口，不是好友
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
				contacts.add(entry.getValue());
			}
		}
		// 刚从服务器取来或刚加上的好友还没有分组字母，排在最前
		Collections.sort(contacts, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				String l = lhs.getHeader() == null ? "" : lhs.getHeader();
				String r = rhs.getHeader() == null ? "" : rhs.getHeader();
				return l.compareTo(r);
			}
		});

		sidebar.setListView(listView);
		// With no friends the index bar is hidden, since it would have nothing to jump to.
		if (contacts.size() == 0) {
			sidebar.setVisibility(View.GONE);
		}
		adapter = new PickContactAdapter(contacts, sidebar);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping toggles membership: a user already in selected is removed, otherwise
				// appended; equality is by User.equals.
				User user = adapter.getItem(position);
				if (selected.contains(user)) {
					selected.remove(user);
				} else {
					selected.add(user);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void save() {
		// Saving with nothing picked only shows a toast and keeps the screen open.
		if (selected.size() == 0) {
			Toast.makeText(this, R.string.group_pick_contacts_none, Toast.LENGTH_SHORT).show();
			return;
		}
		// Arrays follow tap order, not list order: picking B then A gives members [B, A] and
		// memberIds in the same order.
		String[] members = new String[selected.size()];
		String[] memberIds = new String[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			members[i] = selected.get(i).getUsername();
			memberIds[i] = selected.get(i).getEid();
		}
		Intent data = new Intent();
		data.putExtra("newmembers", members);
		data.putExtra("newmemberIds", memberIds);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 联系人行外加一个勾选框
	 */
	private class PickContactAdapter extends ContactAdapter {

		public PickContactAdapter(List<User> users, Sidebar sidebar) {
			super(GroupPickContactsActivity.this, R.layout.row_contact_with_checkbox, users, sidebar);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// The base row is built first; the checkbox state is then taken from the selected
			// list, so recycled rows never keep a stale tick.
			checkBox.setChecked(selected.contains(getItem(position)));
			return view;
		}
	}
}
