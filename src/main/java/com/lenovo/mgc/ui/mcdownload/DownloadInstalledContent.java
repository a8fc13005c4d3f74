/*
 * A pull-to-refresh list page filled by the injected installed-apps controller and kept current by
 * package broadcasts and DownloadInstalledEvent posts. onActivityCreated builds and registers a
 * shared event manager once, then creates the receiver, whose constructor registers itself with
 * the host activity. Install and removal broadcasts update the DownloadUtils installed-app cache
 * and then ask the controller to refresh. A SHOW_ROOT_ITEM event either collapses another row's
 * visible function list or scrolls the row for the given package fully into view. onDestroy clears
 * the cache and unregisters both the receiver and the event subscription.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.mcdownload.DownloadInstalledController;
import com.lenovo.mgc.events.mgcdownload.DownloadInstalledEvent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadInstalledRawData;
import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.StringUtil;
import com.squareup.otto.Subscribe;

public class DownloadInstalledContent extends DownloadViewPagerContent {

	@Inject
	private DownloadInstalledController controllerInstalledController;
	/**
	 * Registered inside its own constructor, so it may only be built while getActivity() returns
	 * an activity.
	 */
	private PackageIntentReceiver packageIntentReceiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (currEventManager == null) {
			initCurrEventManager();
			controllerInstalledController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		super.onActivityCreated(savedInstanceState);
		getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setProtocol("");

		// The null check keeps the receiver from being built, and so registered, a second time.
		if (packageIntentReceiver == null) {
			packageIntentReceiver = new PackageIntentReceiver();
		}

	}

	/**
	 * Only SHOW_ROOT_ITEM is handled; events with other statuses are dropped.
	 */
	@Subscribe
	public void downloadInstalledEvent(DownloadInstalledEvent downloadEvent) {
		int installstatus = downloadEvent.getInstallStatus();
		DownloadInstalledInfo downloadInstalledInfo = downloadEvent.getDownloadInstalledInfo();
		switch (installstatus) {
		case InstallStatus.SHOW_ROOT_ITEM:
			showRootItem(downloadInstalledInfo);
			break;
		default:
			break;
		}

	}

	private void showRootItem(final DownloadInstalledInfo downloadInstalledInfo) {

		// Works only on the rows currently laid out as ListView children, not on every adapter
		// item.
		PullToRefreshListView pullListView = getListView();
		if (pullListView == null) {
			return;
		}
		ListView alistView = pullListView.getRefreshableView();
		if (alistView == null) {
			return;
		}

		int childCount = alistView.getChildCount();
		View viewTemp = null;
		// A visible row for another package whose function list is shown gets that list hidden,
		// and the scan stops at once; a row showing the requested package is remembered instead.
		// Because of the stop, a matching row laid out after the collapsed one is not recorded and
		// the scroll step below is skipped.
		for (int i = 0; i < childCount; i++) {
			View view = alistView.getChildAt(i);
			if (view == null) {
				continue;
			}
			TextView tv = (TextView) view.findViewById(R.id.package_name);
			if (tv != null) {
				if (!tv.getText().toString().equals(downloadInstalledInfo.getPackageName())) {
					LinearLayout functionList = (LinearLayout) view.findViewById(R.id.function_list);
					if (functionList != null && functionList.getVisibility() == View.VISIBLE) {
						functionList.setVisibility(View.GONE);
						break;
					}
				} else {
					viewTemp = view;
				}
			}
		}
		if (viewTemp != null) {
			try {
				LinearLayout functionList = (LinearLayout) viewTemp.findViewById(R.id.function_list);
				// Nothing to scroll when the matching row's function list is hidden.
				if (functionList.getVisibility() == View.GONE) {
					return;
				}
				// The adapter item checked is one less than the last visible list position, and
				// scrolling happens only when that item holds the same package name.
				int position = alistView.getLastVisiblePosition();

				LeListItem leListItem = (LeListItem) getAdapter().getItem(position - 1);
				RawData rawData = leListItem.getRawData();
				if (!(rawData instanceof DownloadInstalledRawData)) {
					return;
				}
				DownloadInstalledRawData downloadData = (DownloadInstalledRawData) rawData;
				DownloadInstalledInfo downloadInstalledInfoTemp = downloadData.getDownloadInstalledInfo();
				if (TextUtils.equals(downloadInstalledInfo.getPackageName(), downloadInstalledInfoTemp.getPackageName())) {
					// Puts the row's top at list height minus row height so its bottom meets the
					// list's bottom; for an 800 px list and a 300 px row the top lands at 500 px.
					// Any exception, such as a failed cast, is swallowed.
					alistView.setSelectionFromTop(position, alistView.getHeight() - viewTemp.getHeight());
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onRefresh() {
		controllerInstalledController.onRefresh();

	}

	@Override
	protected void onLoadMore() {

	}

	@Override
	protected void onFirestLoad() {
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The shared installed-app cache is cleared first; unregistering can throw if the receiver
		// was never registered, and that is ignored so super.onDestroy and the bus unregistration
		// still run.
		DownloadUtils.clearLocalInstalledApp();
		try {
			Activity activity = getActivity();
			// 注销广播
			activity.unregisterReceiver(packageIntentReceiver);
		} catch (Exception ex) {

		}
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}

	}

	// 安装和卸载程序接收广播
	private class PackageIntentReceiver extends BroadcastReceiver {
		public PackageIntentReceiver() {
			// 安装、卸载或替换
			IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			packageFilter.addDataScheme("package");
			getActivity().registerReceiver(this, packageFilter);

			IntentFilter sdFilter = new IntentFilter();
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE); // 外部程序被安装到SD卡
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE); // 卸载cd上的程序
			getActivity().registerReceiver(this, sdFilter);
		}

		// 捕捉广播
		public void onReceive(Context context, Intent intent) {
			try {
				String currPackageName = intent.getData().getSchemeSpecificPart();// 当前广播承载的包名
				String actionName = intent.getAction();
				// 安装
				if (actionName.equals(Intent.ACTION_PACKAGE_ADDED) || actionName.equals(Intent.ACTION_PACKAGE_REPLACED)) {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(currPackageName, 0);
					if (packageInfo != null) {
						String packageName = packageInfo.packageName;
						String cachePackage = DownloadUtils.getVenderAppMap(packageName);
						// A new install is cached only when the package is not com.lenovo.mgc, has
						// a non-empty DownloadUtils.getVenderAppMap entry and is enabled; these
						// early returns also skip the refresh at the end.
						if ("com.lenovo.mgc".equals(packageName) || StringUtil.isEmpty(cachePackage)
								|| !packageInfo.applicationInfo.enabled) {
							return;
						}
						DownloadInstalledInfo downloadInstalledInfo = DownloadUtils.initDownloadInstalledInfo(packageInfo, context);
						if (downloadInstalledInfo == null) {
							return;
						}
						DownloadUtils.setLocalInstalledApp(currPackageName, downloadInstalledInfo);
					}
				}
				// 卸载
				else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionName)) {
					DownloadUtils.removeInstalledAppByKey(currPackageName);
				}
			} catch (Exception e) {
			}
			// Reached after removals, other actions, cached installs and any swallowed exception
			// such as a missing data URI, but not after a filtered-out install.
			onRefresh();
		}
	}
}
