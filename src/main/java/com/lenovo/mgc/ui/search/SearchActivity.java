/*
 * Hosts a search screen made of a SearchBar action bar and a SearchFragment content pane, and
 * passes keywords from the bar to that fragment.
 */
package com.lenovo.mgc.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class SearchActivity extends MgcFragmentActivity {


	private SearchFragment content;
	private SearchBar actionBar;
    boolean isapplyv = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = new SearchFragment();
        actionBar = new SearchBar();
		setMgcActionBar(actionBar);
		setMgcContent(content);
	}
    public void search(String kw) {
        // Looks the fragment up by its "content" tag. If none is found, or it is another type, the
        // keyword is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("content");
        if(fragment != null && fragment instanceof SearchFragment){
            content = (SearchFragment) fragment;
            content.setKw(kw);
        }
    }
}
