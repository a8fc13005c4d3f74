package com.lenovo.mgc.ui.groups;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GroupAnnouncementActivity extends MgcFragmentActivity {
	
	private long groupId = 0;
	private GroupAnnouncementFragment groupAnnouncementFragment;

	boolean isUnreadAnnouncement = false;//是否未读消息公告
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGroupId();
		isUnreadAnnouncement = getIntent().getBooleanExtra(ConstantUtils.IS_UNREAD_ANNOUNCEMENT, false);
		BaseActionBar baseActionBar;
		if(isUnreadAnnouncement){
			baseActionBar = new GroupAnnouncementActionBar();
			closeAnnouncementNotification();
		}else{
			baseActionBar = new BaseActionBar();
		}
		String actionBarTitle = getString(R.string.announcement_title).trim();
		baseActionBar.setActionBarTitle(actionBarTitle);
		setMgcActionBar(baseActionBar);
		groupAnnouncementFragment = new GroupAnnouncementFragment();
		setMgcContent(groupAnnouncementFragment);
	}
	
	public boolean isUnreadAnnouncement() {
		return isUnreadAnnouncement;
	}
	
	/**
	 * closeAnnouncementNotification:(关闭未读公告信息).
	 */ 
	private void closeAnnouncementNotification(){
		//关闭未读公告信息
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getApplicationContext());
		List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByType(2);
		if(barNotifies.size() > 0){
    		//关闭状态栏通知框
    		NotificationManager  notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    		StatusBarNotify statusBarNotify = barNotifies.get(0);
    		notificationManager.cancel(statusBarNotify.getMessageId());
    		//清空数据
    		barNotifyManager.delByType(2);
		}
		String srcStatusbar = getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(this, "manager_notification_click");
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public long getGroupId(){
		if (groupId == 0) {
			Intent intent = getIntent();
			groupId = intent.getLongExtra(ConstantUtils.GROUP_ID_KEY, 0);
		}
		return groupId;
	}
}
