/*
 * Supplies two fixed tab pages, group and discovery, to a pager. Both fragments are created once
 * in the constructor and reused. Titles come from string resources through the given context, and
 * positions wrap modulo the array length.
 */
package com.lenovo.mgc.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter{
	
	public static final int MAIN_TAB_GROUP = 0;
    public static final int MAIN_TAB_DISCOVERY = 1;
    
    /**
     * Index order matches MAIN_TAB_GROUP and MAIN_TAB_DISCOVERY and the titles array.
     */
    private Fragment[] content;
    private int[] titles;
    private Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.content = new Fragment[] { 
				new MainFactoryFragmentNew(),
				new MainDiscoverFragment(),
		};
		this.titles = new int[] { R.string.main_tab_group, R.string.main_tab_discovery };
		this.context = context;
		
	}
	
	@Override
	public Fragment getItem(int position) {
		// Wraps the position: with two pages, position 3 returns index 1, the discovery fragment.
		return content[position % content.length];
	}

	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(titles[position % titles.length]);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Fragment getContent(int position){
		return content[position % content.length];
	}

}
