/*
 * Drives the discover screen: a list header with the latest award activity, the latest recruit and
 * links to full lists, over up to three recommended groups or a single empty placeholder. Discover
 * requests go out through asyncHttpClient, and onSuccess routes each response by its url, to fill
 * the header and list or to finish a group join. onCallBackItem stores the tapped row view and
 * group in groupView and pGroup, and getParams and the join response read them later, so a row
 * callback must come before any join request. Pull-to-refresh stays disabled after a load and is
 * turned back on to pull from the start only after a discover failure.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.Protocol3;
import com.lenovo.legc.protocolv3.discover.PDiscover;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.awardactivity.AwardActivity;
import com.lenovo.mgc.ui.groups.items.GroupRecommendViewHolder;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.main.items.RecommendEmptyViewHolder;
import com.lenovo.mgc.ui.main.items.RecommendGroupEmpty;
import com.lenovo.mgc.ui.recruit.RecruitAnnouncementActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现
 */
public class MainDiscoverFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, View.OnClickListener, CallbackItemListener {

	// 有礼活动
	private ImageView awardActivityIv;
	private TextView awardActivityTitle;
	private TextView taskStatus;
	private TextView dateTv;
	private RelativeLayout root;
	private TextView activeLevel;
	/**
	 * Holds the first entry of the latest discover response's activity list, set by
	 * awardActivityHandler; the header card opens its detail only when it is non-null.
	 */
	private PActivity activity;
	// 最新招募标识
	private ImageView newRecruitDot;
	// 最新活动标识
	private ImageView newActivityDot;
	// 最新活动布局
	private LinearLayout activityMoreLayout;
	// 最新招募布局
	private LinearLayout recruitMoreLayout;
	//推荐部落更多
	private LinearLayout groupsMore;
	// 一条招募信息
	private TextView newRecruitTitle;
	// 最新招募图片
	private ImageView newRecruitIm;
	// 最新招募日期
	private TextView newRecruitDate;
	// 最新招募状态
	private TextView newRecruitStatus;
	// 一条招募信息布局
	private RelativeLayout recruitRoot;

	private DefaultMgcAsyncHttpClient asyncHttpClient;

	private LoginManager loginManager;

	/**
	 * Matched against the url given to onSuccess and onFailure, to tell discover responses from
	 * join responses.
	 */
	private String protocol = "/legc3/group/discover";

	/**
	 * One map reused for every discover request; refresh and onRefresh clear it before use, and
	 * onFirstLoad only writes "min", so old keys cannot leak into a request.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private MainFactoryManager mainFactoryManager;
	
	private Animation operatingAnim;

	// 轮部落分类list
	private List<PGroupClazz> pGroupClazzes = new ArrayList<PGroupClazz>();
	// 广告活动list
	private List<PActivity> pActivities = new ArrayList<PActivity>();
	// 招募 
	private PRecruit pRecruit;
	private PRecruit recruit;
	private PGroup pGroup;

	/**
	 * Used as the fallback for the IS_JOINED extra in onActivityResult, and set from the group's
	 * status just before the topic page opens.
	 */
	private boolean isJoinedDefault;//首页传值是否加入部落置 默认值

	private String joinGroupUrl = "/hunter/group/joinGroup";
	
	private View footerView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before setListAdapter below, because older ListView versions accept
		// header views only before an adapter is set.
		initHeader();
		loginManager = new LoginManager(getActivity());

		Map<String, ViewTypeMapping> viewTypeMapping = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vmapping = null;
		// The adapter picks a row layout and holder by the item's class name: PGroup rows use type
		// 0, and the RecommendGroupEmpty placeholder uses type 1.
		vmapping = new ViewTypeMapping(0, R.layout.mgc_item_discover_recommend_group, GroupRecommendViewHolder.class);
		viewTypeMapping.put(PGroup.class.getName(), vmapping);

		firstRef = false;
		// Pull gestures are off from the start; the change button is the normal way to reload, and
		// onFailure turns pulling back on.
		setMode(PullToRefreshBase.Mode.DISABLED);
		// 推荐部落为空
		vmapping = new ViewTypeMapping(1, R.layout.mgc_item_recommend_group_empty, RecommendEmptyViewHolder.class);
		viewTypeMapping.put(RecommendGroupEmpty.class.getName(), vmapping);

		MgcMultiListAdapter listAdapter = new MgcMultiListAdapter(getActivity(), viewTypeMapping, this);

		setListAdapter(listAdapter);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		//刷新部分
		//操作过程
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.wheel_rotate);//加载动画资源文件 
		// A linear interpolator keeps the wheel animation turning at a constant speed instead of
		// easing in and out.
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin); //将动画的插入器设置为线性插入器
		getListView().setCacheColorHint(getResources().getColor(R.color.background_light_gray));
		// Later used by the join-success path to save the new home message for the logged-in user.
		mainFactoryManager = MainFactoryManager.getInstance(getActivity().getApplicationContext());
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化头部布局
	 */
	private View headView;
	/**
	 * Binds every header view and registers this fragment as the click listener for each tappable
	 * area, so onClick can route by view id.
	 */
	private void initHeader() {
		headView = getViewByLayoutInflater(R.layout.mgc_item_discover_header, null);
		activityMoreLayout = (LinearLayout) headView.findViewById(R.id.activity_more_layout);
		recruitMoreLayout = (LinearLayout) headView.findViewById(R.id.recruit_more_layout);//查看全部展示布局
		groupsMore = (LinearLayout) headView.findViewById(R.id.groups_more_layout);
		groupsMore.setOnClickListener(this);
		newRecruitTitle = (TextView) headView.findViewById(R.id.new_recruit_title);//招聘标题
		newRecruitIm = (ImageView) headView.findViewById(R.id.recruit_im);//招聘图片
		newRecruitDate = (TextView) headView.findViewById(R.id.recruit_date_tv);//招聘日期
		newRecruitStatus = (TextView) headView.findViewById(R.id.recruit_status);// 招聘状态
		newRecruitDot = (ImageView) headView.findViewById(R.id.new_recruit_dot);
		recruitRoot = (RelativeLayout) headView.findViewById(R.id.one_recruit_root);
		recruitRoot.setOnClickListener(this);
		// 最新活动信息是否有更新的小圆点
		newActivityDot = (ImageView) headView.findViewById(R.id.new_activity_dot);
		awardActivityIv = (ImageView) headView.findViewById(R.id.award_activity_im);
		awardActivityTitle = (TextView) headView.findViewById(R.id.title_tv);
		taskStatus = (TextView) headView.findViewById(R.id.activity_status);
		dateTv = (TextView) headView.findViewById(R.id.date_tv);// 日期
		root = (RelativeLayout) headView.findViewById(R.id.award_activity_root);
		activeLevel = (TextView) headView.findViewById(R.id.active_level);
		root.setOnClickListener(this);
		activityMoreLayout.setOnClickListener(this);
		recruitMoreLayout.setOnClickListener(this);
		headView.findViewById(R.id.change_layout).setOnClickListener(this);
		getListView().addHeaderView(headView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recruit_more_layout:
				/**
				 * 查看更多 最新招募列表
				 */
				MobclickAgent.onEvent(getActivity(), "devices_recruit");
				// Hides the "new" dot as the user opens the full recruit list.
				newRecruitDot.setVisibility(View.GONE);
				Intent intent2 = new Intent(getActivity(), RecruitAnnouncementActivity.class);
				getActivity().startActivity(intent2);
				break;
			case R.id.one_recruit_root:
				/**
				 * 最新招募的活动详情页面
				 */
				if (pRecruit != null) {
					UIHelper.startRecruitDetailActivity(getActivity(),
							pRecruit.getId(),
							"/hunter/recruit/getRecruitDetail", "", -1);
				}
				break;
			case R.id.activity_more_layout: 
				/**
				 * 查看更多最新活动列表
				 */
				MobclickAgent.onEvent(getActivity(), "activity");
				newActivityDot.setVisibility(View.GONE);
				Intent intent3 = new Intent(getActivity(),AwardActivity.class);
				getActivity().startActivity(intent3);
				break;
			case R.id.award_activity_root:
				if (activity != null) {
					UIHelper.startAwardActivityDetailActivity(getActivity(), activity.getId(), "", -1);
				}
				break;
			case R.id.change_layout:
				MobclickAgent.onEvent(getActivity(), "discover_change");
				// Reloads through onRefresh, which sends the discover request with an empty
				// parameter map.
				onRefresh();
				break;
			case R.id.groups_more_layout:
				MobclickAgent.onEvent(getActivity(), "discover_square");
				Intent intent = new Intent(getActivity(),
						MainGroupCategoryActivity.class);
				// The group classes from the last discover response go to the category screen as
				// JSON, so that screen opens with data this fragment already has.
				String pclazzes = DataHelper.toJson(pGroupClazzes);
				intent.putExtra("pclazzes", pclazzes);
				getActivity().startActivity(intent);
				break;
			default:
				break;
		}	
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}	

	@Override
	public void onSuccess(int statusCode, PDataResponse response,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (protocol.equals(url)) {
			if (getMode() != PullToRefreshBase.Mode.DISABLED) {
				setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// The old rows are cleared before every branch below, so even an empty or bad response
			// removes the previous groups.
			getItems().clear();
			isfirstShowToast = false;
			List<IData> data = response.getData();
			if (data == null || data.size() == 0) {
				fillEmpty(statusCode, requestMode);
				return;
			} else {
				// 取第一个返回值
				IData iData = data.get(0);
				// Only the first element is read. If it is not a PDiscover, the toast and
				// placeholder appear only while the fragment is attached, because both need the
				// activity and its resources.
				if (!(iData instanceof PDiscover)) {
					if (isAdded()) {
						UIHelper.toastMessage(getActivity(), R.string.discover_getdata_error);
						fillEmpty(statusCode, requestMode);
					}
				} else {
					// 获取发现Pdiscover对象
					PDiscover discover = (PDiscover) iData;
					pGroupClazzes = discover.getGroupClazzes();
					pActivities = discover.getpActivities();
					// Without activities the header card keeps whatever it showed before; it is
					// not cleared.
					if (pActivities != null && pActivities.size() > 0) {
						awardActivityHandler();
					}
					pRecruit = discover.getpRecruit();
					if(pRecruit != null) {
						newRecruitTitle.setText(pRecruit.getTitle().trim());
						String coverUrl = pRecruit.getCoverUrl();
						ImageUtils.displayImage(coverUrl, newRecruitIm);
						newRecruitDate.setText(DateUtil
								.getDateTimeString(pRecruit
										.getCreateTime()));
						// Same closed or ongoing labeling as the activity card, but without a
						// level line.
						if (pRecruit.isClose()) {
							newRecruitStatus.setText(getString(R.string.off));
							newRecruitStatus.setTextColor(getResources()
									.getColor(R.color.text_color_light_gray));
						} else {
							newRecruitStatus.setText(getString(R.string.ongoing));
							newRecruitStatus.setTextColor(getResources()
									.getColor(R.color.activity_status_on));
						}
					}

					List<PGroup> pGroups = discover.getGroups();
					if (pGroups != null && pGroups.size() > 0) {
						List<IData> iDatas = new ArrayList<IData>();
						// Copies groups in order and stops at three; for example, five groups give
						// the first three, and two groups give both.
						for (int i = 0; i < pGroups.size(); i++) {
							iDatas.add(pGroups.get(i));
							if(iDatas.size() == 3){//只展示3个部落
								break;
							}
						}
						updateItems(statusCode, iDatas, requestMode);
					} else {
						fillEmpty(statusCode, requestMode);
					}
				}
			}
		} else if (joinGroupUrl.equals(url)) {// 可以JOIN部落
			// Sets bit 0 of the stored task status and writes it only when the bit was clear; for
			// example, 6 becomes 7 and is saved, while 7 stays as it is with no write.
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int task = loginInfo.getTaskStatus();
			if ((task & 1) == 0) {
				task = task | 1;
				loginInfo.setTaskStatus(task);
				loginManager.updateLoginInfo(loginInfo);
			}
			
			// groupView is the row tapped last in onCallBackItem; its button switches to the
			// joined look. Setting pGroup to status 2 makes a later tap on that row's topic open
			// it as already joined.
			if(groupView != null){
				TextView isJoined = (TextView) groupView.findViewById(R.id.is_joined);
				if(isJoined != null){
					pGroup.setStatus(2);
					isJoined.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white_with_blue_stroke));
					isJoined.setText(getResources().getString(R.string.group_entrance));
					isJoined.setTextColor(getResources().getColor(R.color.text_color_blue));
				}
			}
			
			List<IData> idatas = response.getData();
			if (idatas == null || idatas.size() == 0) {
				return;
			} else {
				// The first element is expected to be a PStringObject, whose string is parsed with
				// StringUtils.toLong into the message's client max id; any other type skips the
				// message and the refresh.
				IData iIdata = idatas.get(0);
				if (iIdata instanceof PStringObject) {
					PStringObject pStringObject = (PStringObject) iIdata;
					String str = pStringObject.getStr();
					/** 创建消息对象，存入内存，数据库 */
					PHomeMessage homeMessage = new PHomeMessage();
					homeMessage.setAvatar(pGroup.getLogo());
					homeMessage.setType(2);
					homeMessage.setGroupId(pGroup.getId());
					homeMessage.setPackageName(pGroup.getPackageName());
					homeMessage.setName(pGroup.getName());
					homeMessage.setClientMaxId(StringUtils.toLong(str));
					String userId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId() + "";
					// The message is kept in the application and also saved under the current user
					// id, so memory and storage agree.
					getMgcApplication().setMainPhomeMessaes(homeMessage);
					mainFactoryManager.saveOrUpdate(userId, homeMessage);
					if(pGroup != null){
						MgcApplication mApp = MgcApplication.getInstance();
						mApp.getMyPgroups(getActivity());
						mApp.addOneFollowedGroup(pGroup);
						
						// 刷新“工厂”页面数据
						try {
							// Finds the main fragment by its "content" tag and reloads its first
							// page if that page is a MainFactoryFragmentNew; any exception on the
							// way, such as a missing or differently typed fragment, is printed and
							// ignored.
							MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("content");
							Fragment fragment = mainFragment.getAdapter().getItem(0);
							if (fragment != null && fragment instanceof MainFactoryFragmentNew) {
								MainFactoryFragmentNew factoryFragmentNew = (MainFactoryFragmentNew) fragment;
								factoryFragmentNew.loadData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}
			return;
		}
	}
	/**
	 * 填充活动对象
	 */
	private void awardActivityHandler(){
		// Callers check that pActivities is non-empty first, so get(0) has an element; only that
		// first activity is shown.
		activity = pActivities.get(0);
		if(activity != null){
			String title = activity.getTitle();
			dateTv.setText(DateUtil.getDateTimeString(activity.getCreateTime()));
			awardActivityTitle.setText(title);
			if (TextUtils.isEmpty(activity.getCoverUrl())) {
				awardActivityIv.setVisibility(View.GONE);
			} else {
				awardActivityIv.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(activity.getCoverUrl(),awardActivityIv);
			}
			taskStatus.setVisibility(View.VISIBLE);
			if (activity.isClose()) {
				taskStatus.setText(getString(R.string.off));
				taskStatus.setTextColor(getResources().getColor(
						R.color.text_color_light_gray));
				activeLevel.setVisibility(View.GONE);
			} else {
				taskStatus.setText(getString(R.string.ongoing));
				taskStatus.setTextColor(getResources().getColor(
						R.color.activity_status_on));
				activeLevel.setVisibility(View.VISIBLE);
				// The level is joined with a spaced percent sign before formatting, e.g. 45 gives
				// "45 %".
				String activeLevelContent = getResources().getString(R.string.official_activity_level, activity.getActiveLevel()+" %");
				activeLevel.setText(activeLevelContent);
			}
		}
	}
	/**
	 * 数据为空，显示默认布局
	 */
	private void fillEmpty(int statusCode,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Shows one placeholder row, which the adapter draws with the type-1 empty layout.
		RecommendGroupEmpty empty = new RecommendGroupEmpty();
		List<IData> emptys = new ArrayList<IData>();
		emptys.add(empty);
		updateItems(statusCode, emptys, requestMode);
	}

	@Override
	public void onFailure(int errorCode, MgcException exception,String url) {
		// Join failures fall through untouched. A discover failure while attached re-enables
		// pull-from-start so the user can retry, then shows the error resource through the base
		// class.
		if (protocol.equals(url)&&isAdded()) {
			setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			int errorResId = exception.getErrorResId();
			onFailure(errorResId);
		}
	}

	/**
	 * Sends the same "min"=0 request as onFirstLoad, after clearing the map; onRefresh, by
	 * contrast, sends no "min".
	 */
	public void refresh() {
		map.clear();
		map.put("min", "0");//更新发现页面 索要以min为field name 分页
		asyncHttpClient.get(protocol, map, false);
	}

	@Override
	protected void onRefresh() {
		// 刷新页面数据
		map.clear();
		asyncHttpClient.get(protocol, map, false);
	}

	/**
	 * 不需要加载更多的功能
	 */
	@Override
	protected void onLoadMore() {
	}

	@Override
	protected void onFirstLoad() {
		map.put("min", "0");
		asyncHttpClient.get(protocol,map,false);
	}

	private View groupView;
	@Override
	public void onCallBackItem(int position, View view,	Map<String, Object> params) {
		// Both fields are overwritten on every row callback, so if a second row is tapped before a
		// join response arrives, that response updates the second row.
		groupView = view;
		pGroup = (PGroup) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// The type is read as text and parsed; 17 asks to join the group and 18 opens its topic
		// page, and other values do nothing.
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (type) {
			case 17:
				/** 未加入的分组点击加入部落 */
				if(pGroup.getStatus() == 1){
					MobclickAgent.onEvent(getActivity(), "discover_add_group");
					Map<String, String> params1 = getParams();
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					int task = loginInfo.getTaskStatus();
					if (task < 7) {
						params1.put("taskStatus", String.valueOf(task));
					}
					asyncHttpClient.get(joinGroupUrl, params1, false);
				}
				break;
			case 18:
				/** 跳转到部落话题页面 */
				if(2 == pGroup.getStatus()){
					isJoinedDefault = true;
				} else if(1 == pGroup.getStatus()){
					isJoinedDefault = false;
				}
				Intent intent = new Intent(getActivity(),GroupTopicNewActivity.class);
				intent.putExtra("group", DataHelper.toJson(pGroup));
				// Request code 418 pairs with result code 419, which onActivityResult checks
				// before applying a change of join state.
				startActivityForResult(intent, 418);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the join request parameters, and reads pGroup, so onCallBackItem must have set it
	 * first; taskStatus is sent only while the stored value is below 7.
	 */
	private Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		int legcVersionCode = getMgcApplication().getPackageInfo().versionCode;
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		int task = loginInfo.getTaskStatus();
		if (task < 7) {
			params.put("taskStatus", String.valueOf(task));
		}
		params.put("legcVersionCode", legcVersionCode + "");
		params.put(Protocol3.PARAMS_SESSION_ID, MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, pGroup.getId() + "");
		return params;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with an id of -1 are ignored. Otherwise every PGroup row with the returned id is
		// set to status 2 if joined or 1 if not, defaulting to isJoinedDefault when the extra is
		// absent, and the list is redrawn once.
		if(data != null && requestCode == 418 && resultCode == 419){
			long groupId = data.getLongExtra(ConstantUtils.GROUP_ID_JOINED, -1);
			boolean boo = data.getBooleanExtra(ConstantUtils.IS_JOINED, isJoinedDefault);
			if(groupId != -1){
				
				List<IData> iDatas = getListAdapter().getItems();
				if(iDatas != null && iDatas.size() > 0){
					for (IData iData : iDatas) {
						if(iData instanceof PGroup){
							PGroup group = (PGroup) iData;
							if(group.getId() == groupId){
								if(boo){
									group.setStatus(2);
								} else {
									group.setStatus(1);
								}
							}
						}
					}
					getListAdapter().notifyDataSetChanged();
				}
			}
		}
		
	}
}
