/*
 * Side menu fragment that shows the logged-in user's avatar, nickname, level badge, friend, topic
 * and draft counts and level progress, with red dots for pending prompts. onCreateView binds the
 * views. onActivityCreated fills the avatar and level from the stored login info. onResume
 * recounts drafts, registers for push messages, refreshes the dots and requests a fresh profile.
 * The asynchronous profile result goes through updateView and is written back to the stored login
 * info and to the MainFragment tagged "content". A push of type 4, a set follow-topic flag on hide
 * or show, and a finished task after returning from drafts each trigger further refreshes.
 */
package com.lenovo.mgc.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.DraftListManager;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.PushHelper;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.legcdb.ResultListener;
import com.lenovo.mgc.ui.drafts.DraftsActivity;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskDialog;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.personal.MyFriendsActivity;
import com.lenovo.mgc.ui.personal.PersonalDetailActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener,
		PushHelper.ClientPushListener {
	
	private ImageView avatar;
	private TextView userName;
	private ImageView level;
	private TextView userFollowedCount;
	private TextView topicsCount;
	private TextView draftsCount;

	private RelativeLayout lockUpgradeLayout;
	private RelativeLayout levelProgressLayout;
	private ProgressBar levelProgressBar;
	private TextView levelProgressText;
	private ImageView nextLevelImage;

	private RelativeLayout my_friends, my_topics, my_drafts, setting;

	private ImageView newFolloingDot;
	private ImageView myQestionDot;

	/**
	 * Request code for the friends screen; onActivityResult has no case for it, so that result has
	 * no effect here.
	 */
	public static final int REQUEST_CODE_MYFRIENDS = 5;
	
	
	private DraftListManager draftListManager;
	private LoginManager loginManager;
	/**
	 * Reloaded on every onResume only to show the draft count.
	 */
	private List<TDraftList> draftDatas;
	/**
	 * Last successful profile result; set in the profile callback before updateView runs.
	 */
	private PUserSimpleProfile pUserProfile;

	// MGCApplication 用于推送
	private MgcApplication mgcApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mgc_fragment_main_menu, null);
		avatar = (ImageView) findViewById(v, R.id.avatar);
		userName = (TextView) findViewById(v, R.id.username);
		userFollowedCount = (TextView) findViewById(v, R.id.my_followings_count);
		topicsCount = (TextView) findViewById(v, R.id.my_topics_count);
		draftsCount = (TextView) findViewById(v, R.id.my_drafts_count);
		
		newFolloingDot = (ImageView) findViewById(v, R.id.new_followings_dot);
		myQestionDot = (ImageView) findViewById(v, R.id.my_qestion_dot);
		
		levelProgressLayout = (RelativeLayout)findViewById(v, R.id.progressBarLayout);
		levelProgressBar = (ProgressBar) findViewById(v, R.id.user_center_level_progress_bar);
		levelProgressText = (TextView) findViewById(v, R.id.user_center_level_progress_text);
		nextLevelImage=(ImageView)findViewById(v, R.id.user_center_next_level);
		lockUpgradeLayout= (RelativeLayout)findViewById(v, R.id.lockUpgradeLayout);
		// Tapping the lock area opens the new-user task dialog with the stored task status.
		lockUpgradeLayout.setOnClickListener(this);
		
		my_friends = (RelativeLayout)findViewById(v, R.id.my_followings_layout);
		my_topics = (RelativeLayout)findViewById(v, R.id.my_topics_layout);
		my_drafts = (RelativeLayout) findViewById(v, R.id.my_drafts_layout);
		setting = (RelativeLayout) findViewById(v, R.id.settings_layout);
		level = (ImageView) findViewById(v, R.id.level);

        avatar.setOnClickListener(this);
		my_friends.setOnClickListener(this);
		my_topics.setOnClickListener(this);
		my_drafts.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fields set here are read in onResume, which the fragment lifecycle runs after
		// onActivityCreated, so they are already assigned there.
		mgcApplication = MgcApplication.getInstance();

		draftListManager = DraftListManager.getInstance(getActivity());
		loginManager = new LoginManager(getActivity());
		// Cached login values show an avatar and level at once, before the network profile
		// arrives.
		TLoginInfo tLoginInfo = loginManager.getLoginInfo();
		String avatarFileName = tLoginInfo.getAvatarFilename();
		String avatarUrl = MgcContextProxy.getLegcContext(getActivity())
				.getImageUrl(avatarFileName, false);
		ImageUtils.displayImage(avatarUrl, this.avatar);

		int levelResId = UserLevel.getLevelResourceId(tLoginInfo.getLevel());
		// -1 means no drawable exists for the level string, so the badge keeps its layout default.
		if (levelResId != -1) {
			level.setImageResource(levelResId);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		//设置草稿箱的个数
		draftDatas = draftListManager.getDraftsData("draft");
		// Shown in parentheses, e.g. three drafts display as "(3)".
		draftsCount.setText("("+draftDatas.size()+")");
		//推送消息
		PushHelper.getInstance(getMgcApplication()).setListener(
				MainMenuFragment.class.getName(), this);
		// Restores dot state from values kept on the application object, since the profile request
		// below completes later.
		showDot();
		//获取用户信息
		getPUserSimpleProfile();
		
		// Re-read rather than reused, because the profile callback and onActivityResult both write
		// task status into stored login info.
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		int taskStatus = loginInfo.getTaskStatus();
		// Only when the low three bits are all set does the lock hide: status 7 or 15 gives 7 and
		// unlocks, status 5 gives 5 and keeps the lock.
		if ((taskStatus & 7) == 7) {
			lockUpgradeLayout.setVisibility(View.GONE);
			// Levels "normal" and "5" never get the progress bar.
			if(!"normal".equals(loginInfo.getLevel())&&!loginInfo.getLevel().equals("5"))
			{
				levelProgressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示消息提示点红圈
	 */
	private void showDot() {
		showMyTopicDot();
		showMyFollowDot();
		// The flag is a string that updateView stores as "true" or "false".
		if ("true".equals(mgcApplication.getFriendsRequest())) {
			newFolloingDot.setVisibility(View.VISIBLE);
		} else {
			newFolloingDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示我的话题小红圈
	 */
	public boolean showMyTopicDot() {
		boolean onPause = false;
		// Dot appears only when prompt 7 exists and isMsgNum() is true; the return value reports
		// whether it was shown.
		PushMessage pushMessage = mgcApplication.getMsgPrompt(7);
		if (pushMessage != null && pushMessage.isMsgNum()) {
			myQestionDot.setVisibility(View.VISIBLE);
			onPause = true; 
		} else {
			myQestionDot.setVisibility(View.GONE);
		}
		
		return onPause;
	}

	/**
	 * 我的好友小红圈（当前不显示）
	 */
	public boolean showMyFollowDot() {
		boolean onPause = false;
		// Reads prompt 8 but changes no view and always returns false.
		mgcApplication.getMsgPrompt(8);
		return onPause;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Same key as the registration in onResume, so pushes stop reaching this fragment while
		// paused.
		PushHelper.getInstance(getMgcApplication()).removeListener(
				MainMenuFragment.class.getName());
	}

	/**
	 * Applies a fetched profile to every menu view and decides among three level layouts: hidden
	 * for official/admin, lock shown, or badge with progress.
	 */
	private void updateView(PUserSimpleProfile pUserProfile) {
		String avatarFileName = pUserProfile.getAvatar().getFileName();
		String avatarUrl = MgcContextProxy.getLegcContext(getActivity())
				.getImageUrl(avatarFileName, false);
		ImageUtils.displayImage(avatarUrl, this.avatar);
		userName.setText(pUserProfile.getNickname());
		userFollowedCount.setText("("+pUserProfile.getFriendsCount()+")");
		topicsCount.setText("("+pUserProfile.getTopicCount()+")");
		
		//显示小红点
		if (pUserProfile.getNewFriendsCount() > 0) {
			newFolloingDot.setVisibility(View.VISIBLE);
			// Stored so that showDot on a later resume shows the same dot without waiting for the
			// network.
			MgcApplication.getInstance().setFriendsRequest("true");
		} else {
			newFolloingDot.setVisibility(View.GONE);
			MgcApplication.getInstance().setFriendsRequest("false");
		}

		int levelResId = UserLevel.getLevelResourceId(pUserProfile.getLevel());
		if (levelResId != -1) {
			level.setImageResource(levelResId);
		}
		// Official and admin users see neither the lock nor the progress bar.
		if (("official").equals(pUserProfile.getLevel())||("adminuser").equals(pUserProfile.getLevel()))
		{
			levelProgressLayout.setVisibility(View.GONE);
			lockUpgradeLayout.setVisibility(View.GONE);
		}
		else
		{
			if (!"normal".equals(pUserProfile.getLevel())) {
				levelProgressBar.setMax(100);
				levelProgressLayout.setVisibility(View.VISIBLE);
				// Influence as a percent of the level's maximum, truncated: total 30 of max 120
				// gives 25.0, so progress 25.
				float num = (float) pUserProfile.getTotalInfluence()
						/ (float) pUserProfile.getCurrentLevelMaxInfluence() * 100;
				int progressCount = Float.valueOf(num).intValue();
				levelProgressBar.setProgress(progressCount);

				String progressText;
				// Text uses the maximum only when it is positive: 30 and 120 give "30/120", a zero
				// maximum gives "30/?".
				if (pUserProfile.getCurrentLevelMaxInfluence() > 0) {
					progressText = pUserProfile.getTotalInfluence() + "/"
							+ pUserProfile.getCurrentLevelMaxInfluence();
				} else {
					progressText = pUserProfile.getTotalInfluence() + "/?";
				}

				levelProgressText.setText(progressText);

				// Next badge is the numeric level plus one, e.g. level "3" shows the "4" badge.
				int nextLevelResId = UserLevel.getLevelResourceId(String
						.valueOf(Integer.valueOf(pUserProfile.getLevel()) + 1));
				if (nextLevelResId != -1) {
					nextLevelImage.setImageResource(nextLevelResId);
				}
				
			}
			// This check compares the whole status against 7, unlike the bitmask in onResume;
			// below 7 the lock replaces both the badge and the progress bar.
			if(pUserProfile.getTaskStatus()<7)
			{
				// 隐藏等级图片
				lockUpgradeLayout.setVisibility(View.VISIBLE);
				levelProgressLayout.setVisibility(View.GONE);
				level.setVisibility(View.GONE);
			}
			else 
			{
				if(!"normal".equals(pUserProfile.getLevel())&&!pUserProfile.getLevel().equals("5"))
				{
					levelProgressLayout.setVisibility(View.VISIBLE);
				}
				lockUpgradeLayout.setVisibility(View.GONE);
				level.setVisibility(View.VISIBLE);
			}
			
			
		}
		
	}

	/**
	 * Sends an empty parameter map; on success the result updates this menu, the stored login
	 * info, the MainFragment and the application nickname; failure changes nothing.
	 */
	private void getPUserSimpleProfile() {
		// get用户信息
				Map<String, String> parameters = new HashMap<String, String>();
				LegcDB.getInstance().findFriendsRequestAsync(parameters, new ResultListener<PUserSimpleProfile>() {

					@Override
					public void onResultsSucceded(PUserSimpleProfile result) {
						if (result != null) {
							try {
								pUserProfile = result;
								// userId stays 0 until this runs, so clicks before then pass 0 to
								// the profile, friends and topics screens.
								userId = result.getUserId();
								updateView(result);
								if (loginManager != null) {
									TLoginInfo loginInfo = loginManager.getLoginInfo();
									if (loginInfo != null) {
										// Persisted so the next onActivityCreated and onResume
										// start from these values.
										loginInfo.setAvatarFilename(result.getAvatar().getFileName());
										loginInfo.setNickname(result.getNickname());
										loginInfo.setTaskStatus(result.getTaskStatus());
										loginInfo.setLevel(result.getLevel());

										String avatarUrl = MgcContextProxy
												.getLegcContext(getActivity())
												.getImageUrl(loginInfo.getAvatarFilename(), false);

										// 更新主界面左测我的头像
										Fragment fragment = getActivity()
												.getSupportFragmentManager().findFragmentByTag(
														"content");
										// Checks both attachment and type before casting, since
										// the "content" slot may hold another fragment or none.
										if (fragment != null && fragment.isAdded()
												&& fragment instanceof MainFragment) {
											MainFragment mainFragment = (MainFragment) fragment;
											mainFragment.updateMyAvatar(avatarUrl);
											// 更新主界面左侧我的等级
											mainFragment.updateMyLevel(loginInfo.getLevel());

											//经验值升级时提示
											mainFragment.showLevelUpDialog();
											
										}

										MgcApplication.getInstance().setNick(result.getNickname());

										// Written after all setters so one update saves avatar,
										// nickname, task status and level together.
										loginManager.updateLoginInfo(loginInfo);
									}
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onResultsFail() {
					}

				}, getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// 803 is the request code onClick uses for the drafts screen; only result code 801 is
		// handled.
		case 803:
			if (resultCode == 801) {
				boolean isNewUserTaskFinish = data.getBooleanExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
				// 判断是否做新手任务
				TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance()).getLoginInfo();
				int taskStatus = loginInfo.getTaskStatus();
				// The finished dialog needs both the extra from drafts and all three low task bits
				// already set locally.
				if (isNewUserTaskFinish && (taskStatus & 7) == 7) {
					NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(
							getActivity());
					dialog.show();
					// 获取任务任务状态并更新本地数据
					Map<String, String> parameters = new HashMap<String, String>();
					// Captured before the request so the callback builds its LoginManager from the
					// application context rather than calling getActivity().
					final Context appContext = getActivity().getApplicationContext();
					new DefaultMgcAsyncHttpClient(getActivity(),
							new DefaultMgcAsyncHttpClient.ResponseListener() {

								@Override
								public void onSuccess(int statusCode,
										PDataResponse responseData, String url,
										DefaultMgcAsyncHttpClient.RequestMode requestMode) {
									// Only the task-status response is handled; its first
									// PUserSimpleProfile item supplies the new task status.
									if ("/hunter/profile/getTaskStatus".equals(url)) {
										LoginManager loginManager = new LoginManager(
												appContext);
										List<IData> idatas = responseData
												.getData();
										if (idatas != null && idatas.size() > 0) {
											IData result = idatas.get(0);
											if (result != null
													&& result instanceof PUserSimpleProfile) {
												TLoginInfo loginInfo = loginManager
														.getLoginInfo();
												loginInfo.setTaskStatus(((PUserSimpleProfile) result)
														.getTaskStatus());
												loginManager
														.updateLoginInfo(loginInfo);
											}
										}
									}
								}

								@Override
								public void onFailure(int errorCode,
										MgcException e, String responseData) {

								}
							}).get("/hunter/profile/getTaskStatus", parameters,
							false);
				}
			}
			break;

		}
	}

	private long userId;
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
        case R.id.avatar:
			intent = new Intent(getActivity(), PersonalDetailActivity.class);
			intent.putExtra("userId", userId);
			// Request code 405 has no case in onActivityResult.
			startActivityForResult(intent, 405);
			break;

		case R.id.lockUpgradeLayout:
			NewUserTaskDialog newUserTaskDialog = new NewUserTaskDialog(
					getActivity(), loginManager.getLoginInfo()
							.getTaskStatus());
			newUserTaskDialog.show();
			break;
		case R.id.my_topics_layout:
			// 隐藏红点
			if(myQestionDot.getVisibility()==View.VISIBLE)
			{
				myQestionDot.setVisibility(View.GONE);
			}
			// The red dot is hidden locally before opening the topics screen; the stored prompt is
			// left as it is.
			UIHelper.startMyTopicsActivity(getActivity(), userId);
			break;
		case R.id.my_followings_layout:// 好友
			Intent intent3 = new Intent(getActivity(), MyFriendsActivity.class);
			intent3.putExtra("userId", userId);

			startActivityForResult(intent3, REQUEST_CODE_MYFRIENDS);
			break;
		case R.id.my_drafts_layout:
			Intent intentDraft = new Intent(getActivity(),DraftsActivity.class);
			startActivityForResult(intentDraft, 803);
			break;
		case R.id.settings_layout:
			UIHelper.startSettingActivity(getActivity());
			break;
		}
	}

	@Override
	public void onReceiver(PushMessage message) {
				if (message != null) {
					switch (message.getType()) {
					// Only push type 4 triggers a profile refetch; other types are ignored.
					case 4:
						getPUserSimpleProfile();
						break;
					default:
						break;
					}

				}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SharedPreferences preferences = getActivity().getApplication().getSharedPreferences(ConstantUtils.FOLLOW_TOPIC_OPERATION, Context.MODE_PRIVATE);
		// Defaults to true, so with no stored flag the first hide or show refetches; the flag is
		// then cleared so later toggles skip the request until something sets it again.
		boolean isFollowTopicChanged = preferences.getBoolean(ConstantUtils.FOLLOW_TOPIC_CHANGED, true);
		if(isFollowTopicChanged){
			getPUserSimpleProfile();
			
			preferences.edit().putBoolean(ConstantUtils.FOLLOW_TOPIC_CHANGED, false).commit();
		}
	}
}
