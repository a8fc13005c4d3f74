/*
 * Binds a list of friends, each row showing a letter header, avatar, nickname, level icon and a
 * checkbox. getView reuses each row's views through a ViewHolder stored in the row's tag, then
 * fillValue fills them. A row shows its header only when it is the first row whose sort letters
 * start with that character. Checkbox changes are sent to the callback as a map from the user id
 * string to the checked flag, while friends already in the group stay checked.
 */
package com.lenovo.mgc.ui.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcBaseAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPickFriendsAdapter extends MgcBaseAdapter<GroupFriendsData> {
	private int layoutResId;
	private LayoutInflater inflater;
	private CallbackItemListener callbackListener;
	
	public GroupPickFriendsAdapter(Context context, ListView list, int layoutResId, List<GroupFriendsData> mDatas,
			CallbackItemListener callbackListener) {
		super(context, list);
		this.layoutResId = layoutResId;
		this.inflater = LayoutInflater.from(context);
		this.callbackListener = callbackListener;
		// Keeps the caller's list itself rather than a copy, so changes to that list show up on
		// the next redraw.
		this.iDatas = mDatas;
	}
	
	private static class ViewHolder {
		RelativeLayout groupPickFriendsRoot;
		ImageView avatar;
		TextView userName;
		ImageView level;
		CheckBox checkBox;
		TextView catalog;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return iDatas == null ? 0 : iDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing; getView reads the list directly
		// and relies on being asked only for positions below getCount.
		return iDatas != null && iDatas.size() > position ? iDatas.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(layoutResId, parent, false);
		}
		// A recycled row already carries its holder in the tag, so the lookups below run once per
		// inflated row.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.groupPickFriendsRoot = (RelativeLayout) findViewById(convertView, R.id.group_pick_friends_root);
			viewHolder.avatar = (ImageView) findViewById(convertView, R.id.avatar);
			viewHolder.userName = (TextView) findViewById(convertView, R.id.user_name);
			viewHolder.level = (ImageView) findViewById(convertView, R.id.level);
			viewHolder.checkBox = (CheckBox) findViewById(convertView, R.id.checkbox);
			viewHolder.catalog = (TextView) findViewById(convertView, R.id.catalog);
			convertView.setTag(viewHolder);
		}
		GroupFriendsData mContent = (GroupFriendsData) iDatas.get(position);
		int section = getSectionForPosition(position);
		// For sort letters "A", "A", "B", positions 0 and 2 are the first rows of their sections
		// and show a header, while position 1 does not.
		boolean isSection = position == getPositionForSection(section);
		fillValue(viewHolder, mContent, isSection,position);
		return convertView;
	}
	
	private void fillValue(ViewHolder viewHolder, final GroupFriendsData groupFriendsData, boolean isSection, final int position) {
		
		if (isSection) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(groupFriendsData.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.userName.setText(groupFriendsData.getNickname());
		if (groupFriendsData.getAvatar() != null) {
			String url = MgcContextProxy.getLegcContext(context).getImageUrl(groupFriendsData.getAvatar().getFileName(), false);
			ImageUtils.displayImage(url, viewHolder.avatar);
		} else {
			viewHolder.avatar.setImageDrawable(null);
		}
		
		int levelIcon = UserLevel.getLevelResourceId(groupFriendsData.getLevel());
		if (levelIcon != -1) {
			viewHolder.level.setImageResource(levelIcon);
		}
		
		final CheckBox checkBox = viewHolder.checkBox;
		// Clears the recycled row's old listener first, so the setChecked calls below do not
		// report the previous row's user to the callback.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		// The initial state is checked if the friend has already joined or was selected earlier;
		// this adapter never writes selectStatus, so a redrawn row relies on the callback's owner
		// keeping it up to date.
		if (groupFriendsData.isJoinGroup()) {
			checkBox.setChecked(true);
		}else{
			if (groupFriendsData.isSelectStatus()) {
				checkBox.setChecked(true);
			}
		}
		
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// members already in the group stay checked
				if (groupFriendsData.isJoinGroup()) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(isChecked);
					if (callbackListener != null) {
						Map<String , Object> params = new HashMap<String , Object>();
						// The key is the user id turned into a string, and the value is the new
						// checked state, so the receiver can tell which friend changed.
						params.put(groupFriendsData.getUserId() + "", isChecked);
						callbackListener.onCallBackItem(position, null, params);
					}
				}
			}
		});
		
	}
	
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, used as the section number; an
		// empty sort string throws.
		return iDatas.get(position).getSortLetters().charAt(0);
	}
	
	public int getPositionForSection(int section) {
		// A linear scan that upper-cases the first letter of each row and returns the first match,
		// or -1 if no row starts with that section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = iDatas.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> T findViewById(View view, int resId) {
		return (T) view.findViewById(resId);
	}
	
}
