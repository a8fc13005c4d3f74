/*
 * Builds a BaseActionBar with a working back button, the related-users title and the main logo. It
 * then installs a SearchUserFragment as content and keeps a reference to it in content.
 */
package com.lenovo.mgc.ui.search;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 搜索结果中“更多用户”的页面，关键字由 "kw" 传入。
 */
public class SearchUserActivity extends MgcFragmentActivity {

	private SearchUserFragment content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.correlation_user));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		// SearchUserFragment 从本页面 intent 的 "kw" 取关键字
		content = new SearchUserFragment();
		setMgcContent(content);
	}

}
