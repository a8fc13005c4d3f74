/*
 * Shows one group's topic list with pull-to-refresh in both directions, plus a header with the
 * group's newest announcement and an optional download row for the group's app. List requests go
 * through one async HTTP client. Every response comes back to onSuccess or onFailure, which branch
 * on the request path. Clicks inside list rows arrive through onCallBackItem and start the like,
 * comment, delete or download actions. Download progress arrives as broadcasts from a bound
 * DownloadService and is applied to the shared downloadInfo on a background task. The fragment
 * assumes it is hosted by GroupTopicNewActivity, which supplies the group and its JSON form.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroupTop;
import com.lenovo.legc.protocolv3.group.PPackageInfo;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PLikeTopic;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.listener.EditorBtnOnScrollListener;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.DownloadServiceConn;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.GroupAnnouncementActivity;
import com.lenovo.mgc.ui.groups.GroupRankActivity;
import com.lenovo.mgc.ui.groups.items.GroupTopicHeaderDownloadViewHolder;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.ui.groups.items.LikeTopicViewHolder;
import com.lenovo.mgc.ui.login.GuideActivityOne;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicNewFragment extends MgcPullToRefreshListFragment
	implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener, OnClickListener {

	/**
	 * Replaced by the host activity's group in onActivityCreated. The empty instance only covers
	 * calls made before that.
	 */
	private PGroup pGroup = new PGroup();
	/**
	 * Request path for the topic list. onSuccess and onFailure compare each response URL with it
	 * to tell list responses apart from the other calls.
	 */
	private String topicUrl = "/hunter/group/getTopicWithScoreV2";
	private PResource pResource = null;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Download state for the header row. It is set from the latest refresh's header data and also
	 * read by the broadcast path, the async task and the download_root click.
	 */
	private DownloadInfo downloadInfo = null;
	private EditorBtnOnScrollListener btnOnScrollListener;
	private String userId;
	private MainFactoryManager mainFactoryManager;
	/**
	 * Row index and row view recorded when a like is sent. The changeLike response uses them to
	 * find the topic to update.
	 */
	private int supportPosition;
	private long supportRefId;
	private View supportTopicView;
	private LoginManager loginManager;
	private LinearLayout joinGroupLayout;
	private TextView joinGroupButton;
	private ImageView editorButton;
	/**
	 * Row index recorded when the comment editor opens (request code 302). The result handler
	 * increments the comment count of the item at this index.
	 */
	private View commentView;
	private int commentPosition;
    private int supportPositionForBackUp;
    private Animation toastShowAnimation;
    private Animation toastHideAnimation;
	private boolean isFirstFollowTopic = false;
	
	/**
	 * Tracks whether the user belongs to the group. It is returned to the caller as activity
	 * result 419 when the logo is tapped.
	 */
	private boolean isJoined;
	private View headView;
	private RelativeLayout dropUpIconLayout;
	private TextView title;
	private ImageView groupDetail;
	private LinearLayout titleLayout;
	private LinearLayout actionBarLogo;
	/**
	 * Either "all" or "follow". showMenu reads it to decide which check mark to show.
	 */
	private String filter = "all";
	private boolean isFirstShow;
	
	private String joinGroupUrl = "/hunter/group/joinGroup";
	private String downloadRecordUrl = "/hunter/downloadRecord";
	
	private DownloadBroadcastReceiver myBroadcastReceiver;
	/**
	 * Connection used to bind DownloadService in onStart and unbind it in onDestroy.
	 */
	private ServiceConnection conn = new DownloadServiceConn();
	
	/**
	 * First announcement from the latest header data. A header tap opens its detail only while it
	 * is non-null.
	 */
	private PAnnouncement announcement;
	
	private LinearLayout headerRoot;
	private GroupTopicHeaderDownloadViewHolder headerDownloadViewHolder;
	private RelativeLayout headerGroupAnnouncement;
	private ImageView announcementImage;
	private TextView announcementTitle;
	private TextView announcementDate;
	private TextView questionCount;
	/**
	 * JSON form of the group from the host activity. It is passed to the editor so a new topic is
	 * posted to this group.
	 */
	private String groupJson;
	
	@Override
	public void onStart() {
		// Starts the download service as well as binding it, so downloads can keep running after
		// the fragment unbinds.
		super.onStart();
		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied against
		// the container.
		View view = inflater.inflate(R.layout.mgc_fragment_group_topic_new, null);
		titleLayout = (LinearLayout) findViewById(view, R.id.title);
		title = (TextView) findViewById(view, R.id.action_bar_title_name);
		dropUpIconLayout = (RelativeLayout) findViewById(view, R.id.dropup_icon_layout);
		actionBarLogo = (LinearLayout) findViewById(view, R.id.action_bar_logo_layout);
		groupDetail = (ImageView) findViewById(view, R.id.group_detail);
		groupDetail.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		actionBarLogo.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerDefaultClientDownloadReceiver();	// 注册下载广播接收器
		// The login user id is turned into a string by concatenation. It is the key for
		// home-message records in mainFactoryManager.
		userId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId() + "";
		mainFactoryManager = MainFactoryManager.getInstance(getActivity().getApplicationContext());
		// Casting here means any other host activity throws ClassCastException.
		GroupTopicNewActivity groupActivity = (GroupTopicNewActivity)getActivity();
		groupJson = groupActivity.getGroupJson();
		pGroup = groupActivity.getpGroup();
		if (pGroup != null && !TextUtils.isEmpty(pGroup.getName())) {
			title.setText(pGroup.getName());
		}
		editorButton = (ImageView) findViewById(getView(), R.id.editor_button);
		editorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group", groupJson);
				UIHelper.startEditorActivity(GroupTopicNewFragment.this, params, 404);
			}
		});
		joinGroupLayout = (LinearLayout) findViewById(getView(), R.id.join_group_layout);
		joinGroupButton = (TextView) findViewById(getView(), R.id.join_group_tv);
		joinGroupLayout.setOnClickListener(this);
		loginManager = new LoginManager(getActivity());
		// Status 2 means joined: the editor button shows and the join bar hides. Status 1 shows
		// the join bar with the group name. Any other status leaves both views as the layout
		// defines them.
		if(2 == pGroup.getStatus()){
			editorButton.setVisibility(View.VISIBLE);
			//角色-已加入
			joinGroupLayout.setVisibility(View.GONE);
			isJoined = true;
		}else if(1 == pGroup.getStatus()){
			editorButton.setVisibility(View.GONE);
			joinGroupLayout.setVisibility(View.VISIBLE);
			joinGroupButton.setText(getResources().getString(R.string.groups_joined_new,pGroup.getName()));
			isJoined = false;
		}
		
		initHeader();
		// The header must be added before the adapter is set, because addHeaderView on older list
		// views fails once an adapter is attached.
		setMode(PullToRefreshBase.Mode.BOTH);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this.getActivity(), this);
		// The adapter picks a row layout and view holder by the item's class name: PTopic uses
		// type 0 and PLikeTopic uses type 1. Items of any other class have no mapping.
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_topic,
				GroupTopicViewHolder.class);
		viewTypeMappings.put(PTopic.class.getName(), vMapping);
		ViewTypeMapping vMapping1 = new ViewTypeMapping(1, R.layout.mgc_item_like_topic,
				LikeTopicViewHolder.class);
		viewTypeMappings.put(PLikeTopic.class.getName(), vMapping1);
		MgcMultiListAdapter multiListAdapter = new MgcMultiListAdapter(this.getActivity(),
				viewTypeMappings, this);
		setListAdapter(multiListAdapter);
		btnOnScrollListener = new EditorBtnOnScrollListener(getActivity());
		initAnimation();
		initMenu();
	}

	/**
	 * Listens for the service's client broadcast action. The receiver is unregistered in
	 * onDestroy.
	 */
	private void registerDefaultClientDownloadReceiver() {
		myBroadcastReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	/**
	 * Acts only when the broadcast's resource id matches the header's downloadInfo, compared as
	 * strings. The status update then runs off the main thread in AsynDownloadTask.
	 */
	public void onReceive(TransferBean transferBean) {
		if (downloadInfo != null) {
			String resourceId = downloadInfo.getResourceId() + "";
			if (resourceId.equals(transferBean.getResourceId())) {
				AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
				asynDownloadTask.execute(transferBean);
			}
		}
	}
	
	private PopupWindow menu;
	/**
	 * Builds the filter popup once. Tapping its "all" and "filter" rows routes back to onClick.
	 */
	private void initMenu(){
		menu=new PopupWindow(getActivity());
		View contentView=LayoutInflater.from(getActivity()).inflate(R.layout.menu_for_group_detail, null);
		menu.setContentView(contentView);
		menu.setOutsideTouchable(true);
		menu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		menu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		menu.setFocusable(true);
		// Setting a background drawable is what lets outside touches dismiss a PopupWindow on
		// older platform versions. Transparent keeps the layout's own look.
		menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		contentView.findViewById(R.id.all).setOnClickListener(this);
		contentView.findViewById(R.id.filter).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the guide flag from the GUIDE_PAGE preferences on every resume. If the flag is
		// true, the guide activity opens each time until something else clears it.
		SharedPreferences pre = getActivity().getApplication().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE);
		isFirstShow = pre.getBoolean(ConstantUtils.IS_FIRST_SHOW, false);
		if (isFirstShow) {
			Intent intent = new Intent(getActivity(), GuideActivityOne.class);
			startActivity(intent);
		}
	}
	
	private void initAnimation() {
	    toastShowAnimation = AnimationUtils.loadAnimation(getActivity(),
	            R.anim.alpha_01);
	    toastHideAnimation = AnimationUtils.loadAnimation(getActivity(),
	            R.anim.alpha_10);
	    // These 1000 ms durations override whatever the alpha animation resources declare.
	    toastShowAnimation.setDuration(1000);
	    toastHideAnimation.setDuration(1000);
	}
	
	/**
	 * Describes the group's app as it stands on this device: model, SDK level, signature,
	 * installed version and ROM version, serialized to JSON. It returns null when the group has no
	 * package name, and the caller then leaves the packageInfo parameter out.
	 */
	private String getPackageInfoToStr() {
		if (pGroup != null && !StringUtils.isBlank(pGroup.getPackageName())) {
			PPackageInfo packageInfo = new PPackageInfo();
			packageInfo.setModel(Build.MODEL);
			packageInfo.setPackageName(pGroup.getPackageName());
			packageInfo.setSdkInt(Build.VERSION.SDK_INT);
			String signature = SignatureUtil.getSignatureSN(getActivity(),
					pGroup.getPackageName());
			packageInfo.setSignature(signature);
			int versionCode = GroupVersionFilterUtils.getVersionCode(getActivity(),
					pGroup.getPackageName());
			// A version code of 0 from the lookup is treated as "not installed".
			if (versionCode == 0) {
				packageInfo.setInstall(false);
			} else {
				packageInfo.setInstall(true);
			}
			packageInfo.setVersionCode(versionCode);
			int vibeRomVersion = GroupVersionFilterUtils.getVibeRomVersionByIncremental(Build.VERSION.INCREMENTAL);
			packageInfo.setVibeRomVersion(vibeRomVersion);
			return DataHelper.toJson(packageInfo);
		}
		return null;
	}

	/**
	 * Builds the list header. The download row starts hidden, and updateItems later decides what
	 * the header shows for each refresh.
	 */
	private void initHeader() {
		headView = getViewByLayoutInflater(R.layout.mgc_item_group_top, null);
		headerDownloadViewHolder = new GroupTopicHeaderDownloadViewHolder();
		headerDownloadViewHolder.create(getActivity(), this, headView);
		headerDownloadViewHolder.downloadRoot.setVisibility(View.GONE);
		headerRoot = (LinearLayout)findViewById(headView, R.id.header_root);
		headerRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (announcement != null) {
					UIHelper.startDetailActivity(getActivity(), announcement.getId(), "/legc3/product/getAnnoucementDetail", "", -1L);
				}
			}
		});
		headerGroupAnnouncement = (RelativeLayout)findViewById(headView, R.id.header_group_announcement);
		TextView moreButton = (TextView)findViewById(headView, R.id.more_layout);
		moreButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent groupAnnIntent = new Intent(getActivity(), GroupAnnouncementActivity.class);
				groupAnnIntent.putExtra(ConstantUtils.GROUP_ID_KEY, pGroup.getId());
				getActivity().startActivity(groupAnnIntent);
			}
		});
		announcementImage = (ImageView)findViewById(headView, R.id.group_icon);
		announcementTitle = (TextView)findViewById(headView, R.id.announcement_title);
		announcementDate = (TextView)findViewById(headView, R.id.timeTv);
		questionCount = (TextView)findViewById(headView, R.id.question_count);
		View rankLayout = findViewById(headView, R.id.rank_layout);
		rankLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reads the group from the activity at click time instead of the field, so it
                // reflects the activity's current group.
                GroupTopicNewActivity groupActivity = (GroupTopicNewActivity)getActivity();
                PGroup pGroup = groupActivity.getpGroup();
                Intent intent = new Intent(getActivity(), GroupRankActivity.class);
                intent.putExtra("groupId", pGroup.getId());
                startActivity(intent);
            }
        });
		// Adds the header to the list view, so header rows shift adapter positions by one at the
		// list-view level.
		getListView().addHeaderView(headView);
	}

    @Override
	public void onRefresh() {
		// The shared params map is cleared before each request, so no keys from an earlier refresh
		// or load-more carry over.
		params.clear();
		params.put("groupId", pGroup.getId() + "");
		String packageInfoJson = getPackageInfoToStr();
		if (packageInfoJson != null) {
			params.put("packageInfo", packageInfoJson);
		}
		// minId and maxId come from the pull-to-refresh base class and set the paging window. Only
		// refresh sends packageInfo; load-more sends just the group id.
		asyncHttpClient.refresh(topicUrl, minId, maxId, params, false);
	}
	
	@Override
	protected void onLoadMore() {
		params.clear();
		params.put("groupId", pGroup.getId() + "");
		asyncHttpClient.loadMore(topicUrl, minId, maxId, params);
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}
	
	@Override
	public void onDestroy() {
		// Detaching the listener first keeps late responses from touching this fragment after it
		// is destroyed.
		asyncHttpClient.setHttpResponseListener(null);
		if (myBroadcastReceiver != null) {
			getActivity().unregisterReceiver(myBroadcastReceiver);
		}
		getActivity().unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (topicUrl.equals(url)) {
			if (requestMode.equals(DefaultMgcAsyncHttpClient.RequestMode.REFRESH)) {
				// The one-argument updateItems consumes a leading PGroupTop into the header and
				// removes it from the list. After that, index 2 may hold a PLikeTopic. For
				// example, a response of [PGroupTop, topic, topic, PLikeTopic with no topics]
				// leaves three items, and the empty like block at index 2 is then dropped.
				List<IData> idatas = updateItems(responseData.getData());
				if (idatas != null && idatas.size() > 0) {
					// Old items are cleared only when the refresh returned at least one row, so an
					// empty refresh keeps the current list.
					getItems().clear();
					listAdapter.notifyDataSetChanged();
					if (idatas.size() >= 3 && idatas.get(2) != null
							&& idatas.get(2) instanceof PLikeTopic) {
						PLikeTopic pLikeTopic = (PLikeTopic) idatas.get(2);
						if (pLikeTopic.getpTopics().size() == 0) {
							idatas.remove(2);
						}
					}
				}
				// idatas may be null here when the response was empty. The base class's
				// updateItems receives that null.
				updateItems(statusCode, idatas, requestMode);
			} else {
				updateItems(statusCode, responseData.getData(), requestMode);
			}
		} else if (downloadRecordUrl.equals(url)) {
			if (responseData.getData() != null && responseData.getData().size() > 0){
				List<IData> idatas = responseData.getData();
				 IData result = idatas.get(0);
				 if (result != null && result instanceof PUserSimpleProfile) {
					// The server's task status is adopted only when the local value is below 7 and
					// bit 2 is clear. For example, local 5 (binary 101) passes both checks. If the
					// server then returns 7, all three low bits are set, so the completion dialog
					// shows and the status is re-fetched.
					int taskStatusBefore = loginManager.getLoginInfo().getTaskStatus();
					int taskStatusResponse = ((PUserSimpleProfile) result).getTaskStatus();
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					if (taskStatusBefore < 7
							&& (taskStatusBefore & 2) == 0) {
						loginInfo.setTaskStatus(taskStatusResponse);
						loginManager.updateLoginInfo(loginInfo);
						if ((taskStatusResponse & 7) == 7){
							NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(getActivity());
							dialog.show();
							Map<String, String> params = new HashMap<String, String>();
							asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
						}
					}
				}
			}
		} else if ("/legc3/index/delTopicByTopicId".equals(url)) {
			// 删除问题

            Toast.makeText(getActivity(), R.string.del_topic_success,
                    Toast.LENGTH_SHORT).show();
			// 移除adapter中的item
			removeDeletedTopic(responseData);
			// Redraws the list after the deleted topic has been removed from the adapter.
			notifyDataSetChanged();
		} else if ("/hunter/likeTopic/changeLike".equals(url)) {
			// 点赞结果：更新帖子的赞状态和点赞时记下的那一行
			List<IData> datas = responseData.getData();
			if (!datas.isEmpty() && datas.get(0) instanceof PLike) {
				PLike pLike = (PLike) datas.get(0);
				// supportPosition was recorded when the like was sent. The id check skips the
				// update if the row at that index no longer holds the liked topic.
				IData iData = getItems().get(supportPosition);
				if (iData instanceof PTopic && ((PTopic) iData).getId() == pLike.getRefId()) {
					((PTopic) iData).setLiking(false);
					((PTopic) iData).setLike(pLike.isLike());
					updateSupportButton((PTopic) iData, supportTopicView);
				}
			}
		} else if ("/hunter/profile/getTaskStatus".equals(url)) {
			// A new LoginManager bound to the application context, separate from the field, is
			// used to store the fetched status.
			LoginManager loginManager = new LoginManager(getActivity()
					.getApplicationContext());
			List<IData> idatas = responseData.getData();
			if (idatas != null && idatas.size() > 0) {
				IData result = idatas.get(0);
				if (result != null && result instanceof PUserSimpleProfile) {
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					loginInfo.setTaskStatus(((PUserSimpleProfile)result).getTaskStatus());
					loginManager.updateLoginInfo(loginInfo);
				}
			}
		} else if (joinGroupUrl.equals(url)) {
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();
			// Joining sets bit 1 of the task status. The status is written back only if that bit
			// was not already set.
			if ((taskStatus & 1) == 0) {
				taskStatus = taskStatus | 1;
				loginInfo.setTaskStatus(taskStatus);
				loginManager.updateLoginInfo(loginInfo);
			}
			// Hides the join bar and shows the editor button as soon as the join succeeds, before
			// the response body is checked.
			if (joinGroupButton != null && editorButton != null) {
				joinGroupLayout.setVisibility(View.GONE);
				editorButton.setVisibility(View.VISIBLE);
			}
			List<IData> idatas = responseData.getData();
			if (idatas != null && idatas.size() != 0) {
				IData iIdata = idatas.get(0);
				// The response's string value is the server's latest id. It becomes clientMaxId of
				// a new home-message entry of type 2 for this group, which is stored both in the
				// application and in the database. isJoined turns true only on this path.
				if (iIdata instanceof PStringObject) {
					PStringObject pStringObject = (PStringObject) iIdata;
					String serverMaxId = pStringObject.getStr();
					PHomeMessage messages=new PHomeMessage();
					messages.setAvatar(pGroup.getLogo());
					messages.setType(2);
					messages.setGroupId(pGroup.getId());
					messages.setPackageName(pGroup.getPackageName());
					messages.setName(pGroup.getName());
					messages.setClientMaxId(StringUtils.toLong(serverMaxId));
					String userId = MgcContextProxy.getLegcContext(
							getActivity()).getLoginUserId()+"";
					getMgcApplication().setMainPhomeMessaes(messages);
					mainFactoryManager.saveOrUpdate(userId, messages);
					isJoined = true;
					// 增加group并且在右侧的menu里展示
					if (pGroup != null) {
						MgcApplication.getInstance().getMyPgroups(getActivity());
						MgcApplication.getInstance().addOneFollowedGroup(pGroup);
						// If the sliding menu fragment tagged "menu" is present, its quit option
						// is shown and its backup bottom line hidden, so the menu matches the
						// joined state.
						Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("menu");
						if (fragment != null && fragment instanceof GroupTopicMenuFragment) {
							GroupTopicMenuFragment groupTopicMenuFragment = (GroupTopicMenuFragment) fragment;
							View quitView = groupTopicMenuFragment.getView().findViewById(R.id.group_quit);
							if (quitView != null) {
								quitView.setVisibility(View.VISIBLE);
							}
							View bottomLineBackup = groupTopicMenuFragment.getView().findViewById(R.id.bottom_line_backUp);
							if (bottomLineBackup != null) {
								bottomLineBackup.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Consumes a leading PGroupTop from a refresh response. It fills the header, removes that item
	 * so only list rows remain, and returns the same list. An empty or null list returns null.
	 */
	private List<IData> updateItems(List<IData> iDatas) {
		if (iDatas != null && iDatas.size() != 0) {
			IData iData = iDatas.get(0);
			if (iData instanceof PGroupTop) {
				headerRoot.setVisibility(View.VISIBLE);
				PGroupTop groupTop = (PGroupTop) iData;
				iDatas.remove(0);
				PResource pResource = groupTop.getResource();
				if (pResource == null) {
					headerDownloadViewHolder.downloadRoot.setVisibility(View.GONE);
				} else {
    				downloadInfo = GroupVersionFilterUtils.getDownloadInfo(getActivity(), pResource);
    				// The download row is hidden when no download info can be derived or its
    				// initial install status is 2. Otherwise the holder is filled and its click
    				// goes to onClick as download_root.
    				if (downloadInfo == null || downloadInfo.getInitInstallStatus() == 2) {
    					headerDownloadViewHolder.downloadRoot.setVisibility(View.GONE);
    				} else {
    					headerDownloadViewHolder.updateView(downloadInfo);
    					headerDownloadViewHolder.downloadRoot.setVisibility(View.VISIBLE);
    					headerDownloadViewHolder.downloadRoot.setOnClickListener(this);
    				}
				}
				// The header's question count comes from the group's total topic count.
				questionCount.setText(getString(R.string.all_question_count, groupTop.getSumOfTopic() + ""));
				List<PAnnouncement> pAnnouncements = groupTop.getAnnouncements();
				if (pAnnouncements != null && pAnnouncements.size() > 0) {
				    announcement = pAnnouncements.get(0);
					headerGroupAnnouncement.setVisibility(View.VISIBLE);
					announcementTitle.setText(pAnnouncements.get(0).getTitle().trim());
					String lastTime = DateUtil.friendlyTime2(pAnnouncements.get(0).getCreateTime());
					announcementDate.setText(lastTime);
					if (!TextUtils.isEmpty(pAnnouncements.get(0).getCoverUrl())){
						ImageUtils.displayImage(pAnnouncements.get(0).getCoverUrl(), announcementImage);
					}else{
						announcementImage.setVisibility(View.GONE);
					}
				} else {
					headerGroupAnnouncement.setVisibility(View.GONE);
					// With no announcements, the header's title strip is hidden along with the
					// announcement block.
					headView.findViewById(R.id.title_layout).setVisibility(View.GONE);
				}
				// The whole header collapses only when both the announcement block and the
				// download row are hidden.
				if (headerGroupAnnouncement.getVisibility() == View.GONE && headerDownloadViewHolder.downloadRoot.getVisibility() == View.GONE) {
					headerRoot.setVisibility(View.GONE);
				}
			}
		} else {
			// An empty or null response is normalized to null, which also stops onSuccess from
			// clearing the current items.
			LogHelper.w("GroupFragment->idatas is null");
			iDatas = null;
		}
		return iDatas;
	}

	/**
	 * Marks this group's home-message entry as fully read, based on the newest topic in the list.
	 * Nothing changes unless the first item is a PTopic and the application already holds an entry
	 * for this group id.
	 */
	public void changeLocalDb(List<IData> idatas) {
		if (pGroup != null) {
			long groupId = pGroup.getId();
			if (idatas != null && idatas.size() > 0) {
				IData data = idatas.get(0);
				if (data instanceof PTopic) {
					PTopic topic = (PTopic) data;
					// 最新一条groupAutoIncrId
					long maxId = topic.getGroupAutoIncrId();
					// 从内存里获取
					Map<String, PHomeMessage> homeMessages = getMgcApplication()
							.getMainPhomeMessaes();
					PHomeMessage homeMessage = homeMessages.get(groupId + "");
					if (homeMessage != null) {
						long serverMaxId = homeMessage.getServerMaxId();
						// 将未读过公告数和更新过话题数置为0
						homeMessage.setAnnouncementNum(0L);
						homeMessage.setMsgNum(0L);
						// 设置更新时间和头像
						homeMessage.setLastTime(topic.getCreateTime());
						PUser pUser = topic.getOwner();
						if (pUser != null && pUser.getAvatar() != null) {
							homeMessage.setLastTopicUserPic(pUser.getAvatar().getFileName());
						}
						// A groupAutoIncrId of 0 falls back to the stored server max id. Client
						// and server max ids are then set to the same value, so no unread gap
						// remains. For example, newest topic id 0 with server max 120 gives 120
						// for both.
						if (maxId == 0) {
							maxId = serverMaxId;
						}
						homeMessage.setClientMaxId(maxId);
						homeMessage.setServerMaxId(maxId);
						mainFactoryManager.update(userId, homeMessage);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Failures that arrive after the fragment has been detached are ignored, so no toast or
		// state change needs an attached activity.
		if(this.isAdded()){
			if (topicUrl.equals(url)) {
                // List failures are passed to the base class using the exception's message
                // resource id. Other failing paths not named here produce no feedback.
                onFailure(exception.getErrorResId());
			} else if ("/hunter/followTopic/changeFollow".equals(url)) {
                // 关注/取消关注失败
                UIHelper.toastMessage(getActivity(), R.string.follow_or_cancel_follow_faile);
            } else if ("/legc3/index/delTopicByTopicId".equals(url)) {
                UIHelper.toastMessage(getActivity(), R.string.del_topic_fail);
            }
		}
        
	}

	public PResource getpResource() {
		return pResource;
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// Key 1 holds the row's item and key 2 holds an action code. A DownloadInfo item goes to
		// the download handler; anything else is cast to PTopic.
		Object iData = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		if (iData instanceof DownloadInfo) {
			downloadOnCallBackItem(position, view, params);
		} else {
		String mSessionId = MgcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		PTopic pTopic = (PTopic) iData;
		// Codes 2, 8 and 24 handle delete, comment and like. Any other code does nothing.
		int type =Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
				switch (type) {
				case 2:
					// 删除
					long topicId = pTopic.getId();
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("mSessionId",mSessionId);
					paramsMap.put("topicId", topicId+"");
					asyncHttpClient.get("/legc3/index/delTopicByTopicId", paramsMap, false);
					break;
				case 8:
					// 评论
					commentPosition = position;
					commentView = view;
					Intent intent = new Intent(getActivity(), EditorActivity.class);
					intent.putExtra("protocol", "/legc3/comment/submitComment");
					intent.putExtra("type", "/legc3/index/getTopicDetail");
					intent.putExtra("refId", pTopic.getId()+"");
					// A new group carrying only the topic's group id is sent to the editor, not
					// the full group of this screen.
					PGroup pGroup = new PGroup();
					pGroup.setId(pTopic.getGroupId());
					intent.putExtra("group", DataHelper.toJson(pGroup));
					startActivityForResult(intent,302);
					break;
				case 24:
					// 点赞
					boolean isLiked = (Boolean) params.get("isLiked");
					Map<String, String> suportParams = new HashMap<String, String>();
					supportRefId = pTopic.getId();
					supportPosition = position;
					supportTopicView = view;
					suportParams.put("refId", pTopic.getId()+"");
					suportParams.put("isLike", isLiked+"");
					asyncHttpClient.get("/hunter/likeTopic/changeLike", suportParams, false);
					break;
				}
		}
	}
	/**
	 * Maps the download row's action code to a service call: 9 starts the download and reports it
	 * to the server, 7 pauses or cancels, 12 resumes, 5 installs and 10 opens the app. Other codes
	 * do nothing.
	 */
	private void downloadOnCallBackItem(int position, View view,
			Map<String, Object> params) {
		DownloadInfo downloadInfo = (DownloadInfo) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int installstatus = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (installstatus) {
		case 9:
			//开始
			DownloadUtils.startDownloadService(getActivity(), downloadInfo);
			downloadRecord(downloadInfo.getResourceId()+"");
			break;
		case 7:
			//暂停和取消
			DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo,true);
			break;
		case 12:
			//继续
			DownloadUtils.startContinueDownloadService(getActivity(), downloadInfo);
			break;
		case 5:
			install(downloadInfo);
			break;
		case 10:
			//打开
			DownloadUtils.openApp(getActivity(), downloadInfo.getPackageName());
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发送下载记录请求
	 * @param resourceId
	 */
	private void downloadRecord(String resourceId) {
		// Sends the session, resource id and device model. taskStatus is included only while it is
		// below 7, the value at which all three low task bits are set.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mSessionId",MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put("resIds", resourceId);
		params.put("model", DownloadUtils.getCurrmode());
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		int taskStatus = loginInfo.getTaskStatus();
		if (taskStatus < 7){
			params.put("taskStatus", taskStatus + "");
		}
		asyncHttpClient.post(downloadRecordUrl, params, false);
	}
	
	/**
	 * Installs only when the file exists, the package manager is available and the archive parses
	 * as a package. Otherwise the user sees a failure toast.
	 */
	private void install(DownloadInfo mcDownloadInfo) {
		File file = new File(mcDownloadInfo.getLocalFile());
		boolean isinstall = true;

		if (!file.exists()) {
			isinstall = false;
		}

		PackageManager pm = getActivity().getPackageManager();
		if (pm == null) {
			isinstall = false;
		}

		PackageInfo pi = pm.getPackageArchiveInfo(
				mcDownloadInfo.getLocalFile(),
				PackageManager.GET_ACTIVITIES);
		if (pi == null) {
			isinstall = false;
		}

		if (isinstall) {
			DownloadUtils.installApp(getActivity(), file);
		} else {
			Toast.makeText(getActivity(), R.string.install_failure,
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(getActivity(),
					DownloadService.class);
			
			// Sends request type 5 for this download id to the service. It then feeds a
			// TransferBean with status 8 through onReceive, so the header row updates without
			// waiting for a broadcast.
			intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
			intent.putExtra("request_type", 5);
			intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId() + "");

			getActivity().startService(intent);
			
			TransferBean transferBean = new TransferBean();
			transferBean.setResourceId(mcDownloadInfo.getResourceId() + "");
			transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
			transferBean.setDownloadStatus(8);
			onReceive(transferBean);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 302:
			// 评论请求的结果返回
			if (401 != resultCode) {

				IData idata = (IData) getItems().get(commentPosition);
				if (idata instanceof PTopic) {
					PTopic topic = (PTopic) idata;
					long count = topic.getCommentsCount();
					topic.setCommentsCount(count + 1);
				}

			}

			break;
		case 404:
			// 发问题请求的结果返回
			if (data != null) {
				// "mainref" in the result reloads the list. The new-user dialog shows only when
				// the editor reports the task done and the stored status already has all three low
				// bits set.
				boolean refresh = data.getBooleanExtra(
						"mainref", false);
				if (refresh) {
					onRefresh();
				}
				
				boolean isNewUserTaskFinish = data.getBooleanExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
				TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance()).getLoginInfo();
				int taskStatus = loginInfo.getTaskStatus();
				if (isNewUserTaskFinish && (taskStatus & 7) == 7){
					NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(getActivity());
					dialog.show();
					Map<String, String> params = new HashMap<String, String>();
					asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
				}
			
			}
			break;
		case 416:
			// Result 417 carries a position and a new status for a topic. Both default to -1, so a
			// missing position skips the update.
			if(417 == resultCode){
				int topicPosition = data.getIntExtra(ConstantUtils.POSITION, -1);
				int topicStatus = data.getIntExtra(ConstantUtils.TOPIC_STATUS, -1);
				if(topicPosition >= 0){
					IData idata = (IData)listAdapter.getItem(topicPosition);
					if(idata != null && idata instanceof PTopic){
						((PTopic) idata).setStatus(topicStatus);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the like icon and count in place, without waiting for a list reload. For a like, the
	 * text shows the old count plus one, the count is stored and the current user is added to the
	 * follow users. For an unlike, a count of 0 is left as is; a count of 1 shows the "support"
	 * label and becomes 0; a larger count shows and stores count minus one.
	 */
	public void updateSupportButton(PTopic topic, View view) {
		ImageView supportIcon = (ImageView) view.findViewById(R.id.support_icon);
        TextView supportCount = (TextView) view.findViewById(R.id.support_count);
        TLoginInfo loginInfo = MgcContextProxy.getLegcContext(this.getActivity())
				.getLoginInfo();
		if (topic.isLike()) {
			if (supportIcon != null) {
				supportIcon
						.setImageResource(R.drawable.icon_support_selected);
				// The selection animation is loaded each time, so every like starts a fresh
				// animation.
				final Animation followAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.on_like);
				supportIcon.startAnimation(followAnim);
			}
			if (supportCount != null) {
				supportCount.setText((topic.getLikeCount() + 1) + "");
				// The count and the follow-user list change only when the count view exists. A row
				// layout without it leaves the topic's count unchanged.
				supportCount.setTextColor(getActivity().getResources()
						.getColor(R.color.support_clicked_color));
				topic.setLikeCount(topic.getLikeCount() + 1);
				PUser user = new PUser();
				user.setNickname(loginInfo.getNickname());
				user.setUserId(loginInfo.getUserId());
				PImage image = new PImage();
				image.setFileName(loginInfo.getAvatarFilename());
				user.setAvatar(image);
				user.setLevel(loginInfo.getLevel());
				topic.getFollowUsers().add(user);
			}
		} else {
			if (supportIcon != null) {
				supportIcon.setImageResource(R.drawable.icon_support);
				
			}
			if (supportCount != null) {
				if (topic.getLikeCount() > 0) {
					if (topic.getLikeCount() - 1 == 0) {
						supportCount.setText(getString(R.string.support));
					} else {
						supportCount.setText((topic.getLikeCount() - 1) + "");
					}
					topic.setLikeCount(topic.getLikeCount() - 1);
					supportCount.setTextColor(getActivity().getResources()
							.getColor(R.color.text_color_light_gray));
				}
			}
		}
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * Applies a transfer update to the shared downloadInfo in the background. It then refreshes
	 * the header's progress on the UI thread in onPostExecute.
	 */
	private final class AsynDownloadTask extends MgcAsyncTask<TransferBean, Integer, Void> {

		@Override
		protected Void doInBackground(TransferBean... params) {
			if (downloadInfo != null && params != null && params[0] != null) {
				TransferBean transferBean = params[0];
				DownloadUtils.setInstallStatus(getActivity(), downloadInfo, transferBean);
				// Hands the updated info to the header holder before onPostExecute calls
				// changeProgress, which draws from it.
				headerDownloadViewHolder.downloadInfo = downloadInfo;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			headerDownloadViewHolder.changeProgress();
		}

	}
	
	@Override
	public void onClick(View v) {
		// This onClick serves the title, logo, group-detail icon, join bar, popup rows and header
		// download row; the view id picks the branch.
		int viewId = v.getId();
		GroupTopicNewFragment fragment = (GroupTopicNewFragment)getActivity().getSupportFragmentManager().findFragmentByTag("content");
		switch (viewId) {
		case R.id.action_bar_logo_layout:
			if (pGroup != null){
				Intent intentBack = new Intent();
				intentBack.putExtra(ConstantUtils.GROUP_ID_JOINED, pGroup.getId());
				intentBack.putExtra(ConstantUtils.IS_JOINED, isJoined);
				// Returns the group id and the current join flag to the caller under result code
				// 419, then closes the activity.
				getActivity().setResult(419, intentBack);
				getActivity().finish();
			}
			break;
		case R.id.all:
			setFilter("all");
			// After the filter is stored, the list is put into its refreshing state and the popup
			// is closed.
			getPullToRefreshListView().setRefreshing(true);
			dismissMenu();
			break;
		case R.id.filter:
			setFilter("follow");
			getPullToRefreshListView().setRefreshing(true);
			dismissMenu();
			break;
		case R.id.download_root:
			// downloadInfo is non-null whenever this row is clickable, because updateItems sets
			// the listener only after filling it.
			UIHelper.startResourceVersionDetailActivity(mActivity,
					downloadInfo.getResourceId(), "/legc3/notification/getResourceDetail", "");
			break;
		case R.id.group_detail:
			GroupTopicNewActivity groupActivity = (GroupTopicNewActivity)getActivity();
			groupActivity.getSlidingMenu().toggle();
			break;
		case R.id.join_group_layout:
			// The request is sent only while the group's status is 1; a successful response is
			// handled in the joinGroupUrl branch of onSuccess.
			if (pGroup.getStatus() == 1){
				//点击加群
				MobclickAgent.onEvent(getActivity(),"groupTopic_add_group");
				Map<String, String> params = new HashMap<String, String>();
				// 版本号
				int versionCode = getMgcApplication().getPackageInfo().versionCode;
				int taskStatus = loginManager.getLoginInfo().getTaskStatus();
				if (taskStatus < 7){
					params.put("taskStatus", taskStatus + "");
				}
				params.put("legcVersionCode", versionCode + "");
				params.put("mSessionId",MgcContextProxy
						.getLegcContext(getActivity()).getSessionId());
				params.put(ConstantUtils.GROUP_ID_KEY, pGroup.getId()
						+ "");
				asyncHttpClient.get(joinGroupUrl, params, false);
			}
			break;
		}
		
	}
	
	/**
	 * Anchors the popup under the action-bar logo, then shows the check mark for the current
	 * filter. A filter value other than "all" or "follow" leaves both check marks as they were.
	 */
	public void showMenu(){
		if(menu!=null){
			menu.showAsDropDown(actionBarLogo);
			View contentView=menu.getContentView();
			ImageView allCheck=(ImageView) contentView.findViewById(R.id.all_check);
			ImageView filterCheck=(ImageView) contentView.findViewById(R.id.filter_check);
			if(filter.equals("all")){
				allCheck.setVisibility(View.VISIBLE);
				filterCheck.setVisibility(View.GONE);
			}else if(filter.equals("follow")){
				allCheck.setVisibility(View.GONE);
				filterCheck.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void dismissMenu(){
		if(menu!=null){
			menu.dismiss();
		}
	}

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}
	
	public boolean getIsJoined() {
		return isJoined;
	}
	
	/**
	 * Forwards only intents whose "transfer_bean" extra is a TransferBean. Null intents and other
	 * extras are dropped.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Serializable serializable = intent.getSerializableExtra("transfer_bean");
				if (serializable instanceof TransferBean) {
					TransferBean transferBean = (TransferBean) serializable;
					GroupTopicNewFragment.this.onReceive(transferBean);
				}
			}
		}
	}
}
