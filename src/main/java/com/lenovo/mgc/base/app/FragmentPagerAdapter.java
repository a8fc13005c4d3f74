/*
 * Abstract pager adapter that only passes the FragmentManager to the support library class it
 * extends.
 */
package com.lenovo.mgc.base.app;

import android.support.v4.app.FragmentManager;

/**
 * The app's pager adapter of fragments: the support library's FragmentPagerAdapter.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
