/*
 * Lists the groups of one category and lets the user join a group or open its new-topic screen
 * from a row, then keeps local state in step after a join. onActivityCreated sets up a footer, an
 * adapter with this fragment as the item callback, and one getGroups request using the clazz id
 * and filter flag set beforehand; the refresh, load-more and first-load hooks do nothing. Row
 * callbacks store the tapped view and PGroup in fields, which onSuccess for the join reply and
 * onActivityResult then read. A successful join also sets a login task-status bit, stores a home
 * message and registers the group with the application.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.Protocol3;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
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
import com.lenovo.mgc.ui.groups.items.GroupRecommendViewHolder;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsByCategoryFragment extends MgcPullToRefreshListFragment
		implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private String protocol;
	private MgcMultiListAdapter adapter;
	private long clazzId;
	private boolean filter;
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * These are three spacer views in the footer; which one is visible depends on how many groups
	 * came back.
	 */
	private View emptyMiddle;
	private View emptySmall;
	private View emptySmallest;
	private View footerView;

	private LoginManager loginManager;
	private MainFactoryManager mainFactoryManager;
	/**
	 * These hold the row view and group from the latest item callback. The joinGroup branch of
	 * onSuccess updates them, so a second tap before the reply arrives changes which row gets
	 * updated.
	 */
	private View groupView;
	private PGroup pGroup;
	/**
	 * This is the fallback for IS_JOINED in onActivityResult when the returned intent lacks that
	 * extra; it is taken from the tapped group's status at tap time.
	 */
	private boolean isJoinedDefault;
	private String joinGroupUrl = "/hunter/group/joinGroup";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.mgc_fragment_all_recommend_groups, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loginManager = new LoginManager(getActivity().getApplicationContext());
		mainFactoryManager = MainFactoryManager.getInstance(getActivity()
				.getApplicationContext());
		initFooter();
		// MANUAL_REFRESH_ONLY turns off the pull gestures, so the user cannot trigger a reload.
		setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

		protocol = "/legc3/group/getGroups";
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_discover_recommend_group,
				GroupRecommendViewHolder.class);
		viewTypeMappings.put(PGroup.class.getName(), vMapping);
		// Passing this makes row actions arrive in onCallBackItem.
		adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, this);
		setListAdapter(adapter);

		// clazzId and filter must be set through the setters before this runs; otherwise they stay
		// at 0 and false.
		map.put("clazz", clazzId + "");
		if (filter) {
			map.put("filter", "1");
		} else {
			map.put("filter", "0");
		}
		// This is the only list request, and its response is handled by the getGroups branch of
		// onSuccess.
		asyncHttpClient.get(protocol, map, false);
	}

	/**
	 * The footer starts with the smallest spacer shown and the small one hidden. onSuccess may
	 * later switch to the middle spacer or remove the footer.
	 */
	private void initFooter() {
		footerView = getViewByLayoutInflater(
				R.layout.mgc_group_category_footer, null);
		emptySmall = footerView.findViewById(R.id.emptysmall);
		emptySmallest = footerView.findViewById(R.id.emptysmallest);
		emptyMiddle = footerView.findViewById(R.id.emptymiddle);
		emptySmallest.setVisibility(View.VISIBLE);
		emptySmall.setVisibility(View.GONE);
		getListView().addFooterView(footerView);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	protected void onLoadMore() {

	}

	@Override
	protected void onFirstLoad() {

	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if ("/legc3/group/getGroups".equals(url)) {
			List<IData> idatas = responseData.getData();
			// Fewer than six groups (for example five) switch the footer to the middle spacer; six
			// or more remove the footer entirely.
			if (idatas.size() < 6) {
				emptySmallest.setVisibility(View.GONE);
				emptySmall.setVisibility(View.GONE);
				emptyMiddle.setVisibility(View.VISIBLE);
			} else {
				getListView().removeFooterView(footerView);
			}
			updateItems(statusCode, idatas, requestMode);
		} else if (joinGroupUrl.equals(url) && groupView != null) {
			// This runs only after a row was tapped. The tapped row's button takes the blue-stroke
			// "entrance" style, and the group gets status 2, the same value onActivityResult sets
			// for a joined group.
			TextView joined = (TextView) groupView
					.findViewById(R.id.is_joined);
			if (joined != null) {
				pGroup.setStatus(2);
				joined.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_white_with_blue_stroke));
				joined.setText(getResources().getString(
						R.string.group_entrance));
				joined.setTextColor(getResources().getColor(
						R.color.text_color_blue));
			}

			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();

			// Bit 1 of the task status marks that a group has been joined
			if ((taskStatus & 1) == 0) {
				// Because the bit is set only once, later joins skip the database write; for
				// example, status 4 becomes 5.
				taskStatus = (taskStatus | 1);
				loginInfo.setTaskStatus(taskStatus);
				loginManager.updateLoginInfo(loginInfo);
			}
			List<IData> idatas = responseData.getData();

			// When the first item is a PStringObject, its string is parsed with StringUtils.toLong
			// into the home message's client max id.
			if (idatas != null && idatas.size() != 0) {
				IData iIdata = idatas.get(0);
				if (iIdata instanceof PStringObject) {
					PStringObject pStringObject = (PStringObject) iIdata;
					String str = pStringObject.getStr();
					PHomeMessage homeMessage = new PHomeMessage();
					homeMessage.setAvatar(pGroup.getLogo());
					homeMessage.setType(2);
					homeMessage.setGroupId(pGroup.getId());
					homeMessage.setPackageName(pGroup.getPackageName());
					homeMessage.setName(pGroup.getName());
					homeMessage.setClientMaxId(StringUtils.toLong(str));
					String userId = MgcContextProxy
							.getLegcContext(getActivity()).getLoginUserId()
							+ "";
					// The message is kept both on the application and in storage keyed by the
					// login user id.
					getMgcApplication().setMainPhomeMessaes(homeMessage);
					mainFactoryManager.saveOrUpdate(userId, homeMessage);

					if (pGroup != null) {
						MgcApplication.getInstance().getMyPgroups(
								getActivity());
						MgcApplication.getInstance().addOneFollowedGroup(pGroup);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Only failures of the list request are shown, and only while the fragment is attached,
		// because the toast needs an activity.
		if (protocol.equals(url) && isAdded()) {
			exception.makeToast(getActivity());
		}
	}

	public void setClazzId(long clazzId) {
		this.clazzId = clazzId;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		MgcContextProxy.getLegcContext(getActivity()).getSessionId();
		groupView = view;
		// CALLITEMPARAMKEY_1 carries the row's PGroup, and CALLITEMPARAMKEY_2 carries the action
		// type as text for parseInt.
		pGroup = (PGroup) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// A status other than 1 or 2 leaves isJoinedDefault at the value from an earlier tap.
		if (2 == pGroup.getStatus()) {
			isJoinedDefault = true;
		} else if (1 == pGroup.getStatus()) {
			isJoinedDefault = false;
		}
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (type) {
		// Type 17 sends a join request, but only for a group whose status is 1.
		case 17:
			if (pGroup.getStatus() == 1) {
				Map<String, String> requestParams = this.getParams();
				int taskStatus = loginManager.getLoginInfo().getTaskStatus();
				// taskStatus is sent only while it is below 7; for example, 3 is sent and 7 is
				// not.
				if (taskStatus < 7)
					requestParams.put("taskStatus", new StringBuilder(
							String.valueOf(taskStatus)).toString());
				asyncHttpClient.get(joinGroupUrl, requestParams, false);
			}
			break;
		// Type 18 opens the new-topic screen with the group as JSON, and its result comes back
		// with request code 418.
		case 18:
			Intent intent = new Intent(getActivity(),
					GroupTopicNewActivity.class);

			intent.putExtra("group", DataHelper.toJson(pGroup));
			startActivityForResult(intent, 418);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the join parameters from the app version code, the session id and the tapped group's
	 * id, so pGroup must already be set by onCallBackItem.
	 */
	private Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		int versionCode = this.getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode", String.valueOf(versionCode));
		params.put(Protocol3.PARAMS_SESSION_ID,
				MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, new StringBuilder(pGroup.getId()
				+ "").toString());

		return params;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry data, with request code 418 and result code 419, are handled.
		if (data != null
				&& requestCode == 418
				&& resultCode == 419) {
			long joinedGroupId = data.getLongExtra(
					ConstantUtils.GROUP_ID_JOINED, -1);
			boolean isJoined = data.getBooleanExtra(ConstantUtils.IS_JOINED,
					isJoinedDefault);

			// -1 means no group id was returned, and nothing changes.
			if (joinedGroupId != -1) {
				List<IData> iDatas = getListAdapter().getItems();
				if (iDatas != null && iDatas.size() > 0) {
					// Every PGroup in the list whose id matches gets status 2 when joined and 1
					// otherwise.
					for (IData idata : iDatas) {
						if (idata instanceof PGroup) {
							if (((PGroup) idata).getId() == joinedGroupId) {
								if (isJoined) {
									((PGroup) idata)
											.setStatus(2);
								} else {
									((PGroup) idata)
											.setStatus(1);
								}
							}
						}
					}
				}
			}
		}
	}
}
