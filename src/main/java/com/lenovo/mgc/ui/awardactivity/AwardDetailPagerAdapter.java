/*
 * Serves two fragments, created once with the adapter, by position: 0 is AwardDetailFragment and 1
 * is AwardDetailTopicFragment. getCount is the array length, so any other position throws.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 活动详情的两页：活动介绍和活动话题
 */
public class AwardDetailPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments = { new AwardDetailFragment(), new AwardDetailTopicFragment() };

	public AwardDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
