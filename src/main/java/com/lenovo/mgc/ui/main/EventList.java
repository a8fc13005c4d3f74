/*
 * Abstract base for the main screen's pull-to-refresh event lists. It inflates a shared layout and
 * makes the inherited empty view visible once the activity exists. It also gives subclasses a hint
 * area with follow buttons and texts, which init() hides all at once. Subclasses decide how the
 * current status and the empty state are tracked. The refreshing flag and the MainContent
 * reference are only stored here for subclasses and callers.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;

import roboguice.inject.InjectView;

public abstract class EventList extends McPullToRefreshListContent {
	protected final long zhangzheIserId = 44668L; // 掌者官方用户id
	/**
	 * Written by setRefresh and read by isRefresh; nothing else in this class consults it.
	 */
	protected boolean refreshStatus = false;

	@InjectView(R.id.follow_friends_btn) protected Button vFollowFriendsBtn;
	
	@InjectView(R.id.follow_friends_text) protected TextView followFriendsText;
	
	@InjectView(R.id.follow_product_btn) protected Button followProductBtn;
	
	@InjectView(R.id.follow_product_text) protected TextView followProductText;
	
	@InjectView(R.id.hint_layout) protected View vHintLayout;
		
	
	protected abstract void setCurrentStatus();
	
	public abstract void setShowEmpty(boolean isEmptyState);
	
	public abstract boolean isShowEmpty();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.main_content_pull_to_refresh_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {			
		super.onActivityCreated(savedInstanceState);
		// The empty view starts out visible; subclasses decide when to hide it.
		vEmpty.setVisibility(View.VISIBLE);			
	}
	
	public void setRefresh(boolean refreshing) {
		refreshStatus = refreshing;
	}

	public boolean isRefresh() {
		return refreshStatus;
	}
	
	/**
	 * Hides all five hint views; nothing in this class calls it, so subclasses choose when.
	 */
	protected void init() {
		vFollowFriendsBtn.setVisibility(View.GONE);
		followFriendsText.setVisibility(View.GONE);
		followProductBtn.setVisibility(View.GONE);
		followProductText.setVisibility(View.GONE);
		
		vHintLayout.setVisibility(View.GONE);
	}


	/**
	 * Null until setMainContent is called by the owner.
	 */
	protected MainContent mainContent;

	public void setMainContent(MainContent mainContent) {
		this.mainContent = mainContent;
	}
}
