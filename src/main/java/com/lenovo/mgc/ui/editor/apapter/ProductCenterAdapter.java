/*
 * FragmentStatePagerAdapter over a list of fragments supplied by the caller. getItem returns the
 * listed fragment itself rather than building a new one, and a null list counts as zero pages.
 */
package com.lenovo.mgc.ui.editor.apapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager of fragments. setFragments replaces all pages: every page is built again from the new
 * list.
 */
public class ProductCenterAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public ProductCenterAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		// Without this call the pager keeps showing pages from the old list, and can ask for
		// positions past the end of a shorter new list.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list is allowed and means no pages, so getItem is never reached then.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// pages are never kept across setFragments
		return POSITION_NONE;
	}
}
