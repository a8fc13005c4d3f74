/*
 * Feeds the @ list: each row is bound through an AtMsgHoldView, and the row shows its letter title
 * only when it is the first row with that letter. The list is held by reference, so callers must
 * keep it sorted, for example with PinyinComparator, for the titles to fall at group starts.
 */
package com.lenovo.mgc.ui.atmsg;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.atmsg.items.AtMsgHoldView;

import java.util.List;

/**
 * @某人列表的适配器：每个首字母的第一行显示字母标题
 */
public class SortAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private List<SortModel> list;

	public SortAdapter(FragmentActivity activity, List<SortModel> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Replaces the held list outright and redraws every visible row.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateListView.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AtMsgHoldView holdView;
		// A new row inflates the layout and keeps its holder in the view tag; a recycled row
		// reuses that holder instead of inflating again.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.atmsg_sort_item, null);
			holdView = new AtMsgHoldView(activity);
			holdView.onCreate(convertView);
			holdView.setContext(activity);
			convertView.setTag(holdView);
		} else {
			holdView = (AtMsgHoldView) convertView.getTag();
		}
		SortModel model = list.get(position);
		// The title flag is true only at the first index of the row's letter; with letters A, A,
		// B, rows 0 and 2 show a title and row 1 does not.
		holdView.fillValue(model, position == getPositionForSection(model.getSortLetters().charAt(0)));
		return convertView;
	}

	/**
	 * 该首字母第一次出现的位置，没有时为-1
	 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so the first match wins and an absent letter costs a full
		// pass.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
