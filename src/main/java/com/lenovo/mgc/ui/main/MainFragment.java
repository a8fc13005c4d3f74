package com.lenovo.mgc.ui.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.chat.PChatGroup;
import com.lenovo.legc.protocolv4.home.PIndexAllMsg;
import com.lenovo.legc.protocolv4.home.PResourceMessage;
import com.lenovo.legc.protocolv4.push.PushUserLevelUp;
import com.lenovo.legc.protocolv4.user.PFriendChange;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.framework.controller.push.PushHelper;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.legcdb.ResultListener;
import com.lenovo.mgc.ui.chat.ChatActivity;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.notification.NotificationActivity;
import com.lenovo.mgc.ui.personal.LevelUpDialog;
import com.lenovo.mgc.ui.search.SearchActivity;
import com.lenovo.mgc.ui.versionpublish.VersionPublishActivity;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main tabbed screen. It turns cached message prompts into red dots, listens for pushes while
 * resumed, polls the index message summary once per activity creation, and turns the member-pick
 * result into a direct chat or a new chat group.
 */
public class MainFragment extends BaseFragment implements PushHelper.ClientPushListener,
		DefaultMgcAsyncHttpClient.ResponseListener, View.OnClickListener {
	private ViewPager viewPager;
	private ImageView downloadIv;
	private View downloadDot, myNotificationDot;
	private ImageView myAvatar;
	private ImageView searchButton;
	private ImageView editorButton;
	private ImageView level;
	private TabPageIndicator tabPageIndicator;
	private ImageView myNotificationIv;
	private MainPagerAdapter mainPagerAdapter;
	private View myAvatarDot;
	/**
	 * These flags are static, so they are shared by every instance and outlive it. Each holds only
	 * 0 or 1, and the avatar dot shows if any of them is 1.
	 */
	private static volatile int avatarDotNumQuestion = 0;
	private static volatile int avatarDotNumFriend = 0;
	private static volatile int avatarDotNumFollow = 0;
	private int currentTabIndex = 0;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private String msgPromptUrl = "/hunter/index/getIndexAllMsg";
	private MgcApplication mgcApplication;
	private LoginManager loginManager;
	private NewMessageBroadcastReceiver msgReceiver;
	private ProgressDialog progressDialog;
	private String userId;
	private String createChatGroupUrl = "/hunter/chat/createChatGroup";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mgc_fragment_main, null);
		downloadDot = findViewById(rootView, R.id.download_dot);
		downloadIv = (ImageView) findViewById(rootView, R.id.download_iv);
		myNotificationIv = (ImageView) findViewById(rootView,
				R.id.my_notification_iv);
		myNotificationDot = findViewById(rootView, R.id.my_notification_dot);
		level = (ImageView) findViewById(rootView, R.id.level);
		tabPageIndicator = (TabPageIndicator) findViewById(rootView,
				R.id.tab_Page_indicator);
		viewPager = (ViewPager) findViewById(rootView, R.id.view_pager);
		editorButton = (ImageView) findViewById(rootView, R.id.editor_button);
		searchButton = (ImageView) findViewById(rootView, R.id.iv_search);

		myAvatar = (ImageView) findViewById(rootView, R.id.my_avatar);
		myAvatarDot = (View) findViewById(rootView, R.id.my_avatar_dot);

		myAvatar.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		editorButton.setOnClickListener(this);
		myNotificationIv.setOnClickListener(this);
		downloadIv.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		PushHelper.getInstance(getMgcApplication()).removeListener(
				MainFragment.class.getName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resets the static flags so values left by an earlier instance do not light the avatar
		// dot.
		avatarDotNumQuestion = 0;
		avatarDotNumFriend = 0;
		avatarDotNumFollow = 0;
		progressDialog = new ProgressDialog(getActivity());
		userId = MgcContextProxy.getLegcContext(getActivity())
				.getLoginUserId()
				+ "";

		mgcApplication = MgcApplication.getInstance();
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

		mainPagerAdapter = new MainPagerAdapter(getFragmentManager(),
				getActivity());
		viewPager.setAdapter(mainPagerAdapter);
		tabPageIndicator.setViewPager(viewPager);
		loginManager = new LoginManager(getActivity().getApplicationContext());
		TLoginInfo tLoginInfo = loginManager.getLoginInfo();
		// A new login opens tab 1 once; clearing the flag makes every later start open tab 0.
		if (tLoginInfo.isNew()) {
			tabPageIndicator.setCurrentItem(1);
			loginManager.setIsNew(false);
		} else {
			tabPageIndicator.setCurrentItem(0);
		}
		TabPageIndicatorListener tabListener = new TabPageIndicatorListener();
		tabPageIndicator.setOnPageChangeListener(tabListener);
		tabPageIndicator.setOnTabReselectedListener(tabListener);
		// The reply is handled in onSuccess, which matches it by comparing the URL with
		// msgPromptUrl.
		initMsgData();
		initChat();

		final String imgUrl = MgcContextProxy.getLegcContext(getActivity())
				.getImageUrl(tLoginInfo.getAvatarFilename(), false);
		ImageUtils.displayImage(imgUrl, myAvatar);
		int drawableId = UserLevel.getLevelResourceId(tLoginInfo.getLevel());
		// A level with no drawable (-1) leaves the current badge image in place.
		if (drawableId != -1) {
			level.setImageResource(drawableId);
		}

	}

	private void initMsgData() {
		Map<String, String> cparams = new HashMap<String, String>();
		String sessionid = MgcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		cparams.put("mSessionId", sessionid);
		asyncHttpClient.get(msgPromptUrl, cparams, false);
	}

	/**
	 * Prompt type 1 drives the download dot. Type 3 is checked before type 2, and either one shows
	 * the notification dot.
	 */
	private synchronized void showRedDot() {
		PushMessage pushMsg = mgcApplication.getMsgPrompt(1);
		int dotVisibility = View.GONE;
		if (pushMsg != null && pushMsg.isMsgNum()) {
			dotVisibility = View.VISIBLE;
		}
		downloadDot.setVisibility(dotVisibility);
		PushMessage myNotifyMsg = mgcApplication.getMsgPrompt(3);
		if (myNotifyMsg != null && myNotifyMsg.isMsgNum()) {
			myNotificationDot.setVisibility(View.VISIBLE);
		} else {
			PushMessage sysNotifyMsg = mgcApplication.getMsgPrompt(2);
			if (sysNotifyMsg != null && sysNotifyMsg.isMsgNum()) {
				myNotificationDot.setVisibility(View.VISIBLE);
			} else {
				myNotificationDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dots inside page 1 are only set while that page has a view. The tab title dot is only
	 * drawn while tab 0 is showing. Types 5 and 6 can each call refreshDiscover, so it may run
	 * twice.
	 */
	private void showTitleRedDot() {
		View view = mainPagerAdapter.getContent(1).getView();
		if (view != null) {
			PushMessage recruitMsg = mgcApplication.getMsgPrompt(5);
			if (recruitMsg != null && recruitMsg.getMsgNum() > 0) {
				ImageView recruitDot = (ImageView) view
						.findViewById(R.id.new_recruit_dot);
				if (recruitDot != null) {
					recruitDot.setVisibility(View.VISIBLE);
					refreshDiscover(1);
				}
			}
			PushMessage activityMsg = mgcApplication.getMsgPrompt(6);
			if (activityMsg != null && activityMsg.getMsgNum() > 0) {
				ImageView activityDot = (ImageView) view
						.findViewById(R.id.new_activity_dot);
				if (activityDot != null) {
					activityDot.setVisibility(View.VISIBLE);
					refreshDiscover(1);
				}
			}
		}
		boolean visible = false;
		PushMessage recruitMsg = mgcApplication.getMsgPrompt(5);
		if (recruitMsg != null && recruitMsg.isMsgNum()) {
			visible = true;
		} else {
			PushMessage activityMsg = mgcApplication.getMsgPrompt(6);
			if (activityMsg != null && activityMsg.isMsgNum()) {
				visible = true;
			}
		}
		if (visible) {
			if (currentTabIndex == 0) {
				fillTitle(1, true);
			}
		}
	}

	/**
	 * Any failure finding the menu fragment leaves the flag false, which hides the question part
	 * of the avatar dot.
	 */
	private void showMyQuestion() {
		boolean showFlag = false;
		try {
			Fragment fragment = getActivity().getSupportFragmentManager()
					.findFragmentByTag("menu");
			if (fragment != null && fragment instanceof MainMenuFragment) {
				MainMenuFragment menuFragment = (MainMenuFragment) fragment;
				showFlag = menuFragment.showMyTopicDot();
			}
		} catch (Exception e) {
		}
		if (showFlag) {
			avatarDotNumQuestion = 1;
		} else {
			avatarDotNumQuestion = 0;
		}
		showAvatarDot();
	}

	private void showMyFollow() {
		boolean showFlag = false;
		try {
			Fragment fragment = getActivity().getSupportFragmentManager()
					.findFragmentByTag("menu");
			if (fragment != null && fragment instanceof MainMenuFragment) {
				MainMenuFragment menuFragment = (MainMenuFragment) fragment;
				showFlag = menuFragment.showMyFollowDot();
			}
		} catch (Exception e) {
		}

		if (showFlag) {
			avatarDotNumFollow = 1;
		} else {
			avatarDotNumFollow = 0;
		}
		showAvatarDot();
	}

	private void showAvatarDot() {
		if (avatarDotNumFriend == 1 || avatarDotNumQuestion == 1
				|| avatarDotNumFollow == 1) {
			myAvatarDot.setVisibility(View.VISIBLE);
		} else {
			myAvatarDot.setVisibility(View.GONE);
		}
	}

	
	/**
	 * getResources needs the fragment to be attached, so a detached fragment returns early.
	 */
	private void fillTitle(int position,boolean isLogoDot){
		if(!isAdded()){
			return;
		}
		TextView v = (TextView) tabPageIndicator
				.getTitleView(position);
		CharSequence title = mainPagerAdapter.getPageTitle(position);
		if (isLogoDot) {
			Drawable d = getResources().getDrawable(
					R.drawable.icon_user_dot);
			d.setBounds(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight());
			// The ImageSpan hides this one added character and draws the dot in its place. For the
			// title "Discover" (length 8), the span covers 8 to 9.
			String dot = "s";
			SpannableString sp = new SpannableString(
					title + dot); 
			
			ImageSpan imgSpan = new ImageSpan(d,
					ImageSpan.ALIGN_BASELINE);
			sp.setSpan(imgSpan, title.length(),
					title.length() + dot.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			v.setText(sp);
		} else {
			v.setText(title);
		}

	}
	
	/**
	 * Type 9 with a count above 0 and PushUserLevelUp data stores the new level, updates the badge
	 * and opens LevelUpDialog. Anything else only redraws the badge from the stored level.
	 */
	public void showLevelUpDialog(){

		PushMessage levelMsg = mgcApplication.getMsgPrompt(9);
		TLoginInfo tLoginInfo = loginManager.getLoginInfo();
		if (levelMsg != null && levelMsg.getMsgNum() > 0) {
			IData iData = levelMsg.getiData();
			if (iData != null && iData instanceof PushUserLevelUp) {
				tLoginInfo.setLevel(((PushUserLevelUp) iData).getLevel());
				loginManager.updateLoginInfo(tLoginInfo);
				int drawbleId = UserLevel.getLevelResourceId(tLoginInfo
						.getLevel());
				if (drawbleId != -1) {
					level.setImageResource(drawbleId);
				}
				Intent intent = new Intent(getActivity(), LevelUpDialog.class);
				intent.putExtra("level", tLoginInfo.getLevel());
				startActivity(intent);
			}

		} else {
			int drawbleId = UserLevel.getLevelResourceId(tLoginInfo.getLevel());
			if (drawbleId != -1) {
				level.setImageResource(drawbleId);
			}
		}
	
	}

	/**
	 * The listener is registered here and removed in onPause under the same class-name key, so
	 * pushes arrive only while the fragment is resumed. Every dot is then rebuilt from cached
	 * prompts to cover pushes that arrived in between.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PushHelper.getInstance(getMgcApplication()).setListener(
				MainFragment.class.getName(), this);
		checkFriendsChange();
		showRedDot();
		showTitleRedDot();
		showMyQuestion();
		showMyFollow();
		showLevelUpDialog();
	}

	/**
	 * Only tab 1 is refreshed, and only once its fragment is added. Editor button visibility
	 * follows currentTabIndex, not the index argument.
	 */
	private void refreshDiscover(int index) {
		if (index == 1) {
			Fragment f = mainPagerAdapter.getItem(index);
			if (f instanceof MainDiscoverFragment && f.isAdded()) {
				((MainDiscoverFragment) f).refresh();
			}
		}
		if (currentTabIndex == 0) {
			editorButton.setVisibility(View.VISIBLE);
		} else {
			editorButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires the host to be MainMenuActivity. A full-screen swipe opens the sliding menu only on
	 * tab 0; on other tabs touch never opens it.
	 */
	private void changeMenuStatus(int index) {
		MainMenuActivity activity = (MainMenuActivity) getActivity();
		SlidingMenu slidingMenu = activity.getSlidingMenu();
		if (index == 0) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	/**
	 * Selecting and reselecting a tab do the same thing; both clear the dot from the tab 1 title.
	 */
	private class TabPageIndicatorListener implements
			TabPageIndicator.OnTabReselectedListener, ViewPager.OnPageChangeListener {
		@Override
		public void onTabReselected(int index) {
			currentTabIndex = index;

			changeMenuStatus(index);
			refreshDiscover(index);
			fillTitle(1, false);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			currentTabIndex = index;
			changeMenuStatus(index);
			refreshDiscover(index);
			fillTitle(1, false);
		}

	}

	private void checkFriendsChange() {
		Map<String, String> params = new HashMap<String, String>();
		LegcDB.getInstance().findFriendsChangeAsync(params,
				new ResultListener<List<PFriendChange>>() {
					@Override
					public void onResultsSucceded(List<PFriendChange> result) {
					}

					@Override
					public void onResultsFail() {

					}
				}, getActivity());
	}

	private void initChat() {
		try {
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(1);
			getActivity().registerReceiver(msgReceiver, intentFilter);
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {

		}

	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
		}

	}

	@Override
	public void onDestroyView() {
		try {
			// The receiver is only unregistered if one was created. A failure while unregistering
			// is ignored.
			if (msgReceiver != null) {
				getActivity().unregisterReceiver(msgReceiver);
			}
		} catch (Exception e) {
		}
		mgcApplication.cleanAll();

		super.onDestroyView();
	}

	/**
	 * Push types map to the same prompt types the show methods read. Unknown types are ignored.
	 */
	@Override
	public void onReceiver(PushMessage message) {
		if (message == null) {
			return;
		}
		switch (message.getType()) {
		case 1:
		case 3:
			showRedDot();
			break;
		case 5:
		case 6:
			showTitleRedDot();
			break;
		case 7:
			showMyQuestion();
			break;
		case 8:
			showMyFollow();
			break;
		case 9:
			showLevelUpDialog();
			break;
		default:

			break;
		}

	}

	/**
	 * Builds a prompt of the given type and hands it to setMsgPrompt; the second overload also
	 * attaches data.
	 */
	private void setMsg(int type, long lastTime, long msgNum) {
		PushMessage pMessage = new PushMessage();
		pMessage.setType(type);
		pMessage.setLastTime(lastTime);
		pMessage.setMsgNum(msgNum);
		mgcApplication.setMsgPrompt(pMessage);
	}

	private void setMsg(int type, long lastTime, long msgNum, IData iData) {
		PushMessage pMessage = new PushMessage();
		pMessage.setType(type);
		pMessage.setiData(iData);
		pMessage.setLastTime(lastTime);
		pMessage.setMsgNum(msgNum);
		mgcApplication.setMsgPrompt(pMessage);
	}

	@Override
	public void onSuccess(int statusCode, final PDataResponse responseData,
			final String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Only the index summary reply is handled here; the reply to the chat-group POST is
		// ignored.
		if (msgPromptUrl.equals(url)) {
			final List<IData> datas = responseData.getData();
			// This Handler binds to the Looper of the thread running onSuccess, so the dot updates
			// run there once the worker has finished.
			final Handler showRedDotHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showRedDot();
					showTitleRedDot();
					showMyQuestion();
					showMyFollow();
					showLevelUpDialog();
				}
			};
			// All prompts are written first, then a single message triggers one refresh of every
			// dot.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (IData iData : datas) {
						if (iData instanceof PResourceMessage) {
							PushMessage pMessage = new PushMessage();
							PResourceMessage pResourceMessage = (PResourceMessage) iData;
							pMessage.setiData(pResourceMessage);
							pMessage.setLastTime(pResourceMessage.getLastTime());
							pMessage.setType(1);
							// A resource message defaults to a count of 0. It is replaced by the
							// group-version result only when it is unread and a newer version is
							// found.
							pMessage.setMsgNum(0);
							if (pResourceMessage.isUnread()) {
								PushMessage groupMessage = GroupVersionFilterUtils
										.getNewGroupVersion(getActivity(),
												pResourceMessage.getResList());
								if (groupMessage != null) {

									pMessage = groupMessage;
								}
							}
							mgcApplication.setMsgPrompt(pMessage);
						} else if (iData instanceof PIndexAllMsg) {
							PIndexAllMsg pIndexAllMsg = (PIndexAllMsg) iData;
							long lastTime = pIndexAllMsg.getLastTime();
							// The summary fills types 3 (my notifications), 2 (system), 5
							// (recruit), 6 (activity), 9 (level), 8 (followed topics) and 7
							// (topics), all with the same lastTime.
							long myNotifyMsgNum = pIndexAllMsg.getMyNotifyMsgNum();
							setMsg(3, lastTime,myNotifyMsgNum);
							setMsg(2, lastTime,pIndexAllMsg.getSysNotifyMsgNum());
							setMsg(5, lastTime,pIndexAllMsg.getRecruitMsgNum());
							setMsg(6, lastTime,pIndexAllMsg.getActivityMsgNum());
							if(TextUtils.isEmpty(pIndexAllMsg.getLevelMsg())){
								PushUserLevelUp pushLevelUp = new PushUserLevelUp();
								pushLevelUp.setLevel(pIndexAllMsg.getLevelMsg());
								setMsg(9, lastTime,0,pushLevelUp);
							}else{
								PushUserLevelUp pushLevelUp = new PushUserLevelUp();
								pushLevelUp.setLevel(pIndexAllMsg.getLevelMsg());
								setMsg(9, lastTime,1,pushLevelUp);
							}
							// Boolean flags are stored as counts of 1 or 0.
							long msgNum=pIndexAllMsg.isHandleFollowTopicMsgNum()?1:0;
							setMsg(8,lastTime,msgNum);
							msgNum=pIndexAllMsg.isHandleTopicMsgNum()?1:0;
							setMsg(7, lastTime,msgNum);
						}
					}
					showRedDotHandler.sendMessage(showRedDotHandler
							.obtainMessage());
				}
			}).start();
		}
	}

	@Override
	public void onFailure(int statusCode, MgcException exception,
			String requestUrl) {
		// -1 means there is no specific message, so the generic error string is used. The isAdded
		// check comes first because getString needs an attached fragment.
		int errorId = exception.getErrorResId();
		if(!isAdded()){
			return;
		}
		if (errorId == -1) {
			errorId = R.string.unknown_code_error;
		}
		String errorMessage = getString(errorId);
		UIHelper.toastMessage(getActivity(), errorMessage);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.editor_button:
			Intent intent1 = new Intent(getActivity(), EditorActivity.class);
			intent1.putExtra("protocol", "/legc3/index/submitTopic");
			startActivityForResult(intent1, 301);
			break;
		case R.id.my_avatar:
			MainMenuActivity mainMenuActivity = (MainMenuActivity) getActivity();
			SlidingMenu menu = mainMenuActivity.getSlidingMenu();
			menu.toggle();
			break;
		case R.id.download_iv:
			MobclickAgent.onEvent(getActivity(), "click_version_update");
			Intent versionPublishIntent = new Intent(getActivity(),
					VersionPublishActivity.class);
			startActivity(versionPublishIntent);
			break;
		case R.id.my_notification_iv:
			Intent intentNotification = new Intent(getActivity(),
					NotificationActivity.class);
			startActivity(intentNotification);
			break;
		case R.id.iv_search:
			Intent intentSearch = new Intent(getActivity(),SearchActivity.class);
			startActivity(intentSearch);
			getActivity().overridePendingTransition(R.anim.fade_in_anim,R.anim.head_in);
			break;
 		}
	}

	/**
	 * The null checks allow this to be called before onCreateView has bound the views.
	 */
	public void setLogoAlpha(float alpha) {
		if (myAvatar != null) {
			ViewHelper.setAlpha(myAvatar, alpha);
		}
		if (myAvatarDot != null) {
			ViewHelper.setAlpha(myAvatarDot, alpha);
		}
		if (level != null) {
			ViewHelper.setAlpha(level, alpha);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 301 is passed on to pager item 0. Any other RESULT_OK result is treated
		// as a member pick for chat.
		if(resultCode==301){
			Fragment menuFragment =mainPagerAdapter.getItem(0);
			menuFragment.onActivityResult(requestCode, resultCode, data);
		}else if (resultCode == getActivity().RESULT_OK) {
			String[] members = data.getStringArrayExtra("newmembers");
			// Exactly one member opens a direct chat, and only if that user is known locally. More
			// members build a group on a worker thread behind a progress dialog.
			if (members.length == 1) {
				User user = MgcApplication.getInstance().getUserByUserName(
						members[0]);
				if (user != null) {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("toUserName", user.getUsername());
					intent.putExtra("toNick", user.getNick());
					intent.putExtra("toAvatarName", user.getAvatarFileName());
					startActivity(intent);
				}
			} else {
				String st = getResources().getString(
						R.string.chatting_building);
				progressDialog.setMessage(st);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						String[] members = data
								.getStringArrayExtra("newmembers");
						String[] memberIds = data
								.getStringArrayExtra("newmemberIds");
						final List<Long> userIds = new ArrayList<Long>();
						// Empty ids are skipped and the current user's id is appended.
						// Long.parseLong throws on a non-numeric id, which ends the worker.
						for (int i = 0; i < memberIds.length; i++) {
							if (!TextUtils.isEmpty(memberIds[i])) {
								userIds.add(Long.parseLong(memberIds[i]));
							}
						}

						userIds.add(Long.parseLong(MgcApplication.getInstance()
								.getUserId_2()));
						if (members.length > 0) {
							StringBuilder sbGroupName = new StringBuilder()
									.append(MgcApplication.getInstance()
											.getNick() + " ");
							// The group name is the user's own nick followed by the nicks of up to
							// the first three members, separated by spaces. Unknown users are
							// skipped. For example, own nick "A" with members whose nicks are B,
							// C, D, E gives "A B C D"; trim removes the trailing space.
							int endFlag = 3;
							if (members.length <= 3) {
								endFlag = members.length;
							}
							for (int i = 0; i < endFlag; i++) {
								User user = MgcApplication.getInstance()
										.getUserByUserName(members[i]);
								if (user != null) {
									sbGroupName.append(user.getNick());
									sbGroupName.append(" ");
								}
							}

							final String groupName = sbGroupName.toString()
									.trim();
							try {
								final EMGroup group = EMGroupManager
										.getInstance()
										.createPrivateGroup(groupName, "",
												members, true);

								// The two UI posts run in order. The first registers the group and
								// its member ids with the server; the second dismisses the dialog
								// and opens the group chat (chatType 2).
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										if (group != null) {
											PChatGroup groupRelation = new PChatGroup();
											groupRelation.setGroupId(group
													.getGroupId());
											groupRelation.getMembers().addAll(
													userIds);
											Map<String, String> assParams = new HashMap<String, String>();
											assParams
													.put("mSessionId",
															MgcContextProxy
																	.getLegcContext(
																			getActivity())
																	.getSessionId());
											assParams.put("json", DataHelper
													.toJson(groupRelation));
											asyncHttpClient
													.post(createChatGroupUrl,
															assParams, null,
															false);
										}
									}
								});
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										if (group != null) {
											Intent intent = new Intent(
													getActivity(),
													ChatActivity.class);
											intent.putExtra("chatType", 2);
											intent.putExtra("groupId",
													group.getGroupId());
											startActivity(intent);
										}
									}
								});

							} catch (final EaseMobException e) {
								// The failure text is the chat_build_failed string followed by the
								// exception's localized message.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String st = getResources().getString(
												R.string.chat_build_failed);
										Toast.makeText(getActivity(),
												st + e.getLocalizedMessage(),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}

					}
				}).start();
			}
		}
	}

	/**
	 * Only the exact string "true" lights the friend part of the avatar dot.
	 */
	public void updateMyAvatar(String filePath) {
		String result = mgcApplication.getFriendsRequest();
		if ("true".equals(result)) {
			avatarDotNumFriend = 1;
		} else {
			avatarDotNumFriend = 0;
		}
		showAvatarDot();
		ImageUtils.displayImage(filePath, myAvatar);
	}

	public void updateMyLevel(String level) {
		int drawbleId = UserLevel.getLevelResourceId(level);
		if (drawbleId != -1) {
			this.level.setImageResource(drawbleId);
		}
	}

	public MainPagerAdapter getAdapter() {
		return mainPagerAdapter;
	}
}
