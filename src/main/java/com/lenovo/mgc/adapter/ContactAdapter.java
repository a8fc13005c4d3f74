/*
 * Binds a list of User objects to rows that show a group letter, avatar, nickname, level icon and
 * unread count, and exposes the groups as sections for fast scrolling. getView reads the shared
 * list, and each row's predecessor, to decide whether to show the group header. getSections scans
 * the same list to rebuild the parallel sections and sectionPositions lists. getPositionForSection
 * reads only what the last getSections call stored, so getSections must run first after any change
 * to the list.
 */
package com.lenovo.mgc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.ui.chat.widget.Sidebar;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UserLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的 adapter。直接使用调用者传入的 list（调用者改动 list 后须 notifyDataSetChanged）。
 * 每个分组（User.getHeader()，空串不算分组）的第一项显示分组字母；有未读数时显示未读数。
 * 分组即 sections，旁边的 Sidebar 由此跳转。
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private int res;
	/**
	 * The same list object the caller passed in, not a copy, so addAll, clear and remove change it
	 * for the caller too.
	 */
	private List<User> users;
	private LayoutInflater layoutInflater;
	private List<String> sections = new ArrayList<String>();
	/**
	 * Parallel to sections: entry i is the position of the first user whose header equals
	 * sections[i], so headers A, A, B give [0, 2].
	 */
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<User> objects, Sidebar sidebar) {
		this.context = context;
		this.res = resource;
		this.users = objects;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the row's views, found once per inflated row and kept in its tag, so recycled rows
	 * skip findViewById.
	 */
	private static class ViewHolder {
		TextView header;
		ImageView avatar;
		TextView name;
		ImageView level;
		TextView unreadMsgNumber;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever users are added or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself, while parent still
			// supplies the layout params.
			convertView = layoutInflater.inflate(res, parent, false);
			holder = new ViewHolder();
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level = (ImageView) convertView.findViewById(R.id.level);
			holder.unreadMsgNumber = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getItem(position);
		String header = user.getHeader();
		// A header shows only at the start of a run: headers A, A, B show it at positions 0 and 2.
		// An empty or null header never shows.
		if (!TextUtils.isEmpty(header)
				&& (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(header);
		} else {
			holder.header.setVisibility(View.GONE);
		}

		holder.name.setText(user.getNick());
		// Reset to the default first because a recycled row may still hold the previous user's
		// avatar. The default stays when the user has no avatar file name.
		holder.avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(user.getAvatarFileName())) {
			String url = MgcContextProxy.getLegcContext(context).getImageUrl(user.getAvatarFileName(), true);
			ImageUtils.displayImage(url, holder.avatar);
		}
		holder.level.setImageResource(UserLevel.getLevelResourceId(user.getLevel()));
		if (user.getUnreadMsgCount() > 0) {
			holder.unreadMsgNumber.setVisibility(View.VISIBLE);
			holder.unreadMsgNumber.setText(String.valueOf(user.getUnreadMsgCount()));
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the row layout.
			holder.unreadMsgNumber.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void addAll(List<User> list) {
		users.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		users.clear();
		notifyDataSetChanged();
	}

	public void remove(User user) {
		// Removes only the first element equal to user; nothing changes if it is absent.
		users.remove(user);
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < users.size(); i++) {
			String header = users.get(i).getHeader();
			// contains keeps only the first occurrence of each header, so a list with headers A,
			// B, A yields sections A, B with positions 0 and 1.
			if (!TextUtils.isEmpty(header) && !sections.contains(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Throws IndexOutOfBoundsException if section is past the end of what the last getSections
		// call stored.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Rebuilds sections from the current list before the lookup. A user with an empty or null
		// header gets -1 from indexOf.
		getSections();
		String header = users.get(position).getHeader();
		return sections.indexOf(header);
	}
}
