/*
 * Shows one user's timeline as a pull-to-refresh list, topped by a swipeable header whose pages
 * show the profile and the user's description. onActivityCreated must run first. It creates and
 * registers the fragment's event manager, hands it to every injected controller, and builds the
 * shared request parameters. After that, user actions arrive as @Subscribe events: each handler
 * builds a parameter map carrying the session id and calls a controller. The controller's result
 * events then change list items' raw data in place and call notifyDataSetChanged. Refresh and
 * load-more page through the timeline with the min/max ids kept by updateMinIdAndMaxId.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.chat.PMessage;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.legc.protocolv3.user.PFollower;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.personalcenter.CertificationRequestController;
import com.lenovo.mgc.controller.personalcenter.PersonalCenterController;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.controller.topicadmin.DelTopicController;
import com.lenovo.mgc.controller.topicadmin.TopicAdminController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.personalcenter.CertificationRequestEvent;
import com.lenovo.mgc.events.personalcenter.CertificationSuccessRequestEvent;
import com.lenovo.mgc.events.personalcenter.StartEditorUserEvent;
import com.lenovo.mgc.events.personalcenter.UpgradeEvent;
import com.lenovo.mgc.events.personalcenter.UpgradeSuccessResponseEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowSuccessRequestEvent;
import com.lenovo.mgc.events.personalcenter.UserUpdateDataEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicResultEvent;
import com.lenovo.mgc.events.topicadmin.HandleTopicEvent;
import com.lenovo.mgc.events.topicadmin.HandleTopicResultEvent;
import com.lenovo.mgc.events.topicadmin.StartTopicTagActivityEvent;
import com.lenovo.mgc.framework.ui.adapter.McListAdapter;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.main.EventList;
import com.lenovo.mgc.ui.newusertask.NewUserCertFailDialog;
import com.lenovo.mgc.ui.newusertask.NewUserCertSuccessDialog;
import com.lenovo.mgc.ui.newusertask.NewUserUpgradeDialog;
import com.lenovo.mgc.ui.personalcenter.dialog.CertificationDialog;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;
import com.lenovo.mgc.ui.productcenter.DescViewPageContent;
import com.lenovo.mgc.ui.productcenter.ProductCenterAdapter;
import com.lenovo.mgc.ui.topicadmin.TopicTagActivity;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills in the list hooks of EventList (onRefresh, onLoadMore, onFirestLoad, updateMinIdAndMaxId)
 * and turns off its empty-view handling.
 */
public class PersonalCenterContent extends EventList {

	@Inject
	private PersonalCenterController personalCenterController;
	@Inject
	private LikeController likeController;

	@Inject
	private UserFollowRequestController userFollowController;
	@Inject
	private DelTopicController delTopicController;
	
	@Inject
	private TopicAdminController topicAdminController;

	@Inject
	private LoginManager loginManager;

	@Inject
	private CertificationRequestController certificationRequestController;

	/**
	 * Shared by the profile editor and the topic tag screen, so onActivityResult treats both
	 * returns alike: it refreshes when "parentRefresh" is "true".
	 */
	private final int TOPIC_TAG_ACTIVITY_REQUEST = 501;

	/**
	 * Built in onActivityCreated with userId and session id, and reused by every refresh and
	 * load-more; handlers below declare local maps of the same name that shadow it.
	 */
	private Map<String, String> paramsMap;

	private String protocol;

	/**
	 * The two indicator views taken from the header; pager positions are mapped onto them modulo
	 * their count.
	 */
	private ArrayList<View> dots = new ArrayList<View>();

	/**
	 * Last selected pager position, so onPageSelected can restyle the previous dot.
	 */
	private int oldPosition = 0;
	/**
	 * Created once and kept, so a second initFragments call reuses it instead of building another.
	 */
	private ProductCenterAdapter centerAdapter = null;
	private ViewPager centerViewPager = null;

	/**
	 * Zero means unset: onActivityCreated then reads the id from the hosting activity's intent.
	 */
	private long userId;
	/**
	 * Lock object that serialises header page replacement in userUpdateData.
	 */
	private Object flag = new Object();
	private final String mPageName = "个人主页";

	private View headView;
	private View headBackgroud;
	/**
	 * Remembered from the last certification request so certificationSuccessResponse can choose
	 * its path; it keeps its old value when a request carries no raw data.
	 */
	private boolean isItcode = false;
	/**
	 * Loaded at the end of onActivityCreated and used by showItcodeVCertFailureDialog.
	 */
	private String certificationTitle;

	/**
	 * Set from a returned 701 result and exposed by isNewUserTaskUpgrade; false until such a
	 * result arrives.
	 */
	private boolean newUserTaskUpgrade = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check makes manager creation, registration and controller wiring happen once,
		// even if onActivityCreated runs again for a recreated view.
		if (currEventManager == null) {
			initCurrEventManager();
			currEventManager.register(this);
			likeController.setCurrEventManager(currEventManager);
			personalCenterController.setCurrEventManager(currEventManager);
			userFollowController.setCurrEventManager(currEventManager);
			certificationRequestController
					.setCurrEventManager(currEventManager);
			delTopicController.setCurrEventManager(currEventManager);
			topicAdminController.setCurrEventManager(currEventManager);
		}
		super.onActivityCreated(savedInstanceState);
		// Timeline endpoint, kept in a field for the controller calls and also handed to the
		// superclass.
		protocol = "/legc3/timeline/getUserTimeline";
		setProtocol(protocol);
		String mSessionId = LegcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		// A value set earlier through setUserId takes precedence; otherwise it is read from the
		// activity's intent.
		if (userId == 0) {
			userId = UserInfoUtil.getUserId(getActivity().getIntent(),
					getActivity());
		}
		// A new map is built on each call, so a re-run picks up the current session id.
		paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId + "");
		paramsMap.put("mSessionId", mSessionId);

		// The header is inflated without a parent and added to the refreshable list's inner view,
		// so it scrolls with the list.
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.card_product_center_viewpage, null);
		headBackgroud = headView.findViewById(R.id.backgroud_layout);
		headBackgroud.setBackgroundResource(R.drawable.bg_personal_more);
		getListView().setHeaderSlide(true);
		getListView().getRefreshableView().addHeaderView(headView);
		// The adapter is built only once; a recreated view's pager reuses the existing
		// adapter.
		initFragments();
		certificationTitle = getString(R.string.certification_title);
	}

	/**
	 * Starts the adapter with an empty page list; the real pages arrive later through
	 * userUpdateData calling setFragments. Clearing dots first keeps a repeat call at two dots
	 * instead of four.
	 */
	private void initFragments() {
		centerViewPager = (ViewPager) headView
				.findViewById(R.id.productCenterPager);
		List<Fragment> views = new ArrayList<Fragment>();
		views.clear();
		dots.clear();
		dots.add(headView.findViewById(R.id.imageView1));
		dots.add(headView.findViewById(R.id.imageView2));
		if (centerAdapter == null) {
			centerAdapter = new ProductCenterAdapter(getFragmentManager(), views);
		}

		centerViewPager.setAdapter(centerAdapter);
		centerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// The modulo keeps indexes inside the dot list; for example, position 3 with two dots
			// maps to index 1. The size check skips restyling when fewer than two dots exist.
			public void onPageSelected(int position) {
				if (dots.size() > 1) {
					dots.get(position % dots.size()).setBackgroundResource(
							R.drawable.dot_product_normal);
					dots.get(oldPosition % dots.size()).setBackgroundResource(
							R.drawable.dot_product_selected);
					// Stored after restyling so the next selection knows which dot to change back.
					oldPosition = position;
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated; the null check covers a fragment
		// destroyed before its activity was created.
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	@Subscribe
	public void userUpdateData(UserUpdateDataEvent event) {
		try {
			// Serialises updates so two events cannot interleave their page replacements.
			synchronized (flag) {
				PersonalCenterRawData rawData = event.getRawData();
				PersonalTitleViewPageContent titleContent = new PersonalTitleViewPageContent();
				titleContent.setHeaderInterceptPullToRefreshListView(getListView());
				DescViewPageContent descViewPageContent = new DescViewPageContent();
				titleContent.setUserType(rawData.getUserType());
				titleContent.setpUserProfile(rawData.getUserProfile());
				titleContent.setPersonalCenterContent(this);
				descViewPageContent.setDescription(rawData.getUserProfile()
						.getUserDesc());
				List<Fragment> views2 = new ArrayList<Fragment>();
				views2.add(titleContent);
				views2.add(descViewPageContent);
				centerAdapter.setFragments(views2);
			}
		} catch (Exception e) {
			Log.e("userUpdateData", e);
		}
	}

	@Subscribe
	public void onUserFollowRequest(UserFollowRequestEvent event) {
		String mSessionId = LegcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", event.getUserId() + "");
		paramsMap.put("mSessionId", mSessionId);
		// Only follow requests tagged with the personal-center status are sent; others are ignored
		// here.
		if (event.getShowFlag() == UserFollowRequestController.PERSONAL_CENTERS_TATUS)
			userFollowController.userFollowRequest(paramsMap, event.getUrl(),
					event.getUserId(), event.getShowFlag());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is checked first. The 701 branch tests the result code and is reached
		// only when the request code is not TOPIC_TAG_ACTIVITY_REQUEST.
		if (TOPIC_TAG_ACTIVITY_REQUEST == requestCode) {
			if (data != null) {
				String parentRefresh = data.getStringExtra("parentRefresh");
				if ("true".equals(parentRefresh)) {
					getListView().setRefreshing();
				}
			}
		} else if (701 == resultCode) {
			if (data != null) {
				// Stored for isNewUserTaskUpgrade, and the list refreshes only when the flag is
				// true.
				newUserTaskUpgrade = data.getBooleanExtra("newUserTaskUpgrade",
						false);
				if (newUserTaskUpgrade) {
					getListView().setRefreshing();
				}
			}
		}
	}

	@Subscribe
	public void onFollowFailEvent(RequestFailEvent event) {
		List<LeListItem> items = getItems();
		for (LeListItem item : items) {
			RawData rawData = item.getRawData();
			if (rawData instanceof PersonalCenterRawData) {
				((PersonalCenterRawData) rawData).setOnNetWork(false);
			}
		}

		getAdapter().notifyDataSetChanged();
	}

	@Subscribe
	public void startEditorActivity(StartEditorUserEvent event) {
		Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
		// The profile travels as JSON, and the shared request code means a returned
		// "parentRefresh" of "true" triggers a refresh.
		intent.putExtra("userProfile", DataHelper.toJson(event.getUserProfile()));
		startActivityForResult(intent, TOPIC_TAG_ACTIVITY_REQUEST);
	}

	@Override
	protected void onRefresh() {
		// Sends the current min/max ids, which updateMinIdAndMaxId maintains, along with the
		// shared parameter map.
		personalCenterController.refresh(protocol, getMinId(), getMaxId(),
				paramsMap);
	}

	@Override
	protected void onLoadMore() {
		personalCenterController.loadMore(protocol, getMinId(), getMaxId(),
				paramsMap);
	}

	@Override
	protected void onFirestLoad() {
		// The first load is handled exactly like a refresh.
		onRefresh();
	}
	
	@Subscribe
	public void onDelTopicEvent(DelTopicEvent event) {
		String mSessionId = LegcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		long topicId = event.getTopicId();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mSessionId", mSessionId);
		paramsMap.put("topicId", topicId + "");
		delTopicController.delTopic(paramsMap);
	}
	
	@Subscribe
	public void onDelTopicResultEvent(DelTopicResultEvent event) {
		// Status 1, 2 and 3 each show their own toast; 4 and 5 both remove the card; any other
		// status is ignored silently. A null topic id becomes 0.
		if (event.isSuccessStatus()) {
			PTopicDelResultStatus delResultStatus = event
					.getpTopicDelResultStatus();
			long topicId = delResultStatus.getTopicId() == null ? 0
					: Long.valueOf(delResultStatus.getTopicId());
			int status = delResultStatus.getStatus();
			// Any failure of the request itself shows one generic error toast, whatever the cause.
			switch (status) {
			case 1:
				delTopicPrompt(R.string.topic_have_comment_msg);
				break;
			case 2:
				delTopicPrompt(R.string.topic_notloginuser_msg);
				break;
			case 3:
				delTopicPrompt(R.string.topic_operated_msg);
				break;
			case 4:
			case 5:
				refreshTopic(topicId);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getActivity(), R.string.topic_del_error_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void delTopicPrompt(int refId) {
		Toast.makeText(getActivity(), refId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The list is searched on the Handler's thread. The Handler is bound to the looper of the thread that
	 * calls this method, so notifyDataSetChanged runs there. Only the first card with a matching
	 * id is removed, and a message is sent only if a card was removed. Exceptions in the search
	 * are swallowed.
	 */
	private void refreshTopic(final long topicId) {
		// The success toast is shown before the card is searched for.
		delTopicPrompt(R.string.topic_del_success_msg);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getAdapter().notifyDataSetChanged();
			}
		};
		handler.post(new Runnable() {
			public void run() {
				try {
					McListAdapter mcListAdapter = getAdapter();
					List<LeListItem> leListItems = mcListAdapter.getItems();
					// This local flag shadows the lock field; it only records whether a card was
					// removed.
					boolean flag = false;
					Iterator<LeListItem> itL = leListItems.iterator();
					while (itL.hasNext()) {
						LeListItem li = itL.next();
						RawData rawData = li.getRawData();
						if (!(rawData instanceof TopicCardRawData)) {
							continue;
						}
						TopicCardRawData trd = (TopicCardRawData) rawData;
						long aTopicId = trd.getTopic().getId();
						if (topicId == aTopicId) {
							flag = true;
							// Removing through the iterator avoids a concurrent-modification error
							// inside the loop.
							itL.remove();
							break;
						}
					}
					if (flag) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void updateMinIdAndMaxId() {
		// If the first item has view type 24, both ids reset to 0. With two or more items, min id
		// becomes the last item's id. For example, items of type 24, then id 90, then id 75 give
		// max 0 and min 75. This method never sets the max id to anything but 0.
		if (getItems() != null && getItems().size() > 0) {
			if (getItems().get(0).getViewType() == 24) {
				super.setMaxId(0);
				super.setMinId(0);
			}
			if (getItems().size() >= 2) {
				LeListItem item = getItems().get(getItems().size() - 1);
				super.setMinId(item.getId());
			}
		}
	}

	@Subscribe
	public void onLikeEvent(LikeEvent event) {
		// Tag 3L marks likes started from this screen; the fail and result handlers act only on
		// events carrying that tag.
		likeController.doLike(3L, event.getRefId(),
				event.getType(), event.isLike());
	}

	@Subscribe
	public void onLikeFailEvent(LikeFailEvent event) {
		if (3L == event.getTag()) {
			// A failure undoes the like state already shown on the card.
			updateLikeStatus(event.getRefId(), false);
		}
	}

	@Subscribe
	public void onLikeResultEvent(LikeResultEvent event) {
		if (3L == event.getTag()) {
			PLike like = event.getpLike();
			Long refId = like.getRefId();
			updateLikeStatus(refId, true);
		}
	}

	/**
	 * Finds the first card of the three likeable kinds whose id equals refId. On failure it flips
	 * isLike and moves the count back by one; for example, liked with 5 becomes unliked with 4. On
	 * any match it clears the liking flag. The adapter is notified even when nothing matched.
	 */
	private void updateLikeStatus(Long refId, boolean success) {
		List<LeListItem> items = getItems();
		for (LeListItem leListItem : items) {
			RawData rawData = leListItem.getRawData();
			if (rawData instanceof TopicCardRawData) {
				PTopic topic = ((TopicCardRawData) rawData).getTopic();
				if (topic.getId() != refId) {
					continue;
				}
				if (!success) {
					if (topic.isLike()) {
						topic.setLikeCount(topic.getLikeCount() - 1);
						topic.setLike(false);
					} else {
						topic.setLikeCount(topic.getLikeCount() + 1);
						topic.setLike(true);
					}
				}
				((TopicCardRawData) rawData).setLiking(false);
			} else if (rawData instanceof LevelUpCardRawData) {
				PLevelUpInfo levelupInfo = ((LevelUpCardRawData) rawData)
						.getLevelUpInfo();
				if (levelupInfo.getId() != refId) {
					continue;
				}
				if (!success) {
					if (levelupInfo.isLike()) {
						levelupInfo.setLikeCount(levelupInfo.getLikeCount() - 1);
						levelupInfo.setLike(false);
					} else {
						levelupInfo.setLikeCount(levelupInfo.getLikeCount() + 1);
						levelupInfo.setLike(true);
					}
				}
				((LevelUpCardRawData) rawData).setLiking(false);
			} else if (rawData instanceof ResThankSingleCardRawData) {
				PResThanksedInfo resThanksedInfo = ((ResThankSingleCardRawData) rawData)
						.getResThanksedInfo();
				if (resThanksedInfo.getId() != refId) {
					continue;
				}
				if (!success) {
					if (resThanksedInfo.isLike()) {
						resThanksedInfo.setLikeCount(resThanksedInfo
								.getLikeCount() - 1);
						resThanksedInfo.setLike(false);
					} else {
						resThanksedInfo.setLikeCount(resThanksedInfo
								.getLikeCount() + 1);
						resThanksedInfo.setLike(true);
					}
				}
				((ResThankSingleCardRawData) rawData).setLiking(false);
			} else {
				continue;
			}
			// Reached only for a matched card, because non-matching cards and other item types
			// continue the loop.
			break;
		}
		getAdapter().notifyDataSetChanged();
	}

	@Subscribe
	public void onFollowSuccessEvent(UserFollowSuccessRequestEvent event) {
		// Only the first profile header item is examined; the loop breaks after it whether or not
		// the user id matched. The first follower entry supplies the new follow status.
		if (event.getStatus() == UserFollowRequestController.PERSONAL_CENTERS_TATUS) {
			List<LeListItem> items = getItems();
			for (LeListItem item : items) {
				RawData rawData = item.getRawData();
				if (rawData instanceof PersonalCenterRawData) {
					PersonalCenterRawData pcRawdata = (PersonalCenterRawData) rawData;
					PUserProfile pUserProfile = pcRawdata.getUserProfile();
					if (pUserProfile.getUser().getUserId() == event.getUserId()) {
						List<IData> followList = event.getFollowList();
						if (followList != null && followList.size() > 0) {
							PFollower pf = (PFollower) followList.get(0);
							pUserProfile.setFollowStatus(pf.getStatus());
							getAdapter().notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	}

	@Subscribe
	public void onCertificationRequestEvent(CertificationRequestEvent event) {
		String mSessionId = LegcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", event.getUserId() + "");
		paramsMap.put("mSessionId", mSessionId);
		if (event.getRawData() != null) {
			paramsMap.put("isApplyV",
					event.getRawData().isItcode() ? "1" : "0");
			isItcode = event.getRawData().isItcode();
		}
		certificationRequestController.certificationRequest(event.getUserId(),
				paramsMap, "/legc3/timeline/applyCertification");
	}
	
	@Subscribe
	public void onUpgradeEventEvent(UpgradeEvent event) {
		String mSessionId = LegcContextProxy.getLegcContext(getActivity())
				.getSessionId();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", event.getUserId() + "");
		paramsMap.put("mSessionId", mSessionId);
	
		certificationRequestController.applyupgradeRequest(event.getUserId(),
				paramsMap, "/legc3/timeline/applyupgrade");
	}
	
	
	
	@Subscribe
	public void UpgradeSuccessResponse(UpgradeSuccessResponseEvent event) {
		if (event.isSuccessFlag()) {
			Intent intent = new Intent(getActivity(),
					NewUserUpgradeDialog.class);
			startActivityForResult(intent, 701);
		}
	}

	@Subscribe
	public void certificationSuccessResponse(CertificationSuccessRequestEvent event) {
		PMessage pMessage = event.getpMessage();
		if (pMessage == null) {
			String error = getString(R.string.certification_error);
			showCertOtherDialog(error);
		} else {
			if (pMessage.isCertificationflag()) {
				String officialUser = getString(R.string.official_user);
				showCertOtherDialog(officialUser);
			} else if (pMessage.isApplying()) {
				String applying = getString(R.string.certification_applying);
				showCertOtherDialog(applying);
			} else {
				if (pMessage.isApplyPass()) {
					showCertSuccessDialog();
				} else {
					if (isItcode) {
						int profileComplete = pMessage.getProfileComplete();
						if (profileComplete >= 99) {
							TLoginInfo loginInfo = loginManager.getLoginInfo();
							loginInfo.setLevel("official");
							loginManager.updateLoginInfo(loginInfo);
							onRefresh();
						} else {
							showItcodeVCertFailureDialog(profileComplete);
						}
					} else {
						if (pMessage.isNewUserTaskNoPass()) {
							showCertFailureNewDialog(pMessage);
						} else {
							showCertFailureOldDialog(pMessage);
						}
					}
				}
			}
		}
	}

	private void showCertSuccessDialog() {
		// The analytics call is wrapped so that a failure there cannot stop the success screen
		// from opening.
		try {
			MobclickAgent.onEvent(getActivity(), "authentication_success");
		} catch (Exception e) {
		}
		Intent intent = new Intent(getActivity(), NewUserCertSuccessDialog.class);
		startActivityForResult(intent, 701);
	}
	
	
	private void showCertOtherDialog(String msg) {
		// This local variable shadows the field and is re-read from resources on each call.
		String certificationTitle = getString(R.string.certification_title);
		EditableWindow returnInfoDialog = EditableWindowHelper
				.getStringSpinner(getActivity(), certificationTitle,
						new String[] { msg }, new ReturnListener() {

							public void onReturn(Object value) {
							}
						});
		returnInfoDialog.show(getActivity());
	}

	private void showItcodeVCertFailureDialog(int profileComplete) {
		// The message embeds the completion percentage, for example 80 for a profile 80 percent
		// complete.
		String msg = "您的资料完善进度为" + profileComplete + "%，请继续完善以获取V认证。";
		EditableWindow returnInfoDialog = EditableWindowHelper
				.getStringSpinner(getActivity(), certificationTitle,
						new String[] { msg }, new ReturnListener() {

							public void onReturn(Object value) {
							}
						});
		returnInfoDialog.show(getActivity());
	}

	private void showCertFailureOldDialog(PMessage pMessage) {
		CertificationDialog cDialog = new CertificationDialog(getActivity(),
				new ReturnListener() {

					public void onReturn(Object value) {

					}
				});
		// Reputation is shown as a number below 50; at 50 or more it is replaced by the finished
		// text. For example, 30 shows "30" and 60 shows the finished string.
		String requtation = pMessage.getReputation() + "";
		if (pMessage.getReputation() >= 50) {
			requtation = getString(R.string.certification_finish);
		}
		cDialog.setItems(pMessage.getProfileComplete() + "",
				pMessage.getTopicNum() + "", requtation);
		cDialog.show(getActivity());
	}
	
	private void showCertFailureNewDialog(PMessage pMessage){
		Intent intent = new Intent(getActivity(), NewUserCertFailDialog.class);
		// Started without a request code, so no result comes back to onActivityResult.
		intent.putExtra("profileComplete", pMessage.getProfileComplete());
		startActivity(intent);
	}

	/**
	 * Takes effect only if called before onActivityCreated, because paramsMap is built from userId
	 * there.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Subscribe
	public void onHandleTopicEvent(HandleTopicEvent event) {
		long topicId = event.getTopicId();
		int topicStatus = event.getTopicStatus();
		// Sends the topic id, the requested status and the tag value 101l to the admin controller.
		topicAdminController.handleTopicRequest(topicId, topicStatus, 101l);
	}

	@Subscribe
	public void onHandleTopicResultEvent(HandleTopicResultEvent event) {
		// On success, the first card with a matching topic id takes the new status and the list is
		// redrawn. On failure, only response code 402 shows the no-permission toast; other codes
		// are silent.
		if (event.isSuccess()) {
			List<LeListItem> items = getItems();
			for (LeListItem leListItem : items) {
				RawData rawData = leListItem.getRawData();
				if (!(rawData instanceof TopicCardRawData)) {
					continue;
				}
				PTopic topic = ((TopicCardRawData) rawData).getTopic();
				if (topic.getId() == event.getTopicId()) {
					topic.setStatus(event.getTopicStatus());
					break;
				}
			}
			getAdapter().notifyDataSetChanged();
		} else {
			if (event.getResponseCode() == 402) {
				Toast.makeText(getActivity(), R.string.no_permission,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Subscribe
	public void onStartTopicTagActivityEvent(StartTopicTagActivityEvent event) {
		PTopic pTopic = event.getpTopic();
		// Passes the group id, topic id and tags as JSON; the return uses the shared request code,
		// so it can trigger a refresh.
		Intent intent = new Intent(getActivity(), TopicTagActivity.class);
		intent.putExtra("groupId", pTopic.getGroupId());
		intent.putExtra("topicId", pTopic.getId());
		intent.putExtra("groupTagJson",
				DataHelper.toJson(pTopic.getTags()));
		startActivityForResult(intent, TOPIC_TAG_ACTIVITY_REQUEST);
	}
	
	@Override
	public boolean isShowEmpty() {
		return false;
	}

	@Override
	public void setShowEmpty(boolean isShowEmpty) {
	}

	@Override
	protected void setCurrentStatus() {
		
	}

	/**
	 * Reflects the last 701 result received by onActivityResult.
	 */
	public boolean isNewUserTaskUpgrade() {
		return newUserTaskUpgrade;
	}

}
