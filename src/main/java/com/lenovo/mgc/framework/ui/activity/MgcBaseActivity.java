/*
 * Base activity that inflates activity_base and fills its action bar and content frames with
 * fragments supplied by subclasses through setLeActionBar and setLeContent. onResume opens one
 * FragmentTransaction, gathers both adds into it and commits once. The transaction field also
 * serves as a guard: once set it is never reset, so fragments are placed on the first resume only.
 * Fragments supplied after that are not added by this class. Analytics resume and pause calls
 * bracket each visible period.
 */
package com.lenovo.mgc.framework.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.Log;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 封装子类Activity共有的属性和方法
 * 
 */
public class MgcBaseActivity extends RoboFragmentActivity {
	protected static final String TAG_ACTION_BAR = "action_bar";
	protected static final String TAG_CONTENT = "content";

	@InjectView(R.id.actionbar)
	private FrameLayout actionBarLayout;
	@InjectView(R.id.content)
	protected FrameLayout contentLayout;

	/**
	 * Stays non-null after its commit and is never reset, which is what keeps onResume from
	 * running updateFragment a second time.
	 */
	protected FragmentTransaction fragmentTransaction = null;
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
		// True only on the first resume of this instance; later resumes skip fragment placement
		// entirely.
		if (fragmentTransaction == null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			updateFragment();
		}
		MobclickAgent.onResume(MgcBaseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MgcBaseActivity.this);
	}

	private void updateFragment() {
		// Checks by tag, so a fragment the manager restored after the activity was recreated is
		// not added twice.
		if (actionBar != null) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_ACTION_BAR);
			if (f == null) {
				fragmentTransaction.add(R.id.actionbar, actionBar, TAG_ACTION_BAR);
			}
		} else {
			// With no action bar fragment, the bar frame is hidden; setFullScreen(false) can show
			// it again.
			actionBarLayout.setVisibility(View.GONE);
		}

		if (content != null) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
			if (f == null) {
				Log.i("BaseActivity:" + this + "onResume add content");
				fragmentTransaction.add(R.id.content, content, TAG_CONTENT);
			}
		}
		// Commits even when neither add ran, giving an empty transaction; commit schedules the
		// work rather than running it at once.
		fragmentTransaction.commit();
	}

	/**
	 * A null argument is ignored; the bar must be set before the first onResume to be placed.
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
	 * Ignores null; the content must be set before the first onResume, or it is never added here.
	 */
	protected void setLeContent(Fragment content) {
		if (content != null) {
			this.content = content;
		}
	}

	protected Fragment getLeContent() {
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
		// screen shows the bar and sets the content height to WRAP_CONTENT, whatever height the
		// layout first gave it.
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
