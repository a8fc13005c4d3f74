/*
 * Shows the detail screen for a group announcement or a system notification: a list header with a
 * WebView page loaded from the server, above a pull-to-refresh list of comments. onActivityCreated
 * reads the ref id, ref type, notify key and comment id from the launching intent, chooses the
 * request protocol, builds the header and sets the adapter. Refresh, load-more and load-before
 * requests all go through one async HTTP client, and onSuccess routes each response by its URL.
 * The header's download button drives the download service, and progress broadcasts come back
 * through a registered receiver and a background task that update the shared header info before
 * the header redraws. Comments written in the editor return through onActivityResult with request
 * code 301 and are appended to the list.
 */
package com.lenovo.mgc.ui.detail;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.ResponseListener;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.DownloadServiceConn;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.detail.items.CommentCountFlag;
import com.lenovo.mgc.ui.detail.items.CommentCountViewHolder;
import com.lenovo.mgc.ui.detail.items.CommentViewHolder;
import com.lenovo.mgc.ui.detail.items.LoadBeforeFlag;
import com.lenovo.mgc.ui.detail.items.LoadBeforeViewHolder;
import com.lenovo.mgc.ui.detail.items.ResourceDetailHeaderViewHolder;
import com.lenovo.mgc.ui.detail.model.ResourceHeaderInfo;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementDetailFragment extends MgcPullToRefreshListFragment implements ResponseListener,
		CallbackItemListener, OnClickListener {

	public static final String ANNOUNCEMENT_3G_URL = "announcement_3g_url";
	/**
	 * Top item of the latest refresh, whether an announcement, a system notification or a
	 * resource; exposed through getIData.
	 */
	protected IData idata;
	private PAnnouncement mAnnouncement;
	private String groupName;
	private String joinGroupUrl = "/hunter/group/joinGroup";
	/**
	 * Request parameters shared by refresh, load-more and load-before. Entries put by one call
	 * stay for later ones, so a load-more also sends the notifyKey and commentId set by the last
	 * refresh.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Sort id last sent as the max id of a load-before request; compared with the first comment's
	 * sort id in onLoadBefore before another request is sent.
	 */
	private Number loadBeroreMaxId = -1;
	private LoginManager loginManager;

	/**
	 * The holder and the info it shows. mResourceHeaderInfo is rebuilt on each header refresh, and
	 * download callbacks read it to match progress to the header's resource.
	 */
	private ResourceDetailHeaderViewHolder viewHolder;
	private ResourceHeaderInfo mResourceHeaderInfo;

	/**
	 * refId, refType, notifyKey and commentId come from the launching intent in onActivityCreated;
	 * refId defaults to 0 and commentId to -1 when the extra is missing.
	 */
	protected long refId;
	protected String refType;
	protected String notifyKey;
	protected long commentId;
	private String romUrl;
	protected DefaultMgcAsyncHttpClient asyncHttpClient;
	private WebView contentWV;
	/**
	 * Server path used for refresh, load-more and load-before, and compared with each response URL
	 * in onSuccess and onFailure.
	 */
	protected String protocol;
	private LinearLayout comment;
	private View headView;
	private PComment mComment;

	private DownloadBroadcastReceiver myBroadcastReceiver; // 下载状态监听广播
	private String downloadRecordUrl = "/hunter/downloadRecord";
	/**
	 * Kept as a field so onDestroy can unbind the same connection that onStart bound.
	 */
	private ServiceConnection conn = new DownloadServiceConn();
	/**
	 * Loading indicator above the page, hidden once the WebView finishes or fails to load.
	 */
	private LinearLayout loadingTop;

	@Override
	public void onStart() {
		super.onStart();
		// The service is started before it is bound, so it keeps running after this fragment
		// unbinds in onDestroy.
		Intent intent = ((new Intent(getActivity(), DownloadService.class)));
		getActivity().startService(intent);
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.mgc_fragment_announcement_detail, null);
		comment = (LinearLayout) findViewById(layout, R.id.comment);
		loadingTop = (LinearLayout) findViewById(layout, R.id.loading_top);
		// The comment bar opens the editor through onClick.
		comment.setVisibility(View.VISIBLE);
		comment.setOnClickListener(this);
		return layout;
	}

	/**
	 * Builds the list header: a holder for title, author and download info, and a WebView that
	 * renders the body from the server. It runs before setListAdapter in onActivityCreated,
	 * because older ListView versions accept addHeaderView only before an adapter is set.
	 */
	private void initHeader() {
		headView = getViewByLayoutInflater(R.layout.mgc_item_group_announcement_header_new, null);
		viewHolder = new ResourceDetailHeaderViewHolder();
		viewHolder.create(getActivity(), this, headView);
		contentWV = (WebView) findViewById(headView, R.id.contentWV);
		// JavaScript and images are enabled, and wide viewport with overview mode scales the page
		// to the screen width.
		contentWV.getSettings().setLoadsImagesAutomatically(true);
		contentWV.getSettings().setJavaScriptEnabled(true);
		contentWV.getSettings().setUseWideViewPort(true);
		contentWV.getSettings().setAppCacheEnabled(true);
		contentWV.getSettings().setLoadWithOverviewMode(true);
		// Routes link clicks to MyWebViewClient, which opens them outside the app.
		contentWV.setWebViewClient(new MyWebViewClient());

		String baseUrl = MgcContextProxy.getLegcContext(getActivity())
				.getBaseUrl();
		String mSessionId = MgcContextProxy
				.getLegcContext(getActivity()).getSessionId();
		String announcement3Gurl = null;
		// The system-notification ref type loads the notify page, and every other type loads the
		// announcement page with notitle=1. Both pass refId, notifyKey and the session id as query
		// text; with refId 42 the announcement URL ends in
		// getAnnouncementPage?notitle=1&refId=42&notifyKey=..., and a null notifyKey is appended
		// as the text null.
		if ("/hunter/notification/getSysNotifyDetail".equals(refType)) {
			announcement3Gurl = baseUrl + "/hunter/notification/getSysNotifyPage" + "?refId="
					+ refId + "&notifyKey=" + notifyKey + "&mSessionId=" + mSessionId;
		} else {
			announcement3Gurl = baseUrl + "/hunter/group/getAnnouncementPage"
					+ "?notitle=1&refId=" + refId + "&notifyKey=" + notifyKey + "&mSessionId=" + mSessionId;
		}
		
		contentWV.loadUrl(announcement3Gurl);

		getListView().addHeaderView(headView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loginManager = new LoginManager(getActivity().getApplicationContext());

		// Registered here and unregistered in onDestroy.
		registerDefaultClientDownloadReceiver();

		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		firstResume = true;
		firstRef = false;
		// These reads must come before initHeader, which builds the page URL from refId, refType
		// and notifyKey.
		refId = getActivity().getIntent().getLongExtra(
				ConstantUtils.REF_ID_KEY, 0);
		refType = getActivity().getIntent().getStringExtra(
				ConstantUtils.REF_TYPE_KEY);
		notifyKey = getActivity().getIntent().getStringExtra(
				ConstantUtils.NOTIFY_KEY);
		commentId = getActivity().getIntent().getLongExtra(
				ConstantUtils.COMMENT_ID, -1);
		initHeader();
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		// Non-notification types allow pulling from both ends. protocol is assigned only for the
		// announcement ref type here and for the notification type in the else branch.
		if (!"/hunter/notification/getSysNotifyDetail".equals(refType)) {
			setMode(Mode.BOTH);
			if ("/legc3/product/getAnnoucementDetail".equals(refType)) {
				protocol = "/hunter/group/getAnnoucementDetail";
				closeAnnNotification();
			}
			// The adapter picks a row layout and holder by the item's class name: the count flag,
			// comments and the load-before flag each get their own view type. Both branches
			// register the same three.
			ViewTypeMapping vMapping0 = new ViewTypeMapping(0,
					R.layout.mgc_item_comment_count, CommentCountViewHolder.class);
			ViewTypeMapping vMapping1 = new ViewTypeMapping(1,
					R.layout.mgc_item_detail_comment, CommentViewHolder.class);
			ViewTypeMapping vMapping2 = new ViewTypeMapping(2,
					R.layout.mgc_item_load_before, LoadBeforeViewHolder.class);
			viewTypeMappings.put(CommentCountFlag.class.getName(), vMapping0);
			viewTypeMappings.put(PComment.class.getName(), vMapping1);
			viewTypeMappings.put(LoadBeforeFlag.class.getName(), vMapping2);
		} else {
			protocol = "/hunter/notification/getSysNotifyDetail";
			ViewTypeMapping vMapping0 = new ViewTypeMapping(0,
					R.layout.mgc_item_comment_count,
					CommentCountViewHolder.class);
			ViewTypeMapping vMapping1 = new ViewTypeMapping(1,
					R.layout.mgc_item_detail_comment, CommentViewHolder.class);
			ViewTypeMapping vMapping2 = new ViewTypeMapping(2,
					R.layout.mgc_item_load_before, LoadBeforeViewHolder.class);
			viewTypeMappings.put(CommentCountFlag.class.getName(), vMapping0);
			viewTypeMappings.put(PComment.class.getName(), vMapping1);
			viewTypeMappings.put(LoadBeforeFlag.class.getName(), vMapping2);
		}

		// Row callbacks from the adapter arrive in onCallBackItem.
		setListAdapter(new MgcMultiListAdapter(getActivity(),
				viewTypeMappings, this));
	}

	/**
	 * Listens for the download service's client broadcast; DownloadBroadcastReceiver passes each
	 * TransferBean on to onReceive.
	 */
	private void registerDefaultClientDownloadReceiver() {
		myBroadcastReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * Clears status-bar notifications for this refId stored under the two type codes 2 and 5. For
	 * each code it cancels the system notification of the first stored match and deletes the
	 * stored records for that refId and code. When the intent carries the status-bar extra, it
	 * also logs an analytics event.
	 */
	private void closeAnnNotification() {
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getActivity().getApplicationContext());
		List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByParams(2,refId);
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		if(barNotifies.size() > 0) {
			StatusBarNotify statusBarNotify = barNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager.delByParams(refId, 2);
		} 
		List<StatusBarNotify> annBarNotifies = barNotifyManager.findStatusBarNotifyByParams(5,refId);
		if(annBarNotifies.size() > 0 ) {
			StatusBarNotify statusBarNotify = annBarNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager.delByParams(refId, 5);
		}
		String srcStatusbar = getActivity().getIntent().getStringExtra(
				ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(getActivity(), "manager_notification_click");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The null check and reset keep a second pass from unregistering twice.
		if (myBroadcastReceiver != null) {
			getActivity().unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		getActivity().unbindService(conn);

		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, PDataResponse response, String url,
			RequestMode requestMode) {
		// Responses are routed by URL: the page protocol builds the header and list rows, the
		// download record updates task status, and the join-group URL confirms joining.
		if (protocol.equals(url)) {
			List<IData> idatas = response.getData();
			// The header is rebuilt only on a refresh while the fragment is attached, because a
			// detached fragment has no activity for getActivity.
			if ("/hunter/group/getAnnoucementDetail".equals(url)) {
				if (RequestMode.REFRESH == requestMode && isAdded()) {
					int idataSize = idatas.size();
					if (idatas != null && idataSize != 0) {
						mResourceHeaderInfo = new ResourceHeaderInfo();
						// The first item feeds the header: owner nickname, title, create time and
						// ROM URL.
						idata = idatas.get(0);
						String romurl = "";
						if (idata instanceof PAnnouncement) {
							mAnnouncement = (PAnnouncement) idata;
							PUser pUser = mAnnouncement.getOwner();
							if (pUser != null) {
								mResourceHeaderInfo.setNickName(pUser.getNickname());
							}
							mResourceHeaderInfo.setTitle(mAnnouncement.getTitle());
							mResourceHeaderInfo.setCreateTime(mAnnouncement.getCreateTime());
							romurl = ((PAnnouncement) idata).getRomUrl();
							mResourceHeaderInfo.setRomUrl(romurl);
						}
						// Without a ROM URL, a PResource in second place supplies the header's
						// download button. It is then removed from idatas so it is not also shown
						// as a list row. The local idata shadows the field, so the field keeps the
						// first item.
						if (idataSize >= 2 && StringUtils.isBlank(romurl)) {
							IData idata = idatas.get(1);
							if (idata instanceof PResource) {
								PResource pResource = ((PResource) idata);
								DownloadInfo downloadInfo = GroupVersionFilterUtils.getDownloadInfo(getActivity(), pResource);
								if (downloadInfo != null) {
									// The download info is shown unless its install status is 2
									// and its package name equals AppConfig.CURR_PACKAGENAME;
									// status 2 with any other package name is still shown.
									if (downloadInfo.getInitInstallStatus() != 2
											|| !(downloadInfo.getPackageName().equals(AppConfig.CURR_PACKAGENAME))) {
										mResourceHeaderInfo.setDownloadInfo(downloadInfo);
									}
								}
								idatas.remove(idata);
							}
						}
					}
					// With an empty response the header is redrawn with the info it already held.
					viewHolder.updateView(mResourceHeaderInfo);
				}

			} else if ("/hunter/notification/getSysNotifyDetail".equals(url)) {
				if (RequestMode.REFRESH == requestMode && isAdded()) {
					int idataSize = idatas.size();
					if (idatas != null && idataSize != 0) {
						mResourceHeaderInfo = new ResourceHeaderInfo();
						IData idata0 = idatas.get(0);
						String romurl = "";
						if (idata0 instanceof PSystemNotify) {
							PSystemNotify pAnnouncement = (PSystemNotify) idata0;
							PUser pUser = pAnnouncement.getUser();
							if (pUser != null) {
								mResourceHeaderInfo.setNickName(pUser.getNickname());
							}
							mResourceHeaderInfo.setTitle(pAnnouncement.getTitle());
							mResourceHeaderInfo.setCreateTime(pAnnouncement.getCreateTime());
							// System notifications carry no ROM URL, so the resource check runs
							// whenever there are two or more items.
							romurl = "";
							mResourceHeaderInfo.setRomUrl(romurl);
						}
						if (idataSize >= 2 && StringUtils.isBlank(romurl)) {
							IData idata = idatas.get(1);
							if (idata instanceof PResource) {
								PResource pResource = ((PResource) idata);
								DownloadInfo downloadInfo = GroupVersionFilterUtils.getDownloadInfo(getActivity(), pResource);
								if (downloadInfo != null) {
									if (downloadInfo.getInitInstallStatus() != 2	|| !(downloadInfo.getPackageName().equals(AppConfig.CURR_PACKAGENAME))) {
										mResourceHeaderInfo.setDownloadInfo(downloadInfo);
									}
								}
								idatas.remove(idata);
							}
						}
					}
					viewHolder.updateView(mResourceHeaderInfo);
				}
			}
			if (!idatas.isEmpty()) {
				if (RequestMode.REFRESH == requestMode) {
					// On refresh the field keeps the top item only if it is one of the three
					// header types.
					IData topContent = idatas.get(0);
					if (topContent != null) {
						if (topContent instanceof PAnnouncement
								|| topContent instanceof PSystemNotify
								|| topContent instanceof PResource) {
							idata = topContent;
						} 
					}
				}
				// Load-before results go just after the count flag at index 0. Any old load-before
				// flag at index 1 is removed first and added back only on status 200; status 203
				// resets commentId to -1 so later refreshes no longer send it. Example: [count,
				// flag, c10, c11] plus [c5, c6] with status 200 gives [count, flag, c5, c6, c10,
				// c11].
				if (RequestMode.LOADBEFORE == requestMode) {
					IData idata = (IData) listAdapter.getItems().get(1);
					if (idata instanceof LoadBeforeFlag) {
						listAdapter.getItems().remove(1);
					}
					listAdapter.getItems().addAll(1, idatas);
					if (response.getStatusCode() == 200) {
						listAdapter.getItems().add(1, new LoadBeforeFlag());
					} else if (response.getStatusCode() == 203) {
						commentId = -1l;
					}
					listAdapter.notifyDataSetChanged();
				} else {
					// On refresh, an announcement that allows loading earlier comments gets a
					// load-before flag at index 1, right after the top item that is replaced
					// below.
					boolean isCanLoadBefore = false;
					if (idatas.get(0) instanceof PAnnouncement) {
						mAnnouncement = (PAnnouncement) idatas.get(0);
						if (mAnnouncement != null
								&& !TextUtils.isEmpty(mAnnouncement.getRomUrl())) {
							romUrl = mAnnouncement.getRomUrl();
						}
						isCanLoadBefore = ((PAnnouncement) idatas.get(0)).isCanLoadBefore();
					} 
					if (isCanLoadBefore && RequestMode.REFRESH == requestMode) {
						LoadBeforeFlag flag = new LoadBeforeFlag();
						idatas.add(1, flag);
					}
				}
			}
			// The top item is already shown in the header, so it is swapped for a comment-count
			// flag that starts at 0. Example: [announcement, flag, c1, c2] becomes [count 0, flag,
			// c1, c2].
			if (RequestMode.REFRESH == requestMode) {
				if (!idatas.isEmpty()) {
					idatas.remove(0);
				}
				CommentCountFlag iData = new CommentCountFlag();
				iData.setCommentCount(0);
				idatas.add(0, iData);
			}
			// Hands the rows to the base class, which applies them for the given request mode.
			updateItems(statusCode, idatas, requestMode);
		} else if (downloadRecordUrl.equals(url)) {
			if (response.getData() != null && response.getData().size() > 0) {
				List<IData> idatas = response.getData();
				IData iData = idatas.get(0);
				if (iData != null && iData instanceof PUserSimpleProfile) {
					int taskStatusBefore = loginManager.getLoginInfo()
							.getTaskStatus();
					int taskStatusResponse = ((PUserSimpleProfile) iData)
							.getTaskStatus();
					TLoginInfo loginInfo = loginManager.getLoginInfo();

					// The server's task status is stored only while the stored value is below 7
					// with bit 2 clear. Example: stored 1 takes response 7, and 7 & 7 == 7 shows
					// the dialog and requests the task status; stored 3 has 3 & 2 == 2 and is
					// skipped.
					if (taskStatusBefore < 7
							&& (taskStatusBefore & 2) == 0) {
						loginInfo.setTaskStatus(taskStatusResponse);
						loginManager.updateLoginInfo(loginInfo);
						if ((taskStatusResponse & 7) == 7) {
							NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(
									getActivity());
							dialog.show();
							Map<String, String> params = new HashMap<String, String>();
							asyncHttpClient.get(
									"/hunter/profile/getTaskStatus", params, false);
						}

					}
				}
			}

		} else if (url.equals(joinGroupUrl)) {
			// groupName was saved by joinGroup before the request was sent.
			String info = getString(R.string.add_group_success, groupName);
			Toast toast = Toast.makeText(getActivity(),
					info, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();
			// Sets bit 1 in the stored task status only when it is clear; stored 2 becomes 3, and
			// stored 3 stays 3.
			if ((taskStatus & 1) == 0) {
				taskStatus |= 1;
				loginInfo.setTaskStatus(taskStatus);
				loginManager.updateLoginInfo(loginInfo);
			}

		}

	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Failures are ignored once the fragment is detached. Page-protocol failures go to the
		// base onFailure with the exception's message resource, and two other URLs show a toast.
		if (isAdded()) {
			if (protocol.equals(url)) {
				int errorResId = exception.getErrorResId();
				onFailure(errorResId);
			} else if ("/hunter/followTopic/changeFollow".equals(url)) {
				UIHelper.toastMessage(getActivity(),
						getString(R.string.support_or_cancel_support_error));
			} else if ("/legc3/comment/thanksForReply".equals(url)) {
				UIHelper.toastMessage(getActivity(),
						getString(R.string.reply_comment_error));
			}
		}

	}

	@Override
	protected void onRefresh() {
		// The base class's minId and maxId go with the request; updateMinIdAndMaxId keeps them in
		// step with the list.
		map.put("refId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		map.put(ConstantUtils.COMMENT_ID, commentId + "");

		asyncHttpClient.refresh(
				protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		// Only refId is refreshed here, but the shared map still carries notifyKey and commentId
		// from the last refresh.
		map.put("refId", refId + "");
		asyncHttpClient.loadMore(protocol,
				maxId, minId, map);
	}

	/**
	 * Expects the load-before flag at index 1 and the oldest shown comment at index 2. That
	 * comment's sort id is sent as the max id so the server returns comments older than it.
	 */
	private void onLoadBefore() {
		map.put("refId", refId + "");
		IData idata = (IData) listAdapter.getItems().get(2);
		IData loadBeforeFlag = (IData) listAdapter.getItems().get(1);
		if (idata != null && idata instanceof PComment
				&& loadBeforeFlag instanceof LoadBeforeFlag) {
			Number maxId = ((PComment) idata).getSortId();
			if (loadBeroreMaxId != maxId) {
				loadBeroreMaxId = ((PComment) idata).getSortId();
				asyncHttpClient.loadBefore(protocol,
						loadBeroreMaxId, minId, map);
			}
		}
	}

	/**
	 * Index 0 holds the count flag, so maxId is read from index 1 and minId from the last item,
	 * and a null sort id counts as 0. Example: [count, comment sort 30, comment sort 12] gives
	 * maxId 30 and minId 12. With fewer than two items both keep their old values.
	 */
	@Override
	protected void updateMinIdAndMaxId() {
		List<IData> items = getItems();
		if (items != null && items.size() > 0 && items.size() > 1) {
			Number tempMaxId = items.get(1).getSortId();
			if (tempMaxId == null) {
				tempMaxId = 0l;
			}
			maxId = tempMaxId;
			Number tempMinId = items.get(items.size() - 1).getSortId();
			if (tempMinId == null) {
				tempMinId = 0l;
			}
			minId = tempMinId;
		}
	}

	/**
	 * The first load is an ordinary refresh, which also sends commentId and notifyKey.
	 */
	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// Dispatch depends on the type of the first param: DownloadInfo goes to the download
		// handler, and PComment opens the editor to reply. Anything else reads an integer action
		// code from the second param.
		Object iData = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		if (iData instanceof DownloadInfo) {
			downloadOnCallBackItem(position, view, params);
		}else if (iData instanceof PComment) {
			PComment comment = (PComment) iData;
			Intent intent = new Intent(getActivity(),
					EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			intent.putExtra("type", "" + comment.getRefType());
			intent.putExtra("refId", "" + comment.getRefId());
			// The reply is addressed to the comment's owner, by user id and nickname.
			intent.putExtra("replyTo", "" + comment.getOwner().getUserId());
			intent.putExtra("replyToNickname", comment.getOwner()
					.getNickname());
			// The group id is attached only once an announcement has loaded.
			if (mAnnouncement != null) {
				PGroup group = new PGroup();
				group.setId(mAnnouncement.getGroupId());
				intent.putExtra("group",
						DataHelper.toJson(group));
			}
			// Request code 301 is the one onActivityResult checks to append the new comment.
			getActivity().startActivityForResult(intent,
					301);
		} else {
			int type = Integer.parseInt(params.get(
					ConstantUtils.CALLITEMPARAMKEY_2)
					.toString());
			switch (type) {
			// 加载更早的评论
			case 13:
				onLoadBefore();
				break;
			// 查看点赞用户
			case 16:
				UIHelper.startFollowTopicUserActivity(getActivity(),
						mAnnouncement.getLikeUsers());
				break;
			default:
				break;
			}
		}

	}

	private void downloadOnCallBackItem(int position, View view,
			Map<String, Object> params) {
		DownloadInfo downloadInfo = (DownloadInfo) params
				.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// The second param is the install status shown on the button. Code 9 starts a download,
		// joins the group and reports the download; 12 resumes; 7 stops or cancels; 5 installs; 10
		// opens the app. Other codes do nothing.
		int installstatus = Integer.parseInt(params.get(
				ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (installstatus) {
		case 9:
			DownloadUtils.startDownloadService(getActivity(), downloadInfo);
			joinGroup(downloadInfo);
			downloadRecord(downloadInfo.getResourceId() + "");
			break;
		case 12:
			DownloadUtils.startContinueDownloadService(getActivity(),
					downloadInfo);
			break;
		case 7:
			DownloadUtils.stopOrCancelDownloadService(getActivity(),
					downloadInfo, true);
			break;
		case 5:
			install(downloadInfo);
			break;
		case 10:
			DownloadUtils.openApp(getActivity(),downloadInfo.getPackageName());
			break;
		default:
			break;

		}

	}

	/**
	 * Sends the join request only when the user has not joined yet, and saves the app name for the
	 * success toast in onSuccess.
	 */
	private void joinGroup(DownloadInfo downloadInfo) {
		if (!downloadInfo.isJoined()) {
			groupName = downloadInfo.getAppName();
			asyncHttpClient.get(joinGroupUrl, getParams(downloadInfo.getGroupId() + ""), false);
		}
	}

	private Map<String, String> getParams(String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		// Every join request carries the app version code and the session id.
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode", versionCode + "");
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(getActivity())
						.getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, groupId);
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		// taskStatus is sent only while it is below 7.
		if (taskStatus < 7) {
			params.put("taskStatus", taskStatus + "");
		}
		return params;
	}

	/**
	 * Reports the download to the server; its response is handled in the downloadRecordUrl branch
	 * of onSuccess.
	 */
	private void downloadRecord(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(getActivity())
						.getSessionId());
		params.put("resIds", resourceId);
		params.put("model", DownloadUtils.getCurrmode());
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		if (taskStatus < 7) {
			params.put("taskStatus", taskStatus + "");
		}
		asyncHttpClient.post(downloadRecordUrl, params, false);
	}

	/**
	 * Installs only when the downloaded file exists and parses as a package archive. Otherwise it
	 * toasts, sends request type 5 with the download and resource ids to the download service, and
	 * feeds a status-8 TransferBean through onReceive so the header button updates.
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
		PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFile(),
				PackageManager.GET_ACTIVITIES);
		if (pi == null) {
			isinstall = false;
		}
		if(isinstall) {
			DownloadUtils.installApp(getActivity(), file);
		}else {
			Toast.makeText(getActivity(), R.string.install_failure,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(),
					DownloadService.class);
			intent.putExtra("download_id",
					mcDownloadInfo.getDownloadId());
			intent.putExtra("request_type",
					5);
			intent.putExtra("request_resourceid",
					mcDownloadInfo.getResourceId()+"");
			getActivity().startService(intent);
			TransferBean transferBean = new TransferBean();
			transferBean.setResourceId(mcDownloadInfo.getResourceId()+"");
			transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
			transferBean.setDownloadStatus(8);
			onReceive(transferBean);
		}
		
	}

	/**
	 * Only beans whose resource id matches the header's download are processed; resource id 123 is
	 * compared as the text "123".
	 */
	public void onReceive(TransferBean transferBean) {
		if (mResourceHeaderInfo != null) {
			DownloadInfo downloadInfo = mResourceHeaderInfo.getDownloadInfo();
			if (downloadInfo != null) {
				String resourceId = downloadInfo.getResourceId()+"";
				if (resourceId.equals(transferBean.getResourceId())) {
					AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
					asynDownloadTask.execute(transferBean);
				}
			}
		}
	}

	/**
	 * Applies a transfer update off the main thread, then redraws the header's progress in
	 * onPostExecute on the main thread.
	 */
	private final class AsynDownloadTask extends
			MgcAsyncTask<TransferBean, Integer, Void> {
		@Override
		protected Void doInBackground(TransferBean... params) {
			if (mResourceHeaderInfo != null && params != null && params[0] != null) {
				TransferBean transferBean = params[0];
				DownloadInfo downloadInfo = mResourceHeaderInfo
						.getDownloadInfo();
				DownloadUtils.setInstallStatus(getActivity(), downloadInfo,
						transferBean);
				// The holder and the header info are left pointing to the same updated
				// DownloadInfo object.
				viewHolder.downloadInfo = downloadInfo;
				mResourceHeaderInfo.setDownloadInfo(downloadInfo);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			viewHolder.changeProgress();
		}

	}

	/**
	 * Pulls the TransferBean from the transfer_bean extra and ignores intents that lack one.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				Serializable serializable = intent
						.getSerializableExtra("transfer_bean");
				if (serializable instanceof TransferBean) {
					TransferBean transferBean = (TransferBean) serializable;
					AnnouncementDetailFragment.this.onReceive(transferBean);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only editor results for request code 301 with data count. A result code of 401 adds
		// nothing, and the comment is appended at the end only while no load-more is running.
		if (data != null
				&& requestCode == 301) {
			if (401 != resultCode) {
				mComment = (PComment) data
						.getSerializableExtra("comment");
				if (mComment != null && !loadMoreStatus) {
					listAdapter.getItems().add(mComment);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment:
			Intent intent = new Intent(getActivity(),
					EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			// Unlike a reply, a new comment targets the ref type and id of the page itself.
			intent.putExtra("type", refType);
			intent.putExtra("refId", refId + "");
			if (mAnnouncement != null) {
				PGroup group = new PGroup();
				group.setId(mAnnouncement.getGroupId());
				intent.putExtra("group",
						DataHelper.toJson(group));
			}
			getActivity().startActivityForResult(intent,
					301);
			break;

		default:
			break;
		}

	}

	/**
	 * Returns the top item stored by the last refresh, or null before the first refresh.
	 */
	public IData getIData() {
		return idata;
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Every link in the page opens through ACTION_VIEW outside the app. Returning true keeps
		 * the WebView from loading it, and a failed start shows a toast.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// 网页中的链接交给系统浏览器打开
			Uri content_url = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				LogHelper.d("Facade: start download fail!", e);
				Toast.makeText(getMgcApplication(),
						getMgcApplication().getString(R.string.not_iedownload),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, java.lang.String url) {
			super.onPageFinished(view, url);
			// Hiding the indicator here and on error keeps it from staying on screen when the page
			// ends either way.
			loadingTop.setVisibility(View.GONE);
		};

		/**
		 * 当网页刚开始加载的时候调用
		 * 
		 * @param view
		 * @param url
		 * @param favicon
		 */
		@Override
		public void onPageStarted(WebView view, java.lang.String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingTop.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the announcement's like count, cast to int, into the count flag at index 0, then
	 * redraws the list. When index 0 holds no count flag, the list is only redrawn.
	 */
	public void updateSupportButton(PAnnouncement announcement) {
		MgcContextProxy
				.getLegcContext(getActivity()).getLoginInfo();
		MgcContextProxy
				.getLegcContext(getActivity()).getLoginInfo()
				.getNickname();

		IData iData = (IData) getItems().get(0);
		announcement.getLikeUsers();
		if (iData instanceof CommentCountFlag) {
			long likeCount = announcement.getLikeCount();
			CommentCountFlag flag = (CommentCountFlag) iData;
			flag.setCommentCount((int) likeCount);
		}
		getListAdapter().notifyDataSetChanged();
	}

}
