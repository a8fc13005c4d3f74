/*
 * One pull-to-refresh list of notifications, in either the personal or the system variant.
 * newInstance stores the type in the arguments. onActivityCreated reads it back, picks the request
 * path and row layout, and builds the adapter. Pull gestures call onRefresh or onLoadMore, which
 * request pages through asyncHttpClient using the inherited minId and maxId. onSuccess passes
 * matching responses to updateItems and, on refresh, clears the home red dot. The same client also
 * reports item reads to the server, so onSuccess and onFailure tell the replies apart by path.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.notification.PNotification;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.notification.items.MyNotificationViewHolder;
import com.lenovo.mgc.ui.notification.items.SysNotificationViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知列表，参数 "type" 为 TYPE_MY 时是我的通知，TYPE_SYS 时是系统通知。
 */
public class NotificationListFragment extends MgcPullToRefreshListFragment
		implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

	public static final int TYPE_MY = 0;
	public static final int TYPE_SYS = 1;

	private static final String ARG_TYPE = "type";

	private String myNotifyUrl = "/hunter/notification/getMySpecNotification";
	private String sysNotifyUrl = "/hunter/notification/getSystemNotification";
	private String changeAccessedUrl = "/hunter/notification/changeNotifyAccessed";

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Extra query parameters for list requests. Nothing here ever fills it, so list requests add
	 * no parameters of their own.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String protocol;
	private int type;

	/**
	 * The type goes in the arguments rather than in a field, so it is restored when the system
	 * recreates the fragment.
	 */
	public static NotificationListFragment newInstance(int type) {
		NotificationListFragment fragment = new NotificationListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		firstRef = false;
		// BOTH enables pull-down to refresh and pull-up to load more.
		setMode(PullToRefreshBase.Mode.BOTH);

		// If the arguments or the key are missing, the type falls back to TYPE_MY.
		type = getArguments() != null ? getArguments().getInt(ARG_TYPE, TYPE_MY) : TYPE_MY;
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping;
		if (type == TYPE_SYS) {
			protocol = sysNotifyUrl;
			vMapping = new ViewTypeMapping(0, R.layout.mgc_item_sys_notification, SysNotificationViewHolder.class);
		} else {
			protocol = myNotifyUrl;
			vMapping = new ViewTypeMapping(0, R.layout.mgc_item_my_notification, MyNotificationViewHolder.class);
		}
		// Rows are matched by the data's class name, so only PNotification items get this layout.
		// View type 0 is the only type registered.
		viewTypeMappings.put(PNotification.class.getName(), vMapping);
		setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
	}

	@Override
	protected void onRefresh() {
		// Both refresh and loadMore pass the current minId and maxId. Which bound each one uses is
		// decided by the client.
		asyncHttpClient.refresh(protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		asyncHttpClient.loadMore(protocol, minId, maxId, map);
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse response, String url,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Replies for changeAccessedUrl also arrive here, and this comparison drops them.
		if (protocol.equals(url)) {
			List<IData> idatas = response.getData();
			if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode) {
				clearMsgPrompt(idatas);
			}
			updateItems(statusCode, idatas, requestMode);
		}
	}

	/**
	 * 刷新后首页的通知红点清零（我的通知为类型3，系统通知为类型2）。
	 */
	private void clearMsgPrompt(List<IData> idatas) {
		MgcApplication mgcApplication = MgcApplication.getInstance();
		int promptType = type == TYPE_SYS ? PushMessage.SYS_NOTIFICATION : PushMessage.MY_NOTIFICATION;
		PushMessage pushMessage = mgcApplication.getMsgPrompt(promptType);
		if (pushMessage != null) {
			pushMessage.setMsgNum(0);
			// An empty or null page leaves the previous last time in place. Otherwise the first
			// item's createTime is stored.
			if (idatas != null && idatas.size() > 0 && idatas.get(0) instanceof PNotification) {
				pushMessage.setLastTime(((PNotification) idatas.get(0)).getCreateTime());
			}
			mgcApplication.setMsgPrompt(pushMessage);
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Also returns when the fragment is no longer added, which leaves the UI untouched.
		if (!protocol.equals(url) || !isAdded()) {
			return;
		}
		onFailure(exception.getErrorResId());
	}

	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		// 14: 点击了不打开详情页的通知，由这里通知服务器已读
		Object typeObj = params.get(ConstantUtils.CALLITEMPARAMKEY_2);
		// The value is compared through its string form. For example, the integer 14 or the string
		// "14" passes, while null or any other number returns without a request.
		if (typeObj == null || Integer.parseInt(typeObj.toString()) != 14) {
			return;
		}
		PNotification pNotification = (PNotification) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		Map<String, String> accessedMap = new HashMap<String, String>();
		accessedMap.put(ConstantUtils.NOTIFY_KEY, pNotification.getNotifyKey());
		// The server's reply comes back through onSuccess with changeAccessedUrl and is ignored
		// there. The item itself is not changed here.
		asyncHttpClient.get(changeAccessedUrl, accessedMap, false);
	}

}
