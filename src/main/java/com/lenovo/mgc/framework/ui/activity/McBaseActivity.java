/*
 * Base activity that inflates a shared layout with an action bar frame and a content frame, then
 * places fragments into them. Subclasses supply the fragments through setLeActionBar and
 * setLeContent before onResume runs. On each resume, a fragment is added under its fixed tag only
 * if the fragment manager holds none with that tag, so repeated resumes do not stack copies. With
 * no action bar fragment, the bar frame is hidden. Analytics resume and pause calls bracket each
 * visible period.
 */
package com.lenovo.mgc.framework.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.Log;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class McBaseActivity extends RoboFragmentActivity {
	protected static final String TAG_ACTION_BAR = "action_bar";
	protected static final String TAG_CONTENT = "content";

	/**
	 * Filled by injection from activity_base, so these frames are usable only after setContentView
	 * has run in onCreate.
	 */
	@InjectView(R.id.actionbar)
	private FrameLayout actionBarLayout;
	@InjectView(R.id.content)
	protected FrameLayout contentLayout;

	private LeActionBar actionBar;
	private Fragment content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the tag lookups inside add each fragment at most once.
		updateFragment();
		MobclickAgent.onResume(McBaseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(McBaseActivity.this);
	}

	private void updateFragment() {
		// When no action bar was set, the bar frame is hidden, and only setFullScreen(false) makes
		// it visible again.
		if (actionBar != null) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_ACTION_BAR);
			if (f == null) {
				// Each add commits its own transaction, so the bar and the content go in through
				// separate commits.
				getSupportFragmentManager().beginTransaction().add(R.id.actionbar, actionBar, TAG_ACTION_BAR).commit();
			}
		} else {
			actionBarLayout.setVisibility(View.GONE);
		}

		if (content != null) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
			if (f == null) {
				Log.i("BaseActivity:" + this + "onResume add content");
				getSupportFragmentManager().beginTransaction().add(R.id.content, content, TAG_CONTENT).commit();
			}
		}
	}

	/**
	 * A null argument is ignored, so once a bar is set it cannot be cleared through this method.
	 */
	protected void setLeActionBar(LeActionBar actionBar) {
		if (actionBar != null) {
			this.actionBar = actionBar;
		}
	}

	protected LeActionBar getLeActionBar() {
		return this.actionBar;
	}

	/**
	 * A null argument is ignored; a fragment set after a resume is added only on the next resume.
	 */
	protected void setLeContent(Fragment content) {
		if (content != null) {
			this.content = content;
		}
	}

	public Fragment getLeContent() {
		return this.content;
	}

	/**
	 * 设置全屏
	 * 
	 * @param isFull
	 *            true为全屏,false为非全屏
	 */
	protected void setFullScreen(boolean isFull) {
		// Full screen hides the bar frame and stretches content to MATCH_PARENT. Leaving full
		// screen shows the bar again and sets the content height to WRAP_CONTENT, whatever height
		// the layout first gave it.
		if (isFull) {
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
