/*
 * Shows an award activity on two swipeable pages: page 0 holds the activity body fragment and page
 * 1 its topic list, with two bottom layouts that switch between them. Publishing opens the editor
 * with request code 404, and its result sets a refresh flag. onResume then reloads the topic page
 * and raises the shown topic count. The activity object is taken from the page-0 fragment and
 * cached, and both publishing and count updates use it. On creation the screen also cancels the
 * matching status-bar notification, and on first window focus it shows the action-bar menu once,
 * recording that in shared preferences.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewPager activityViewPage;

	private View topicEditorLayout;

	private View publishTopic;

	private View msgCountLayout;

	private View mainBodyLayout;

	private TextView topicCount;

	private AwardDetailPagerAdapter activityDetailPagerAdapter;

	/**
	 * Cache filled by getPActivity; it stays null, and is re-queried on every call, until the
	 * page-0 fragment returns a non-null value.
	 */
	private PActivity pActivityTemp;

	/**
	 * Loaded from preferences with default true, so the first launch shows the action-bar menu
	 * once.
	 */
	private boolean isShowBarRankMenu = false;

	/**
	 * Last selected page; onResume shows the success toast only when this is 0.
	 */
	private int pagePosition = 0;

	/**
	 * Set from the editor's result and cleared at the end of onResume, so one result causes
	 * exactly one refresh.
	 */
	private boolean refresh = false;

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_award_activity_detail);
		activityViewPage = (ViewPager) findViewByResId(R.id.activity_view_page);
		topicEditorLayout = findViewById(R.id.topic_editor_layout);
		publishTopic = findViewById(R.id.publish_topic);
		msgCountLayout = findViewById(R.id.msg_count_layout);
		topicCount = (TextView) findViewByResId(R.id.topic_count);
		mainBodyLayout = findViewById(R.id.main_body_layout);
		publishTopic.setOnClickListener(this);
		msgCountLayout.setOnClickListener(this);
		mainBodyLayout.setOnClickListener(this);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this,null);
		// 设置Fragment
		AwardDetailActionBar actionBar = new AwardDetailActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.activity_detail));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		// The "action_bar" tag is how onWindowFocusChanged finds this fragment again.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.mgc_actionbar, actionBar, "action_bar").commit();
		activityDetailPagerAdapter = new AwardDetailPagerAdapter(
				getSupportFragmentManager());
		activityViewPage.setAdapter(activityDetailPagerAdapter);
		activityViewPage.setCurrentItem(0);
		// Keeps the bottom toggles in step with swipes as well as with clicks.
		activityViewPage
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						pagePosition = position;
						changePage(position);
					}

					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					public void onPageScrollStateChanged(int state) {
					}
				});
		closeActivityNotification();
		isShowBarRankMenu = AppConfig.getSharedPreferences(this).getBoolean(
				"isShowBarRankMenu", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// When returning from the editor, onActivityResult runs before onResume, so the flag
			// it sets is seen here.
			if (refresh) {
				if (pagePosition == 0) {
					UIHelper.toastMessage(this, R.string.publish_success);
				}
				refreshTopic();
				PActivity pActivity = getPActivity();
				if (pActivity != null) {
					// The count is bumped locally rather than refetched, e.g. 5 becomes 6.
					pActivity.setTopicCount(pActivity.getTopicCount() + 1);
					if (topicCount != null) {
						topicCount.setText(pActivity.getTopicCount() + "");
					}
				}
			}
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
		}
		// Reset outside the try, so an exception still does not cause a second refresh later.
		refresh = false;
	}

	private void refreshTopic() {
		// Index 1 must be the topic fragment for this cast to hold.
		AwardDetailTopicFragment awardDetailTopicFragment = (AwardDetailTopicFragment) activityDetailPagerAdapter.getItem(1);
	    awardDetailTopicFragment.onRefresh();
	}
	
	/**
	 * Sets an absolute count, unlike onResume, which adds one.
	 */
	public void updatetopicCount(long count) {
    	PActivity pActivity = getPActivity();
    	if(pActivity != null) {
    		pActivity.setTopicCount(count);
    	}
    	if(topicCount != null) {
    		topicCount.setText(count+"");
    	}
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 404:
			if (data != null) {
				refresh = data.getBooleanExtra("mainref", false);
				boolean isNewUserTaskFinish = data.getBooleanExtra(
						ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
				TLoginInfo loginInfo = MgcContextProxy.getLegcContext(
						MgcApplication.getInstance()).getLoginInfo();
				int taskStatus = loginInfo.getTaskStatus();
				// The mask needs the lowest three bits all set, e.g. status 15 passes and 6 fails.
				if (isNewUserTaskFinish && (taskStatus & 7) == 7) {
					new NewUserTaskFinishedDialog(this).show();
					Map<String, String> params = new HashMap<String, String>();
					asyncHttpClient.get("/hunter/profile/getTaskStatus",
							params, false);
				}
			}

			break;
		}

	}

	/**
	 * Does not call super, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 关闭状态栏消息
	 */
	private void closeActivityNotification() {
		StatusBarNotifyManager statusBarNotifyManager = StatusBarNotifyManager
				.getInstance(getApplicationContext());
		// Without the extra, refId is 0.
		long refId = getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		List<StatusBarNotify> statusBarNotifies = statusBarNotifyManager
				.findStatusBarNotifyByParams(9, refId);
		// Only the first matching record's notification is cancelled, then all stored records for
		// this refId are deleted.
		if (statusBarNotifies.size() > 0) {
			StatusBarNotify statusBarNotify = statusBarNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			statusBarNotifyManager.delByParams(refId, 9);
		}
		String srcStatusbar = getIntent().getStringExtra(
				ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		// The analytics event is sent only when the intent carries the status-bar extra.
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(this, "manager_notification_click");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is cleared and persisted before the menu is shown, so later focus changes skip
		// this block.
		if (isShowBarRankMenu) {
			isShowBarRankMenu = false;
			SharedPreferences sp = AppConfig.getSharedPreferences(this);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("isShowBarRankMenu", isShowBarRankMenu);
			ed.commit();
			AwardDetailActionBar awardDetailFragment = (AwardDetailActionBar) getSupportFragmentManager()
					.findFragmentByTag("action_bar");
			awardDetailFragment.showMenu();
		}
	}

	public PActivity getPActivity() {
		if (pActivityTemp == null) {
			// Page 0 of the adapter must be the AwardDetailFragment for this cast to hold.
			AwardDetailFragment awardDetailFragment = (AwardDetailFragment) activityDetailPagerAdapter
					.getItem(0);
			this.pActivityTemp = awardDetailFragment.getpActivity();
		}
		return pActivityTemp;
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		switch (key) {
		case R.id.publish_topic:
			PActivity pActivity = getPActivity();
			if (pActivity != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group",
						DataHelper.toJson(pActivity.getpGroup()));
				params.put("activity_id", pActivity.getId() + "");
				// Request code 404 matches the case handled in onActivityResult.
				UIHelper.startEditorActivity(this, params, 404);
			}
			break;
		case R.id.msg_count_layout:
			// Selecting a page fires onPageSelected, which updates pagePosition and the toggles.
			activityViewPage.setCurrentItem(1);
			break;
		case R.id.main_body_layout:
			activityViewPage.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the toggle that leads to the other page: on page 0 the topic-count layout, on page 1
	 * the body layout.
	 */
	private void changePage(int item) {
		if (item == 0) {
			mainBodyLayout.setVisibility(View.GONE);
			msgCountLayout.setVisibility(View.VISIBLE);
		} else {
			msgCountLayout.setVisibility(View.GONE);
			mainBodyLayout.setVisibility(View.VISIBLE);
		}
	}

}
