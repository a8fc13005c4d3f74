/*
 * Adds nothing to the parent. Fragment list handling, a page count of zero for a null list, and
 * rebuilding every page on setFragments are all inherited.
 */
package com.lenovo.mgc.ui.editor3.apapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The ui.editor.apapter one, under the package its older callers import.
 */
public class ProductCenterAdapter extends com.lenovo.mgc.ui.editor.apapter.ProductCenterAdapter {

	public ProductCenterAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
