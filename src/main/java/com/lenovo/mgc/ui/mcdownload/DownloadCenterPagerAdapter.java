/*
 * Supplies three download pages and their titles to a ViewPager. It keeps a reference to each page
 * fragment the pager actually shows, so callers can reach that page through getContent. Positions
 * are wrapped modulo the page count throughout.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lenovo.mgc.R;

/**
 * pager adapter class
 */
public class DownloadCenterPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Page fragments are created with the adapter and replaced by the instances the pager actually uses. Their order must match titles.
	 */
	private DownloadViewPagerContent[] content = { new DownloadContent(),new DownloadInstalledContent() ,new DownloadIgnoreContent()};

	private Context context;

	public DownloadCenterPagerAdapter(FragmentManager fm, Context content) {
		super(fm);
		this.context = content;
	}

	private int[] titles = { R.string.text_update, R.string.text_installed ,R.string.text_ignore};

	/**
	 * Called only when the fragment manager has no fragment for this position yet, and it hands
	 * out the pre-built instance.
	 */
	@Override
	public Fragment getItem(int position) {

		return content[position % content.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment restored by the fragment manager instead of one
		// from getItem. Storing it in the slot keeps getContent pointing at the live page.
		Object item = super.instantiateItem(container, position);
		content[position % content.length] = (DownloadViewPagerContent) item;
		return item;
	}

	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles are indexed the same way as pages, so position 2 gives text_ignore.
		return context.getString(titles[position % titles.length]);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Position 5 maps to slot 2, the ignore page.
	 */
	public DownloadViewPagerContent getContent(int curItem){
		return content[curItem % content.length];
	}
}
