/*
 * Shows the download center list, keeps DownloadService started, and turns user actions and
 * service broadcasts into updates of the listed rows. Row actions arrive as DownloadCenterEvent
 * objects on the event bus registered in onActivityCreated, and downloadEvent dispatches them by
 * install status to install, DownloadUtils service calls, bulk update, ignore or scrolling.
 * Service progress arrives through a broadcast receiver registered in onResume. onReceive runs
 * AsynDownloadTask synchronously: it updates the visible row's view holder and the adapter's item
 * data, then either redraws progress or refreshes the list and may open the share screen.
 * onDestroy removes the bus and receiver registrations.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.mcdownload.ResourceListController;
import com.lenovo.mgc.downloadservice.client.DefaultClientDownloadReceiver;
import com.lenovo.mgc.downloadservice.client.DownloadChangeListener;
import com.lenovo.mgc.downloadservice.client.ResponseDownloadBroadcastData;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadContentRawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadTitleRawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadTitle;
import com.lenovo.mgc.utils.DownloadNumPreferences;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtil;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.MgcAsyncTask;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadContent extends DownloadViewPagerContent implements DownloadChangeListener {

	private final String mPageName = "下载中心";
	/**
	 * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. onPostExecute only opens the
	 * share screen when more than this has passed since the stored SHARE_TIME_TAG.
	 */
	private static final int SHOW_SHARE_DIALOG_INTERVAL = 1000 * 60 * 60 * 24;

	/**
	 * Performs the list request. It receives the event manager in onActivityCreated and the
	 * download count preferences in onResume.
	 */
	@Inject
	private ResourceListController resourceListController;
	/**
	 * Created lazily in onResume and cleared in onDestroy, so the null check keeps at most one
	 * registration at a time.
	 */
	private DefaultClientDownloadReceiver defaultClientDownloadReceiver;
	private DownloadNumPreferences downloadNumPreferences;

	/**
	 * Both are reloaded from GuideFlagUtils each time onPostExecute reaches the completion path,
	 * so they only hold the last values read.
	 */
	private long showShareDialogTimeTag;
	private boolean notShowDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the service is asked to start before onResume registers the
		// receiver for its broadcasts.
		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Done only once and before super.onActivityCreated, so the controller and this fragment's
		// @Subscribe handler are connected before the base class setup runs.
		if (currEventManager == null) {
			initCurrEventManager();
			resourceListController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}

		super.onActivityCreated(savedInstanceState);

		// Only pull-from-top is enabled, because onLoadMore does nothing.
		getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		setProtocol("/legc3/download/getDownloadCenter");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering from the bus stops downloadEvent from being called after destruction.
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Here the exception is only logged, and the field then stays set.
		try {
			if (defaultClientDownloadReceiver != null) {
				getActivity().unregisterReceiver(defaultClientDownloadReceiver);
				defaultClientDownloadReceiver = null;
			}
		} catch (Exception e) {
			Log.e("error:" + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The receiver gets this fragment as its DownloadChangeListener, whose onReceive handles
		// the broadcasts. The filter lists only the client broadcast action.
		if (defaultClientDownloadReceiver == null) {
			defaultClientDownloadReceiver = new DefaultClientDownloadReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
			getActivity().registerReceiver(defaultClientDownloadReceiver, intentFilter);
		}

		// The preferences are built once and handed to the controller, unless the controller is
		// still null.
		if (downloadNumPreferences == null) {
			downloadNumPreferences = new DownloadNumPreferences(getActivity());
			if (resourceListController != null) {
				resourceListController.setDownloadNumPreferences(downloadNumPreferences);
			}
		}

		// 页面统计，用于计算用户在页面的停留时长。
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计，用于计算用户在页面的停留时长。
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onRefresh() {
		// Sends device details, the session id and the app version together with the list's min
		// and max ids. Example: on SDK level 19, sdkInt is sent as the string "19".
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sdkInt", Build.VERSION.SDK_INT + "");
		paramsMap.put("model", Build.MODEL);
		paramsMap.put("incremental", Build.VERSION.INCREMENTAL);
		paramsMap.put("mSessionId", LegcContextProxy.getLegcContext(getActivity()).getSessionId());

		// Falls back to "0" when the package lookup throws NameNotFoundException.
		String versionCode = "0";
		try {
			versionCode = PackageInfoUtils.getAppInfo(getActivity(), getActivity().getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		paramsMap.put("legcVersionCode", versionCode);

		resourceListController.refresh("/legc3/download/getDownloadCenter", getMinId(), getMaxId(), paramsMap);
	}

	/**
	 * The whole list is reloaded by refresh, so there is no paging.
	 */
	@Override
	protected void onLoadMore() {
	}

	@Override
	protected void onFirestLoad() {
		onRefresh();
	}

	/**
	 * The event bus calls this for each DownloadCenterEvent, and the event's install status picks
	 * the action. Unlisted statuses are ignored. Statuses 11 and 7 both go to
	 * stopOrCancelDownloadService, with false for 11 and true for 7.
	 */
	@Subscribe
	public void downloadEvent(DownloadCenterEvent downloadEvent) {
		int installstatus = downloadEvent.getInstallStatus();
		McDownloadInfo mcDownloadInfo = downloadEvent.getMcDownloadInfo();
		switch (installstatus) {
		case 5:
			install(mcDownloadInfo);
			break;
		case 9:
			DownloadUtils.startDownloadService(getActivity(), mcDownloadInfo);
			break;
		case 14:
			DownloadUtils.startContinueDownloadService(getActivity(), mcDownloadInfo);
			break;
		case 11:
			DownloadUtils.stopOrCancelDownloadService(getActivity(), mcDownloadInfo, false);
			break;
		case 7:
			// 结束任务下载
			DownloadUtils.stopOrCancelDownloadService(getActivity(), mcDownloadInfo, true);
			break;
		case 10:
			DownloadUtils.openApp(getActivity(), mcDownloadInfo.getPackageName());
			break;
		case 13:
			downloadUpdateAll();
			break;
		case 15:
			versionIgnore(mcDownloadInfo);
			break;
		case 17:
			showRootItem(mcDownloadInfo);
			break;
		default:
			break;
		}
	}

	// 选中根item
	private void showRootItem(McDownloadInfo mcDownloadInfo) {
		PullToRefreshListView pullListView = getListView();
		if (pullListView != null) {
			ListView listView = pullListView.getRefreshableView();
			if (listView != null) {
				int childCount = listView.getChildCount();
				View linearLayout = null;
				for (int i = 0; i < childCount; ++i) {
					View view = listView.getChildAt(i);
					if (view != null) {
						TextView tv = (TextView) view.findViewById(R.id.resource_id);
						// Long.valueOf gives a boxed Long, and == against the long from
						// getResourceId unboxes it, so values are compared rather than references.
						// Id text that is not a number throws NumberFormatException.
						if (tv != null && Long.valueOf(tv.getText().toString()) == mcDownloadInfo.getResourceId()) {
							linearLayout = view;
						} else if (tv != null) {
							LinearLayout functionList = (LinearLayout) view.findViewById(R.id.function_list);
							if (functionList != null && functionList.getVisibility() == View.VISIBLE) {
								functionList.setVisibility(View.GONE);
								break;
							}
						}
					}
				}

				// If the matched row's function list is showing and the adapter item just before
				// the last visible position is the same resource, the list scrolls so that
				// position's top sits the row's height above the bottom. Example: list height 800
				// and row height 300 give a top offset of 500. Exceptions are swallowed.
				if (linearLayout != null) {
					try {
						LinearLayout functionList = (LinearLayout) linearLayout.findViewById(R.id.function_list);
						if (functionList.getVisibility() != View.GONE) {
							int position = listView.getLastVisiblePosition();
							LeListItem leListItem = (LeListItem) getAdapter().getItem(position - 1);
							RawData rawData = leListItem.getRawData();
							if (rawData instanceof DownloadContentRawData && mcDownloadInfo.getResourceId() == ((DownloadContentRawData) rawData).getMcDownloadInfo().getResourceId()) {
								listView.setSelectionFromTop(position, listView.getHeight() - linearLayout.getHeight());
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// 忽略此次更新
	private void versionIgnore(McDownloadInfo mcDownloadInfo) {
		// The thread only posts an empty message. handler then runs it on the thread that built
		// the fragment and calls refresh(2) on DownloadCenterActivity.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage());
			}
		}).start();
		String downloadInfoJson = DataHelper.toJson(mcDownloadInfo);
		IgnorePreferences.getIgnorePreferences(getActivity()).set(mcDownloadInfo.getPackageName(), downloadInfoJson);

		ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
		downloadBroadcastData.resourceId = mcDownloadInfo.getResourceId();
		downloadBroadcastData.downloadSize = 0L;
		downloadBroadcastData.status = 11;
		onReceive(downloadBroadcastData);
	}

	/**
	 * A Handler created with no arguments binds to the looper of the thread that constructs this
	 * fragment, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() instanceof DownloadCenterActivity) {
				((DownloadCenterActivity) getActivity()).refresh(2);
			}
		};
	};

	/**
	 * isinstall is cleared when the file is missing or when getPackageArchiveInfo cannot read the
	 * archive.
	 */
	private void install(McDownloadInfo mcDownloadInfo) {
		boolean isinstall = true;

		File file = new File(mcDownloadInfo.getLocalFilePath());
		if (!file.exists()) {
			isinstall = false;
		}

		PackageManager pm = getActivity().getPackageManager();
		if (pm == null) {
			isinstall = false;
		}

		PackageInfo packageInfo = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFilePath(), PackageManager.GET_ACTIVITIES);
		if (packageInfo == null) {
			isinstall = false;
		}

		if (isinstall) {

			String packagename = mcDownloadInfo.getPackageName();
			// For this app's own package, installing is handed to DownloadService with request
			// status 9 and the file path. Any other package opens the system installer through
			// ACTION_VIEW on the APK file URI.
			if ("com.lenovo.mgc".equals(packagename)) {
				Intent intent = new Intent(getActivity(), DownloadService.class);
				intent.putExtra("com.lenovo.mgc.intent.recordData_rid", mcDownloadInfo.getResourceId());
				intent.putExtra("com.lenovo.mgc.intent.requeststatus", 9);
				intent.putExtra("com.lenovo.mgc.intent.packagename", packagename);
				intent.putExtra("com.lenovo.mgc.intent.myinstallfile", mcDownloadInfo.getLocalFilePath());
				getActivity().startService(intent);
			} else {
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				getActivity().startActivity(intent);
			}
		} else {
			// On failure the user sees a toast, the service gets request status 5 for the
			// resource, and a local status 8 broadcast runs through onReceive so the row changes.
			Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), DownloadService.class);
			intent.putExtra("com.lenovo.mgc.intent.recordData_rid", mcDownloadInfo.getResourceId());
			intent.putExtra("com.lenovo.mgc.intent.requeststatus", 5);
			intent.putExtra("com.lenovo.mgc.intent.packagename", mcDownloadInfo.getPackageName());
			getActivity().startService(intent);

			ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
			downloadBroadcastData.resourceId = mcDownloadInfo.getResourceId();
			downloadBroadcastData.status = 8;
			onReceive(downloadBroadcastData);
		}
	}

	/**
	 * Marks every listed item with install status 3 as 6, redraws the list, and starts all
	 * collected items in one bulk call on a new thread. It is synchronized on the fragment, so two
	 * bulk runs cannot interleave their status changes.
	 */
	private synchronized void downloadUpdateAll() {
		Log.d("downloadUpdateAll");
		final List<McDownloadInfo> list = new ArrayList<McDownloadInfo>();
		List<LeListItem> leListItems = getAdapter().getItems();
		// The context is captured before the thread starts, so the worker never calls getActivity
		// itself.
		final Context context = getActivity();
		if (leListItems != null) {
			for (LeListItem leListItem : leListItems) {
				RawData rawData = leListItem.getRawData();
				if (rawData instanceof DownloadContentRawData) {
					DownloadContentRawData downloadRawData = (DownloadContentRawData) rawData;
					McDownloadInfo downloadInfo = downloadRawData.getMcDownloadInfo();
					if (downloadInfo.getInstallStatus() == 3) {
						downloadInfo.setInstallStatus(6);
						list.add(downloadInfo);
					}
				}
			}
			getAdapter().notifyDataSetChanged();

			if (list.size() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						DownloadUtils.startDownloadServiceBluck(context, list);
					}
				}).start();
			}
		}
	}

	// 接收服务broadcast广播
	@Override
	public void onReceive(ResponseDownloadBroadcastData downloadBroadcastData) {
		// Broadcasts with resourceId -1 are ignored, as are broadcasts that arrive when there is
		// no list view.
		PullToRefreshListView pullListView = getListView();
		if (pullListView != null && downloadBroadcastData.resourceId != -1) {
			final ListView listView = pullListView.getRefreshableView();
			if (listView != null) {
				// A new task object handles each broadcast on the UI thread. The status is also
				// kept in the task so onPostExecute can check it.
				AsynDownloadTask asynDownloadTask = new AsynDownloadTask(downloadBroadcastData.status);
				asynDownloadTask.onPostExecute(asynDownloadTask.doInBackground(downloadBroadcastData));
			}
		}
	}

	/**
	 * Called only directly from onReceive, so doInBackground and onPostExecute both run on the
	 * caller's thread, one after the other.
	 */
	private final class AsynDownloadTask extends MgcAsyncTask<ResponseDownloadBroadcastData, Integer, DownloadViewHolder> {
		/**
		 * onPostExecute skips the completion and share path when this is 11.
		 */
		private int status;

		public AsynDownloadTask(int status) {
			this.status = status;
		}

		@Override
		protected DownloadViewHolder doInBackground(ResponseDownloadBroadcastData... params) {
			DownloadViewHolder downloadInfoViewHolder = null;
			if (params != null && params[0] != null) {
				PullToRefreshListView pullListView = getListView();
				ResponseDownloadBroadcastData downloadBroadcastData = params[0];
				if (pullListView != null && downloadBroadcastData.resourceId != -1) {
					final ListView listView = pullListView.getRefreshableView();
					if (listView != null) {
						int childCount = listView.getChildCount();
						for (int i = 0; i < childCount; ++i) {
							View view = listView.getChildAt(i);
							if (view != null) {
								TextView tv = (TextView) view.findViewById(R.id.resource_id);
								if (tv != null && Long.valueOf(tv.getText().toString()) == downloadBroadcastData.resourceId) {
									downloadInfoViewHolder = (DownloadViewHolder) view.getTag();
									McDownloadInfo downloadInfo = downloadInfoViewHolder.rawData.getMcDownloadInfo();
									DownloadUtils.setInstallStatus(getActivity(), downloadBroadcastData.status, downloadInfo, downloadBroadcastData.downloadSize, downloadBroadcastData.localFilePath);
									break;
								}
							}
						}
						updateData(downloadBroadcastData);
					}
				}
			}
			return downloadInfoViewHolder;
		}

		// 更新内存的数据
		private void updateData(ResponseDownloadBroadcastData downloadBroadcastData) {
			// Declared outside the three passes, so a title's counts are reduced at most once per
			// call.
			boolean titleFlag = true;
			for (int n = 0; n < 3; ++n) {
				try {
					List<LeListItem> items = getAdapter().getItems();
					if (items != null) {
						int itemsSize = items.size();
						for (int i = 0; i < itemsSize; i++) {
							LeListItem leListItem = items.get(i);
							if (leListItem == null)
								break;

							RawData rawData = leListItem.getRawData();
							// && binds before ||, so the title branch is taken only when the
							// status is 11 or 5, the item is a title, and no title has been
							// adjusted yet. Every other item goes through the content check.
							if (downloadBroadcastData.status != 11 && downloadBroadcastData.status != 5 || !(rawData instanceof DownloadTitleRawData) || !titleFlag) {
								if (!(rawData instanceof DownloadContentRawData)) {
									continue;
								}

								DownloadContentRawData downloadRawData = (DownloadContentRawData) rawData;
								McDownloadInfo downloadInfo = downloadRawData.getMcDownloadInfo();
								long rid = downloadInfo.getResourceId();
								if (downloadBroadcastData.resourceId == rid) {
									DownloadUtils.setInstallStatus(getActivity(), downloadBroadcastData.status, downloadInfo, downloadBroadcastData.downloadSize, downloadBroadcastData.localFilePath);
									return;
								} else if (i + 1 < itemsSize) {
									continue;
								} else {
									return;
								}
							}

							DownloadTitleRawData downloadTitleRawData = (DownloadTitleRawData) rawData;
							McDownloadTitle downloadTitle = downloadTitleRawData.getMcDownloadTitle();
							Map<Long, Long> map = downloadTitle.getHashMapCache();
							Long totalBytes = map.get(downloadBroadcastData.resourceId);
							// Example: a title caching 1,048,576 bytes for this resource, with
							// update count 2 and total 5,242,880, ends with count 1 and total
							// 4,194,304. If the update count is 0, the download count drops by one
							// instead.
							if (totalBytes != null && totalBytes > 0) {
								titleFlag = false;
								if (downloadTitle.getUpdateAppCount() > 0) {
									downloadTitle.setUpdateAppCount(downloadTitle.getUpdateAppCount() - 1);
									downloadTitle.setAllTotalBytes(downloadTitle.getAllTotalBytes() - totalBytes);
								} else if (downloadTitle.getDownloadAppCount() > 0) {
									downloadTitle.setDownloadAppCount(downloadTitle.getDownloadAppCount() - 1);
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("updateData->error:", e);
				}
			}
		}

		@Override
		protected void onPostExecute(DownloadViewHolder result) {
			try {
				if (result != null) {
					if (status != 11 && result.rawData.getMcDownloadInfo().getInstallStatus() == 2) {
						if (getAdapter() != null) {
							getAdapter().notifyDataSetChanged();

							McDownloadInfo downloadInfo = result.rawData.getMcDownloadInfo();
							showShareDialogTimeTag = GuideFlagUtils.LoadLongData(getActivity(), "SHARE_TIME_TAG");
							notShowDialog = GuideFlagUtils.LoadData(getActivity(), "NOT_SHOW_DIALOG");

							long currentTime = System.currentTimeMillis();
							// Example: a stored tag of 10,000,000 and a current time of
							// 100,000,000 differ by 90,000,000, which is above 86,400,000, so the
							// share screen opens unless NOT_SHOW_DIALOG is set. Within a day, the
							// installed-tip flag is cleared instead.
							if (currentTime - showShareDialogTimeTag > SHOW_SHARE_DIALOG_INTERVAL) {
								if (!notShowDialog) {
									// 操作成功以后，如果没有勾选不再提示，则将相应的数据存起来
									long resourceId = downloadInfo.getResourceId();
									String resourceName = downloadInfo.getAppName();
									String versionName = downloadInfo.getVersionName();
									GuideFlagUtils.SaveData(getActivity(), "RESOURCE_ID", resourceId);
									GuideFlagUtils.SaveData(getActivity(), "SHARE_CONTENT_CATEGORY", 3);
									GuideFlagUtils.SaveData(getActivity(), "SHOW_SHARE_TIP_INSTALLED", true);

									// The share text joins the app name and version name. The path
									// from FileUtil.getMgcIconFilePath is passed along with it.
									String textContent = "hi,我正在@神机工场 试用内测版的" + resourceName + versionName + ",你也来神机工场试试吧:";
									String filePath = FileUtil.getMgcIconFilePath(getActivity());
									ActivityHelper.startShareActivity(getActivity(), "", textContent, filePath, resourceName);
								}
							} else {
								GuideFlagUtils.SaveData(getActivity(), "SHOW_SHARE_TIP_INSTALLED", false);
							}

							// Saved in both branches, so another completion within a day never
							// opens the share screen.
							GuideFlagUtils.SaveData(getActivity(), "SHARE_TIME_TAG", currentTime);
						}
					} else {
						result.changeProgress();
					}
				}
			} catch (Exception e) {
				// Any failure while updating the UI is logged and dropped.
				Log.e("onPostExecute->error:", e);
			}
		}
	}
}
