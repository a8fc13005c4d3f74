/*
 * Adds nothing to ProductCenterAdapter: pages are the given fragments, a null list means no pages,
 * and setFragments rebuilds every page.
 */
package com.lenovo.mgc.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lenovo.mgc.ui.editor.apapter.ProductCenterAdapter;

import java.util.List;

/**
 * 引导页的页面适配器
 */
public class GuidePageAdapter extends ProductCenterAdapter {

	public GuidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
