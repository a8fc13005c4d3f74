/*
 * Shows one group resource: a header WebView with the resource page, plus a list whose first item
 * comes from the resource detail request. onActivityCreated registers a download broadcast
 * receiver, clears any matching status-bar notice and builds the header. onFirstLoad then triggers
 * onRefresh, and onSuccess turns the first PResource into groupResourceInfo. Header buttons come
 * back through onCallBackItem with a numeric status that picks install, stop, download, open or
 * continue. Download broadcasts for the same resource id rebuild the shared DownloadInfo in
 * AsynDownloadTask and redraw the header. Server replies also update the stored new-user
 * task-status bits in LoginManager.
 */
package com.lenovo.mgc.ui.detail;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.detail.items.GroupResourceDetailHeaderViewHolder;
import com.lenovo.mgc.ui.detail.model.GroupResourceInfo;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupResourceDetailFragment extends DetailFragment {

	private GroupResourceDetailHeaderViewHolder viewHolder;
	/**
	 * Request parameters reused by onRefresh and onLoadMore; each call overwrites the same two
	 * keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private String downloadRecordUrl = "/hunter/downloadRecord";
	/**
	 * Filled just before the join-group request so the success toast can show the group name.
	 */
	private String groupName = "";
	private String joinGroupUrl = "/hunter/group/joinGroup";

	/**
	 * Stays null until the detail refresh succeeds; onReceive and the background task check it
	 * before touching download state.
	 */
	private GroupResourceInfo groupResourceInfo;

	private DownloadBroadcastReceiver myBroadcastReceiver;

	private LinearLayout loadingTop;

	private LoginManager loginManager;

	private View headView;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with a null parent, which the SuppressLint annotation accepts; the loading bar
		// found here stays visible until MyWebViewClient hides it.
		View view = inflater.inflate(R.layout.mgc_fragment_resource_detail, null);
		loadingTop = (LinearLayout) findViewById(view, R.id.loading_top);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver and loginManager are set up here because onReceive, onSuccess and getParams
		// all rely on them later.
		registerDefaultClientDownloadReceiver();
		loginManager = new LoginManager(getActivity().getApplicationContext());
		closeAnnNotification();
		initHeader();
	}

	private void initHeader() {
		headView = getViewByLayoutInflater(R.layout.mgc_item_group_resource_detail_header, null);
		viewHolder = new GroupResourceDetailHeaderViewHolder();
		viewHolder.create(getActivity(), this, headView);
		// JavaScript, wide viewport and overview mode let the server page scale to the screen; the
		// custom client sends every tapped link to outside apps.
		viewHolder.publishContentWv.getSettings().setLoadsImagesAutomatically(true);
		viewHolder.publishContentWv.getSettings().setJavaScriptEnabled(true);
		viewHolder.publishContentWv.getSettings().setUseWideViewPort(true);
		viewHolder.publishContentWv.getSettings().setAppCacheEnabled(true);
		viewHolder.publishContentWv.getSettings().setLoadWithOverviewMode(true);
		viewHolder.publishContentWv.setWebViewClient(new MyWebViewClient());

		// 加载webview页面
		final String baseUrl = MgcContextProxy.getLegcContext(getActivity()).getBaseUrl();
		final String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();
		// With refId 42 and session S, the URL is the base URL plus
		// "/hunter/resource/getResourcePage?refId=42&mSessionId=S".
		final String resourceContentUrl = (baseUrl + "/hunter/resource/getResourcePage" + "?refId=" + refId + "&mSessionId=" + mSessionId);
		viewHolder.publishContentWv.loadUrl(resourceContentUrl);

		// The header is added as a list header so it scrolls with the comment items.
		getListView().addHeaderView(headView);
	}

	/**
	 * 注册下载广播接收器，供下载、安装使用
	 */
	private void registerDefaultClientDownloadReceiver() {
		myBroadcastReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver, so the download side must
		// send the same string.
		intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		// 注册广播
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 查询并关闭公告通知
	 */
	private void closeAnnNotification() {
		// 查询当前公告是否有相关的通知
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getActivity().getApplicationContext());
		// Type 6 plus refId selects the notices for this resource; the first record's message id
		// is cancelled, then the stored records are deleted.
		List<StatusBarNotify> resBarNotifies = barNotifyManager.findStatusBarNotifyByParams(6, refId);
		if (resBarNotifies.size() > 0) {
			NotificationManager newNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotify statusBarNotify = (StatusBarNotify) resBarNotifies.get(0);
			newNotificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager.delByParams(refId, 6);
		}

		String srcStatusbar = getActivity().getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		// The analytics event fires only when the launching intent carries a non-blank status-bar
		// extra, i.e. the screen was opened from a notification.
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(getActivity(), "manager_notification_click");
		}
	}

	@Override
	public void onDestroy() {
		if (null != myBroadcastReceiver) {
			// Setting the field to null after unregistering means a second onDestroy pass will not
			// unregister it again.
			getActivity().unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRefresh() {
		// refId + "" turns the id into the string form the request map needs.
		map.put("resourceId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		asyncHttpClient.refresh(protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		map.put("resourceId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		asyncHttpClient.loadMore(protocol, maxId, minId, map);
	}

	@Override
	protected void onFirstLoad() {
		// 第一次加载只调用onRefresh加载数据即可
		onRefresh();
	}

	@Override
	public void onSuccess(final int statusCode, final PDataResponse response, final String url, final DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		final List<IData> iDatas = response.getData();
		// Only a refresh of the detail URL is handled here; an empty or null result falls back to
		// the parent's default handling.
		if ("/hunter/resource/getResourceDetail".equals(url) && DefaultMgcAsyncHttpClient.RequestMode.REFRESH.equals(requestMode)) {
			if (null == iDatas || iDatas.size() == 0) {
				super.onSuccess(statusCode, response, url, requestMode);
			} else {
				groupResourceInfo = new GroupResourceInfo();
				PResource pResource = (PResource) iDatas.get(0);
				// The resource's DownloadInfo is derived once here and kept in groupResourceInfo,
				// where later broadcasts update it.
				DownloadInfo downloadInfo = GroupVersionFilterUtils.getDownloadInfo(getActivity(), pResource);
				groupResourceInfo.setDownloadInfo(downloadInfo);
				groupResourceInfo.setpResourceExtraInfo(pResource.getResourceExtraInfo());
				viewHolder.updateView(groupResourceInfo);
				PResourceExtraInfo extraInfo = pResource.getResourceExtraInfo();
				// The list receives the extra info with its reply count zeroed, in place of the
				// PResource at index 0.
				extraInfo.setReplyCount(0L);
				iDatas.set(0, extraInfo);
				updateItems(statusCode, iDatas, requestMode);
				// Kept so that replying to a comment can attach the resource's group id.
				idata = pResource;
			}
		} else if (joinGroupUrl.equals(url)) {
			String info = getString(R.string.add_group_success, groupName);
			final Toast toast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();
			// Bit 1 is set only if it is still clear, e.g. status 2 becomes 3; if it is already
			// set, nothing is written.
			if ((taskStatus & 1) == 0) {
				taskStatus = taskStatus | 1;
				loginInfo.setTaskStatus(taskStatus);
				loginManager.updateLoginInfo(loginInfo);
			}
		} else if (downloadRecordUrl.equals(url)) {
			if (response.getData() != null && response.getData().size() > 0) {
				List<IData> idatas = response.getData();
				IData result = idatas.get(0);
				if (result != null && result instanceof PUserSimpleProfile) {
					int taskStatusBefore = loginManager.getLoginInfo().getTaskStatus();
					int taskStatusResponse = ((PUserSimpleProfile) result).getTaskStatus();
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					// The server value is copied only while the stored status is below 7 and bit 2
					// is clear. For example, stored 1 and returned 7 shows the finished dialog and
					// then refetches the status.
					if (taskStatusBefore < 7 && (taskStatusBefore & 2) == 0) {
						loginInfo.setTaskStatus(taskStatusResponse);
						loginManager.updateLoginInfo(loginInfo);
						if ((taskStatusResponse & 7) == 7) {
							new NewUserTaskFinishedDialog(getActivity()).show();
							Map<String, String> params = new HashMap<String, String>();
							asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
						}
					}
				}
			}
		} else if ("/hunter/profile/getTaskStatus".equals(url)) {
			List<IData> idatas = response.getData();
			if (idatas != null && idatas.size() > 0) {
				IData result = idatas.get(0);
				if (result != null && result instanceof PUserSimpleProfile) {
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					// The fetched status overwrites the stored one with no bit checks.
					loginInfo.setTaskStatus(((PUserSimpleProfile) result).getTaskStatus());
					loginManager.updateLoginInfo(loginInfo);
				}
			}
		} else {
			super.onSuccess(statusCode, response, url, requestMode);
		}

	}

	@Override
	public void onFailure(final int errorCode, final MgcException exception, final String url) {
		if ("/hunter/resource/getResourceDetail".equals(url)) {
			// Detail failures go to the single-argument onFailure with the exception's message
			// resource; other URLs use the parent's handling.
			onFailure(exception.getErrorResId());
		} else {
			super.onFailure(errorCode, exception, url);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCallBackItem(final int position, final View view, final Map<String, Object> params) {

		Object object = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// Adding "" turns a null status into the string "null", so a missing value simply fails
		// the comparison.
		if (object instanceof PComment && "7".equals(params.get(ConstantUtils.CALLITEMPARAMKEY_2) + "")) {
			// Thanks (code 7) is the topic detail's.
			super.onCallBackItem(position, view, params);
		} else if (object instanceof PComment) {
			PComment comment = (PComment) object;
			// The editor is started through the activity with code 301, so the activity's
			// onActivityResult gets the result and forwards it here.
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			intent.putExtra("type", comment.getRefType() + "");
			intent.putExtra("refId", comment.getRefId() + "");
			intent.putExtra("replyTo", comment.getOwner().getUserId() + "");
			intent.putExtra("replyToNickname", comment.getOwner().getNickname());
			// The group id is attached only after the detail has loaded and idata holds the
			// PResource.
			if (idata != null) {
				PGroup group = new PGroup();
				group.setId(((PResource) idata).getGroupId());
				intent.putExtra("group", DataHelper.toJson(group));
			}
			getActivity().startActivityForResult(intent, 301);
		}else if (object instanceof DownloadInfo) {
			DownloadInfo downloadInfo = (DownloadInfo) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
			// The status arrives as an object whose toString must be a number; 5 installs, 7 stops
			// or cancels, 9 starts a download, 10 opens the app, 12 continues; any other value is
			// ignored.
			int installstatus = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
			switch (installstatus) {
			case 5:
				install(downloadInfo);
				break;
			case 7:
				DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, true);
				break;
			case 9:
				DownloadUtils.startDownloadService(getActivity(), downloadInfo);

				Intent intent = getActivity().getIntent();
				// -1 is the default when the launching intent has no group id, and in that case
				// the join request is skipped.
				long groupId = intent.getLongExtra(ConstantUtils.GROUP_ID_KEY, -1);
				if (groupId != -1) {
					groupName = intent.getStringExtra(ConstantUtils.GROUP_NAME_KEY);
					asyncHttpClient.get(joinGroupUrl, getParams(groupId + ""), false);
				}
				// Every new download is reported; the reply is handled in the downloadRecordUrl
				// branch of onSuccess.
				downloadRecord(downloadInfo.getResourceId() + "");
				break;
			case 10:
				DownloadUtils.openApp(getActivity(), downloadInfo.getPackageName());
				break;
			case 12:// CONTINUE
				DownloadUtils.startContinueDownloadService(getActivity(), downloadInfo);
				break;
			default:
				break;
			}
		}
	}

	private void downloadRecord(final String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put("resIds", resourceId);
		// The session, resource id and current model are posted together as one record request.
		params.put("model", DownloadUtils.getCurrmode());
		asyncHttpClient.post(downloadRecordUrl, params, false);
	}

	private Map<String, String> getParams(final String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode",versionCode+"");
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, groupId);
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		// The task status is sent only while it is below 7, e.g. 3 is sent but 7 is left out.
		if (taskStatus < 7) {
			params.put("taskStatus", taskStatus + "");
		}
		return params;
	}

	/**
	 * @Description 安装app
	 * @param mcDownloadInfo
	 */
	private void install(final DownloadInfo mcDownloadInfo) {
		File file = new File(mcDownloadInfo.getLocalFile());
		boolean isinstall = true;
		// Installation proceeds only if the file exists, a PackageManager is available and the
		// archive parses as a package.
		if (!file.exists()) {
			isinstall = false;
		}
		PackageManager pm = getActivity().getPackageManager();
		if (null == pm) {
			isinstall = false;
		}
		PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFile(), PackageManager.GET_ACTIVITIES);
		if (null == pi) {
			isinstall = false;
		}
		if (isinstall) {
			DownloadUtils.installApp(getActivity(), file);
		} else {
			Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
			// 通知下载服务安装失败
			Intent intent = new Intent(getActivity(), DownloadService.class);
			intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
			// Request type 5 with the download id and resource id lets the service mark this
			// download as failed.
			intent.putExtra("request_type", 5);
			intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId() + "");
			getActivity().startService(intent);
			// 同时修改显示状态
			TransferBean transferBean = new TransferBean();
			transferBean.setResourceId(mcDownloadInfo.getResourceId() + "");
			transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
			// Status 8 is fed straight into onReceive, so the header updates at once without
			// waiting for a broadcast.
			transferBean.setDownloadStatus(8);
			onReceive(transferBean);
		}
	}

	/**
	 * @Description 广播接收器
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (null != intent) {
				// Broadcasts without a TransferBean under "transfer_bean" are ignored.
				Serializable serializable = intent.getSerializableExtra("transfer_bean");
				if (serializable instanceof TransferBean) {
					TransferBean transferBean = (TransferBean) serializable;
					GroupResourceDetailFragment.this.onReceive(transferBean);
				}
			}
		}
	}

	public void onReceive(final TransferBean transferBean) {
		if (null != groupResourceInfo) {
			DownloadInfo downloadInfo = groupResourceInfo.getDownloadInfo();
			String resourceIdCurr = downloadInfo.getResourceId() + "";
			String resourceIdNew = transferBean.getResourceId();
			// Ids are compared as strings, so broadcasts for other resources, or any that arrive
			// before the detail loads, cause no update.
			if (resourceIdCurr.equals(resourceIdNew)) {
				AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
				asynDownloadTask.execute(transferBean);
			}
		}
	}

	/**
	 * @Description 异步任务，修改选中的更新的view
	 */
	private final class AsynDownloadTask extends MgcAsyncTask<TransferBean, Integer, Void> {

		@Override
		protected Void doInBackground(final TransferBean... params) {
			if (null != groupResourceInfo && null != params && null != params[0]) {
				TransferBean transferBean = params[0];
				DownloadInfo downloadInfo = groupResourceInfo.getDownloadInfo();
				// setInstallStatus updates the shared DownloadInfo from the bean; viewHolder and
				// groupResourceInfo get the same object so both see the new state.
				DownloadUtils.setInstallStatus(getActivity(), downloadInfo, transferBean);
				viewHolder.downloadInfo = downloadInfo;
				groupResourceInfo.setDownloadInfo(downloadInfo);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// The header's progress view is redrawn once the status has been applied.
			viewHolder.changeProgress();
		}
	}

	/**
	 * @Description 扩展WebViewClient 页面内的链接交给外部应用打开
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Uri content_url = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				GroupResourceDetailFragment.this.startActivity(intent);
			} catch (Exception e) {
				// If the fragment is no longer attached, the application context is used for the
				// toast because getActivity may no longer be usable.
				if (isAdded()) {
					LogHelper.d("Facade: start download fail!", e);
					Toast.makeText(getActivity(), getString(R.string.not_iedownload), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getMgcApplication(), getMgcApplication().getString(R.string.not_iedownload), Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			// The loading bar is hidden when the page finishes or when it fails, so it never stays
			// on screen after an error.
			loadingTop.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingTop.setVisibility(View.GONE);
		}

	}
}
