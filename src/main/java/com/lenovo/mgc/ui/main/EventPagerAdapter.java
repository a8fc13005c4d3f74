/*
 * Fragment pager adapter over a caller-supplied array of EventList pages. Page titles come from
 * three string resources resolved through the stored Context. The page count is the array length.
 */
package com.lenovo.mgc.ui.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lenovo.mgc.R;

public class EventPagerAdapter extends FragmentPagerAdapter {
	private int[] titles = new int[] {R.string.main_index, R.string.product_index, R.string.friends_index};
	private Context context;
	private EventList[] content;

	public EventPagerAdapter(FragmentManager fm, Context context, EventList[] content) {
		super(fm);
		this.context = context;
		this.content = content;
	}

	public EventList getItem(int position) {
		// Wraps the position by modulo: with three pages, position 4 gives 4 % 3 = 1, the second
		// page.
		return content[position % content.length];
	}

	public int getCount() {
		return content.length;
	}

	public CharSequence getPageTitle(int position) {
		// Titles wrap every three positions, so position 3 reuses main_index no matter how many
		// pages exist.
		return context.getString(titles[position % titles.length]);
	}
}
