/*
 * Shows the user's resources that have a newer version and drives their download, install, open
 * and ignore actions through a background download service. A refresh posts to the resource list
 * endpoint. A worker thread filters the response into downloadInfoCache, the list items and a
 * total size, and a Handler passes them back to fill the list and the update header. Each download
 * broadcast becomes a serial AsynDownloadTask that updates the matching row's DownloadInfo and the
 * cache, then redraws that row or the whole list. Starting a download also reports it and joins
 * the resource's group, and those responses update the task status bits stored for the login.
 */
package com.lenovo.mgc.ui.versionpublish;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.AppConfig;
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
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.DownloadServiceConn;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.versionpublish.dialog.VersionIgnoreDialog;
import com.lenovo.mgc.ui.versionpublish.items.VersionPublishViewHolder;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pull-to-refresh list of DownloadInfo rows; receives HTTP results as the ResponseListener and row
 * button taps as the CallbackItemListener.
 */
public class VersionPublishFragment extends MgcPullToRefreshListFragment
		implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

	/**
	 * onSuccess and onFailure compare the response url with this by equality to route list
	 * results.
	 */
	private String protocolUrl = "/hunter/resource/getMyResourceListV2";
	private String downloadRecordUrl = "/hunter/downloadRecord";
	/**
	 * Refresh request parameters; only mSessionId is put here, once, in onActivityCreated.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Resources with a pending update, keyed by resource id; its size is the count shown in the
	 * header. It is written on worker threads by the filter and by the serial tasks, and read on
	 * the main thread.
	 */
	private Map<Long, IData> downloadInfoCache = new ConcurrentHashMap<Long, IData>();
	/**
	 * DownloadInfo waiting for a join-group response, keyed by group id as text; the entry is
	 * removed when the response arrives, so each join shows one toast.
	 */
	private Map<String, DownloadInfo> groupCache = new HashMap<String, DownloadInfo>();
	/**
	 * Installer request code to the DownloadInfo being installed; the entry is filled in
	 * installApp and consumed in onActivityResult.
	 */
	private Map<Integer, DownloadInfo> installCache = new HashMap<Integer,DownloadInfo>();


	/**
	 * Bound in onStart and unbound in onDestroy.
	 */
	private ServiceConnection conn = new DownloadServiceConn();
	private DownloadBroadcastReceiver myBroadcastReceiver;

	/**
	 * Total bytes of the pending updates; set from the filter result and reduced in updateData as
	 * items finish or are ignored.
	 */
	private long allAppSize = 0;

	/**
	 * Makes further update-all taps do nothing while a batch is starting; the click clears it and
	 * it is set again once the batch has been handed to the service, or at once when nothing
	 * needed updating.
	 */
	private boolean updateAllFlag = true;
	
	/**
	 * Last choice passed to ignoreClick; each refresh hands it to the filter, so newly loaded
	 * items get the same flag.
	 */
	private boolean isIgnoreFlag = false;


	private DefaultMgcAsyncHttpClient asyncHttpClient;
	
	/**
	 * Matched with indexOf rather than equals, because the join request url carries a ?gid= query.
	 */
	private String joinGroupUrl = "/hunter/group/joinGroup";
	
	/**
	 * Next installer request code; it grows by one per install so that concurrent installs map to
	 * separate installCache entries.
	 */
	private int installFlag = 1;
	private DownloadNumPreferences downloadNumPreferences;
	private VersionIgnoreDialog versionIgnoreDialog;

	private LinearLayout emptyTip;
	private LinearLayout updateCountTitleLayout;
	private RelativeLayout allUpdateLayout;
	private TextView allUpdateCount;

	private LoginManager loginManager;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned root view
		// itself.
		View view = inflater.inflate(R.layout.mgc_fragment_versionpublish,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Request codes restart at 1 each time the activity is created.
        installFlag =1;
		
		View view = getView();
		emptyTip = (LinearLayout) findViewById(view, R.id.empty_tip);
		updateCountTitleLayout = (LinearLayout) findViewById(view, R.id.download_update_title_layout);
		allUpdateLayout = (RelativeLayout) findViewById(view,
				R.id.download_all_update_layout);
		allUpdateCount = (TextView) findViewById(view,R.id.download_all_update_count);
		
		// A tap only starts a batch when updateAllFlag is set, so repeated taps during a batch are
		// dropped.
		allUpdateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (updateAllFlag) {
					updateAllFlag = false;
					downloadUpdateAll();
				}
			}
		});
		// Resets per-view state so that a recreated view starts with no pending groups or installs
		// and no ignore choice.
		updateAllFlag = true;
		isIgnoreFlag = false;
		groupCache.clear();
		installCache.clear();

		myBroadcastReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// this app reach it; older levels use the overload without flags.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(myBroadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		}
		
		downloadNumPreferences = new DownloadNumPreferences(getActivity());

		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		

		versionIgnoreDialog = new VersionIgnoreDialog(
				getActivity(), new DialogOnClickListener()                                //“不再提示” 
				{
					@Override
					public void onClickAlertDialog(View view, Object value) {
						SharedPreferences sharedPreferences = AppConfig
								.getSharedPreferences(getActivity()); 
						SharedPreferences.Editor editor = sharedPreferences.edit();         //获取编辑器
						editor.putBoolean("versionIgnorePrompt",true); 
						editor.commit(); 
						
						// Same steps as the no-prompt branch of onCallBackItem case 13: record the
						// package in downloadNumPreferences, stop its download, and unless the
						// status is 4, feed a status-7 event through versionIgnore.
						DownloadInfo downloadInfo = ((DownloadInfo) value);
						downloadNumPreferences.set(
								downloadInfo.getPackageName(),
								DataHelper.toJson(downloadInfo));
						
						DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, false);				
						if (downloadInfo.getInstallStatus() != 4) {
							versionIgnore(downloadInfo);
						}

					}
				});

		// There is one view type: every row is a DownloadInfo, drawn with type 0 by
		// VersionPublishViewHolder.
		Map<String, ViewTypeMapping> mappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_version_publish, VersionPublishViewHolder.class);
		mappings.put(DownloadInfo.class.getName(), vMapping);
		setListAdapter(new MgcMultiListAdapter(getActivity(), mappings, this));

		// The session id is read once, here, and reused for every refresh.
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity())
				.getSessionId());
		
		//检查WIFI
		DownloadUtils.checkWifi(getActivity());

		loginManager = new LoginManager(getActivity().getApplicationContext());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The service is started as well as bound, so it keeps running after onDestroy unbinds it.
		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);
		getActivity().bindService(intent, conn,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		// The null check together with the reset to null keeps the receiver from being
		// unregistered twice.
		if (myBroadcastReceiver != null) {
			getActivity().unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		getActivity().unbindService(conn);
		super.onDestroy();
	}

	/**
	 * Every event gets a new task; the tasks run one at a time, in the order the events came.
	 */
	private void onReceive(TransferBean transferBean) {
		AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
		asynDownloadTask.executeOnExecutor(MgcAsyncTask.SERIAL_EXECUTOR, transferBean);
	}

	/**
	 * Updates the data in the background and redraws on the main thread. Because the tasks run on
	 * the serial executor, updates to a DownloadInfo and to the cache apply in the order the
	 * events arrived.
	 */
	private final class AsynDownloadTask extends
			MgcAsyncTask<TransferBean, Integer, VersionPublishViewHolder> {

		@Override
		protected VersionPublishViewHolder doInBackground(TransferBean... params) {
			VersionPublishViewHolder versionPublishViewHolder = null;
			if (params == null || params[0] == null) {
				return versionPublishViewHolder;
			}
			// Only attached children are scanned. An event for a row scrolled off screen finds no
			// holder, so only its cache entry changes.
			ListView alistView = getListView();
			TransferBean transferBean = params[0];

			if (alistView != null) {
				int childCount = alistView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View view = alistView.getChildAt(i);
					if (view != null) {
						TextView tv = (TextView) view
								.findViewById(R.id.resource_id);
						if (tv != null) {

							// Each row keeps its resource id in a hidden TextView; the first row
							// whose text equals the event's id wins, and the loop stops there.
							String resourceId = tv.getText().toString();
							if (resourceId.equals(transferBean.getResourceId())) {
								versionPublishViewHolder = (VersionPublishViewHolder) view.getTag();
								DownloadInfo downloadInfo = versionPublishViewHolder.downloadInfo;
								DownloadUtils.setInstallStatus(getActivity(), downloadInfo,
										transferBean);
								break;
							}
						}

					}
				}
				// Runs even when no row matched, so the cache and total size stay current for rows
				// that are not visible.
				updateData(transferBean);
				return versionPublishViewHolder;
			}
			return versionPublishViewHolder;

		}

		private void updateData(TransferBean transferBean) {
			// A non-numeric resource id makes Long.valueOf throw a NumberFormatException here.
			Long resourceId = Long.valueOf(transferBean.getResourceId());
			IData idata = downloadInfoCache.get(resourceId);
			if (idata != null) {
				DownloadInfo downloadInfo = (DownloadInfo) idata;
				int status = transferBean.getDownloadStatus();

				// Status 5 or 7 takes the item out of the pending set. For example, a 30 MB total
				// with a 10 MB item finishing leaves 20 MB, and the cache size, which is the
				// header count, drops by one.
				if (status == 5
						|| status == 7) {
					downloadInfoCache.remove(resourceId);
					allAppSize = allAppSize - downloadInfo.getTotalBytes();
				}
				DownloadUtils.setInstallStatus(getActivity(), downloadInfo,
						transferBean);

			}

		}

		@Override
		protected void onPostExecute(VersionPublishViewHolder result) {
			// A null result means no visible row matched, so nothing is redrawn.
			if (result != null) {
				DownloadInfo downloadInfo = result.downloadInfo;
				boolean srcFirstRecord = downloadInfo.isFirstRecord();
				int initIntallStatus = downloadInfo.getInitInstallStatus();
				int status = downloadInfo.getInstallStatus();
				// Status 2 or 13 means the item left the pending set, so the header is redrawn
				// from the cache size; the false argument hides the empty tip.
				if (status == 2
						|| status == 13) {
					fillUpdateCount(downloadInfoCache.size(), false);
				}

				// For status 13, if this row was the first of its group, the first-record mark
				// moves to the next item in list order that has the same initial status and is not
				// itself 13; then the whole list redraws. Any other status only updates the row's
				// progress.
				if (13 == downloadInfo.getInstallStatus()) {

					if (srcFirstRecord) {
						List<IData> datas = getItems();
						Iterator<IData> iterator = datas.iterator();
						while (iterator.hasNext()) {
							IData iData = iterator.next();
							DownloadInfo otherInfo = (DownloadInfo) iData;
							int otherInitStatus = otherInfo
									.getInitInstallStatus();
							int installstatus = otherInfo.getInstallStatus();
							if (13 == installstatus) {
								continue;
							}
							if (srcFirstRecord
									&& initIntallStatus == otherInitStatus) {
								otherInfo.setFirstRecord(true);
								break;
							}
						}
					}
					notifyDataSetChanged();					
				} else {
					result.changeProgress();
				}

			}

		}

	}

	/**
	 * The choice is also kept in isIgnoreFlag, so the next refresh applies it to newly filtered
	 * items.
	 */
	public void ignoreClick(boolean isIgnore){      //点击版本忽略之后通知所有item  因为数据在cache中 所以遍历cache；
		isIgnoreFlag = isIgnore;		
		Collection<IData> collection = downloadInfoCache.values();		
		for (IData iData : collection) {    
			DownloadInfo downloadInfo = (DownloadInfo) iData;
			downloadInfo.setIgnoreFlag(isIgnore);
		};
		notifyDataSetChanged();
	}
	
	@Override
	protected void onRefresh() {
		// The response comes back in onSuccess and is matched against protocolUrl.
		asyncHttpClient.post(protocolUrl, params, false);
	}

	/**
	 * The whole list arrives in one request, so there is nothing more to load.
	 */
	@Override
	protected void onLoadMore() {
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onSuccess(final int statusCode,
			final PDataResponse responseData, String url, final DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (protocolUrl.equals(url)) {
			final List<IData> list = responseData.getData();

			// This Handler is bound to the looper of the thread running onSuccess, so
			// handleMessage runs there once the worker thread has finished.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Filter result layout as used here: index 0 is the last time, index 1 is the
					// list to show, and index 2 is the total byte size.
					Object[] objs = (Object[]) msg.obj;
					updatePhomeMsg(Long.parseLong(objs[0].toString()));
					List<IData> downloadInfos = (List<IData>) objs[1];
					int idataSize = downloadInfoCache.size();
					allAppSize = Long.valueOf(objs[2].toString());
					// The header count comes from the refilled cache, while the empty tip depends
					// only on whether the list to show is empty.
					fillUpdateCount(idataSize, downloadInfos.size() <= 0);
					updateItems(statusCode, downloadInfos, requestMode);
				}
			};

			new Thread(new Runnable() {
				public void run() {
					// The cache is cleared and refilled on this worker thread, so a download event
					// handled in between may find no entry.
					downloadInfoCache.clear();
					Object[] objs = GroupVersionFilterUtils
							.getDownloadInfo(getActivity(), list,
									downloadNumPreferences, downloadInfoCache,isIgnoreFlag);
					handler.sendMessage(handler.obtainMessage(1, objs));
				}
			}).start();
		} else if (url.indexOf(joinGroupUrl) != -1) {                       //点击下载开始调用加入圈子 这里是加入圈子的反馈
			// The group id is the text after the first '='; for example, ".../joinGroup?gid=42"
			// gives "42", the same key joinGroup stored.
			int startIndex = url.indexOf("=");
			if (startIndex != -1) {
				String gId = url.substring(startIndex + 1);
				
				DownloadInfo downloadInfo = groupCache.get(gId);
				if (downloadInfo != null) {
					groupCache.remove(gId);
					String info = getString(R.string.add_group_success, downloadInfo.getGroupName());
					Toast toast = Toast.makeText(getActivity(), info,Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
				// Bit 1 of the task status is set once a join response arrives; for example, a
				// stored 4 becomes 5, while a stored 5 is left unchanged.
				TLoginInfo loginInfo = loginManager.getLoginInfo();
				int taskStatus = loginInfo.getTaskStatus();				
				if ((taskStatus & 1) == 0) {
					taskStatus |= 1;
					loginInfo.setTaskStatus(taskStatus);
					loginManager.updateLoginInfo(loginInfo);
				}

				
				
			}
		} else if (downloadRecordUrl.equals(url)) {              //点击下载开始调用下载上报 这里是下载上报的反馈
			
			// The server's task status replaces the stored one only while the stored value is
			// below 7 and has bit 2 clear. When the new value has bits 1, 2 and 4 all set (for
			// example, stored 5 and returned 7), the finished dialog shows and the status is
			// fetched again.
			if (responseData.getData() != null && responseData.getData().size() > 0) {
				List<IData> idatas = responseData.getData();
				IData result = idatas.get(0);
				if (result != null && result instanceof PUserSimpleProfile) {
					int taskStatusBefore = loginManager.getLoginInfo().getTaskStatus();
					int taskStatusResponse = ((PUserSimpleProfile) result).getTaskStatus();
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					if (taskStatusBefore < 7 && (taskStatusBefore & 2) == 0) {
						loginInfo.setTaskStatus(taskStatusResponse);
						loginManager.updateLoginInfo(loginInfo);
						if ((taskStatusResponse & 7) == 7) { //(taskStatus & 7) == 7   说明1，2，4位都有
							new NewUserTaskFinishedDialog(getActivity()).show();
							Map<String, String> params = new HashMap<String, String>();                         //结束新手任务 直接获取数据库活跃度参数
							asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
						}
					}
				}
			}
			
		} else if ("/hunter/profile/getTaskStatus".equals(url)) {
			// The fetched status overwrites the stored one unconditionally.
			List<IData> idatas = responseData.getData();
			if (idatas != null && idatas.size() > 0) {
				IData result = idatas.get(0);
				if (result != null && result instanceof PUserSimpleProfile) {
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					loginInfo.setTaskStatus(((PUserSimpleProfile) result).getTaskStatus());
					loginManager.updateLoginInfo(loginInfo);
				}
			}
		}  
	}

	private void fillUpdateCount(int idataSize, boolean isEmpty) {
		// getString and getResources need the fragment to be attached, so a detached fragment
		// skips the update.
		if (isAdded()) {
			if (idataSize > 0) {
				String idataSizeStr = new StringBuilder(String.valueOf(idataSize))
						.toString();
				updateCountTitleLayout.setVisibility(View.VISIBLE);
				String updateCountStr = getString(
						R.string.download_update_count, idataSizeStr);
				String allSize = FileUtils.transforSize(allAppSize);
				String downloadText = new StringBuilder(
						String.valueOf(updateCountStr))
						.append(allSize).toString();
				SpannableString sp = new SpannableString(downloadText);
				ColorStateList csl = getResources().getColorStateList(
						R.color.btn_blue);
				int defaultColor = csl.getDefaultColor();
				// Colors indexes 1 to 1 plus the number of digits, which covers the count only if
				// the format string puts it after exactly one character; for example, a count of
				// 12 colors indexes 1 and 2.
				sp.setSpan(new ForegroundColorSpan(defaultColor), 1, 1 + idataSizeStr.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// The second span runs from the first occurrence of the size text to the end of
				// the string.
				sp.setSpan(
						new ForegroundColorSpan(defaultColor),
						downloadText.indexOf(allSize),
						downloadText.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				allUpdateCount.setText(sp);

			} else {
				updateCountTitleLayout.setVisibility(View.GONE);
			}
			
			if(isEmpty){
				emptyTip.setVisibility(View.VISIBLE);
			}else{
				emptyTip.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Clears the unread count of prompt 1 and stamps it with the time from the list response.
	 */
	private void updatePhomeMsg(long lastTime) {
		MgcApplication mgcApplication = (MgcApplication) MgcApplication
				.getInstance();
		PushMessage pushMessage = mgcApplication.getMsgPrompt(1);
		if (pushMessage != null) {
			pushMessage.setMsgNum(0);
			pushMessage.setLastTime(lastTime);
			mgcApplication.setMsgPrompt(pushMessage);
		}

	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Only a failed list request is reported; failures of the join, report and task-status
		// calls are ignored.
		if (protocolUrl.equals(url)) {
			onFailure(exception.getErrorResId());
		}
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// The row passes its DownloadInfo under key 1 and its current status as text under key 2;
		// the switch acts on that status code.
		DownloadInfo downloadInfo = (DownloadInfo) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		String installstatus = params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString();
		switch (Integer.parseInt(installstatus)) {
		case 13:

			// If the user already chose not to be prompted, the ignore runs directly; otherwise
			// the dialog asks and its confirm callback runs the same steps.
			boolean versionIgnorePrompt = AppConfig.getSharedPreferences(
					getActivity()).getBoolean("versionIgnorePrompt", false);   //不再提示
			if (versionIgnorePrompt) {
				downloadNumPreferences.set(downloadInfo.getPackageName(),
						DataHelper.toJson(downloadInfo));
				DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, false);				
				if (downloadInfo.getInstallStatus() != 4) {
					versionIgnore(downloadInfo);
				}
			} else {
				versionIgnoreDialog.show(downloadInfo);                          //点击后弹框 
			}

			break;
		case 7:
			DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, true);			
			break;
		case 9:                                       //版本升级转变数据类型
			// Starting a download also joins the resource's group and reports the download; both
			// responses are handled in onSuccess.
			DownloadUtils.startDownloadService(getActivity(), downloadInfo);
			joinGroup(downloadInfo);
			downloadRecord(downloadInfo.getResourceId() + "");
			break;
		case 5:                                           //版本安装
			install(downloadInfo);
			break;
		case 10:                                             //版本打开
			DownloadUtils.openApp(getActivity(), downloadInfo.getPackageName());
			break;
		case 12:                                //版本 继续下载
			DownloadUtils.startContinueDownloadService(getActivity(),
					downloadInfo);
			break;
		default:
			break;
		}
	}

	private void downloadRecord(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put("resIds", resourceId);
		params.put("model", DownloadUtils.getCurrmode());
		// taskStatus is only sent while it is below 7.
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		if (taskStatus < 7) {
			params.put("taskStatus", String.valueOf(taskStatus));
		}
		asyncHttpClient.post(downloadRecordUrl, params, false);//下载上报接口调用

	}

	private void joinGroup(DownloadInfo downloadInfo) {                  //利用 DownloadInfo自动在groupCache加入圈子
		// Already-joined groups send no request, so they get no toast and no task bit change.
		if (!downloadInfo.isJoined()) {
			groupCache.put(downloadInfo.getGroupId() + "", downloadInfo);
			asyncHttpClient.get(
					new StringBuilder(String.valueOf(joinGroupUrl)).append("?gid=")
							.append(downloadInfo.getGroupId()).toString(),
					getParams(downloadInfo.getGroupId() + ""), false);	   //加入圈子方法						
		}
	}

	/**
	 * Marks every status-3 item as 6 straight away so that its button shows as updating, joins
	 * each item's group, and sends one report whose ids are comma-joined with a trailing comma,
	 * for example "11,12,". The downloads are then handed to the service on a worker thread.
	 */
	private synchronized void downloadUpdateAll() {
		final List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		String resId = "";
		for (IData iData : getItems()) {
			DownloadInfo downloadInfo = (DownloadInfo) iData;
			if (downloadInfo.getInstallStatus() == 3) {
				downloadInfo.setInstallStatus(6);
				list.add(downloadInfo);              //这个是需要下载的列表       将一键更新的按钮统一变为更新中的状态，然后下载中的进度通知达到改变状态的效果
				joinGroup(downloadInfo);    
				resId = new StringBuilder(String.valueOf(resId))
						.append(downloadInfo.getResourceId()).append(",")
						.toString();
			}
		}
		if (StringUtils.isNotEmpty(resId)) {
			downloadRecord(resId);  //下载上报
		}
		notifyDataSetChanged();
		if (list.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadUtils.startDownloadServiceBluck(getActivity(), list);     //一键更新需要调用的多链接下载方法
					updateAllFlag = true;
				}
			}).start();

		} else {
			// Nothing had status 3, so the flag is reset at once; otherwise the button would stay
			// inert.
			updateAllFlag = true;
		}

	}

	private Map<String, String> getParams(String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		// The join request carries the client's version code, the session, the group id and, below
		// 7, the task status.
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode", String.valueOf(versionCode));
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, groupId);
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		if (taskStatus < 7) {
			params.put("taskStatus", String.valueOf(taskStatus));
		}
		return params;
	}

	/**
	 * A made-up status-7 event goes through the same serial path as a real one, so the item leaves
	 * the cache and the header like a finished item.
	 */
	private void versionIgnore(DownloadInfo mcDownloadInfo) {         //版本忽略 通知刷新状态
		TransferBean transferBean = new TransferBean();
		transferBean
				.setResourceId(mcDownloadInfo.getResourceId() + "");

		transferBean.setDownloadStatus(7);

		onReceive(transferBean);

	}

	private void install(DownloadInfo mcDownloadInfo) {
		// Installation goes ahead only if the file exists, a PackageManager is available and the
		// archive parses as a package; otherwise a failure toast shows.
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
			installApp(file, mcDownloadInfo);                 //安装
		} else {

			Toast.makeText(getActivity(), R.string.install_failure,Toast.LENGTH_SHORT).show();
			// On failure the service gets request type 5 for this download, and a status-8 event
			// refreshes the row.
			Intent intent = new Intent(getActivity(), DownloadService.class);
			intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
			intent.putExtra("request_type", 5);
			intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId()+"");
			getActivity().startService(intent);

			TransferBean transferBean = new TransferBean();
			transferBean.setResourceId(mcDownloadInfo.getResourceId()+"");
			transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
			transferBean.setDownloadStatus(8);
			onReceive(transferBean);
		}
	}

	public void installApp(File file, DownloadInfo mcDownloadInfo) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(  uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code is stored before the installer starts, so its result maps back; for
		// example, the first install uses 1 and the second uses 2.
		int requestCode = installFlag;
		installCache.put(requestCode, mcDownloadInfo);
		startActivityForResult(intent,requestCode);
		installFlag++;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unknown request codes are ignored. After the installer returns, the package's install
		// status is checked again, and for status 2 the service gets request type 2 with the
		// package name.
		DownloadInfo info = installCache.get(requestCode);
		if(info != null){
			installCache.remove(requestCode);
			if(isAdded()){
				int status =  GroupVersionFilterUtils.installStatus(getActivity(),info.getPackageName(),info.getVersionCode());
				if(status == 2){
					Intent intent = new Intent(
							getActivity(),DownloadService.class);
					intent.putExtra("request_type", 2);
					intent.putExtra("packagename",  info.getPackageName());
					getActivity().startService(intent);
				}
			}
		}
		
	}

	/**
	 * Unwraps the transfer_bean extra and forwards it to the fragment; any other extra type is
	 * dropped.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Serializable serializable = intent
						.getSerializableExtra("transfer_bean");
				if (serializable instanceof TransferBean) {
					TransferBean transferBean = (TransferBean) serializable;
					// The qualifier is needed because this class's own onReceive hides the
					// fragment's method of the same name.
					VersionPublishFragment.this.onReceive(transferBean);
				}
			}
		}

	}

	
}
