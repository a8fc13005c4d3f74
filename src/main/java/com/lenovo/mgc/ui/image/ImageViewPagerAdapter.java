/*
 * Pager adapter whose pages are the given ImageViewContent fragments, in list order. getItem
 * returns the listed fragment itself, and the list must not be null because getCount reads its
 * size directly.
 */
package com.lenovo.mgc.ui.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 大图浏览的页面适配器，一页一张图
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<ImageViewContent> contents;

	public ImageViewPagerAdapter(FragmentManager fm, List<ImageViewContent> contents) {
		super(fm);
		this.contents = contents;
	}

	@Override
	public Fragment getItem(int position) {
		return contents.get(position);
	}

	@Override
	public int getCount() {
		return contents.size();
	}
}
