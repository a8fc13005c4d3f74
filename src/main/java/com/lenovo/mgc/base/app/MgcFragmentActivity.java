/*
 * Hosts two fragments in a fixed layout: an optional action bar on top and a content fragment
 * below. Subclasses register them through setMgcActionBar and setMgcContent before the first
 * resume. Each onResume adds any registered fragment that is not yet found by its tag. Without an
 * action bar, its container is hidden. setFullScreen switches between hiding the bar with
 * full-height content and showing the bar with wrap-content height.
 */
package com.lenovo.mgc.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.mgc.R;

public class MgcFragmentActivity extends BaseFragmentActivity {
	
	public static final String TAG_ACTION_BAR = "action_bar";
	public static final String TAG_CONTENT = "content";
	
	/**
	 * Container ids inside mgc_activity_base; the fragments are added into these.
	 */
	private int actionbarIdResId = R.id.mgc_actionbar;
	private int mgcBaseContentResId = R.id.mgc_base_content;
	
	private FrameLayout actionBarLayout;
	protected FrameLayout contentLayout;
	
	private BaseActionBar actionBar;
	private Fragment content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_base);
		
		actionBarLayout = (FrameLayout)findViewByResId(actionbarIdResId);
		contentLayout = (FrameLayout)findViewByResId(mgcBaseContentResId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fragments are attached on each resume, so they must be registered by then, usually in
		// onCreate.
		updateFragment();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void updateFragment(){
		Fragment f = null;
		if (actionBar != null) {
			//fragment未add就绑到当前xml
			f = getSupportFragmentManager().findFragmentByTag(TAG_ACTION_BAR);
			// The tag lookup stops a second resume, or a recreated activity that restored the
			// fragment, from adding a duplicate.
			if (f == null) {
				getSupportFragmentManager().beginTransaction().add(actionbarIdResId, actionBar, TAG_ACTION_BAR).commit();
			}
		} else {
			//无actionbar时
			actionBarLayout.setVisibility(View.GONE);
		}
		if (content != null) {
			//fragment未add就绑到当前xml
			f = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
			if (f == null) {
				// Unlike the action bar, content uses commitAllowingStateLoss, so this commit does
				// not throw if state was already saved.
				getSupportFragmentManager().beginTransaction().add(mgcBaseContentResId, content, TAG_CONTENT).commitAllowingStateLoss();
			}
		}
	}

	protected void setMgcActionBar(BaseActionBar actionBar) {
		// Null is ignored, so a registered fragment cannot be cleared through this setter.
		if (actionBar != null) {
			this.actionBar = actionBar;
		}
	}
	
	public BaseActionBar getMgcActionBar() {
		return this.actionBar;
	}

	protected void setMgcContent(Fragment content) {
		if (content != null) {
			this.content = content;
		}
	}

	public Fragment getMgcContent() {
		return this.content;
	}
	
	/**
	 * Depends on the layouts found in onCreate, so it must be called after onCreate.
	 */
	protected void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			actionBarLayout.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			contentLayout.setLayoutParams(params);
		} else {
			actionBarLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			contentLayout.setLayoutParams(params);
		}
	}
	
}
