/*
 * A pull-to-refresh list page whose rows come from the injected controller, and whose row install
 * status is reset when an ignore is cancelled. On first use the page builds its own event manager,
 * shares it with the controller and subscribes itself, so the controller and the page talk over
 * the same bus. A DownloadCenterEvent with VERSION_CANCEL_IGNORE drops the package from
 * IgnorePreferences and pushes a locally built broadcast through onReceive. An AsyncTask then
 * finds the matching row by resource id and rewrites its status, and back on the main thread
 * redraws the adapter and calls refresh(0) on a DownloadCenterActivity host.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.lenovo.mgc.controller.mcdownload.DownloadIgnoreController;
import com.lenovo.mgc.downloadservice.client.ResponseDownloadBroadcastData;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadContentRawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.Log;
import com.squareup.otto.Subscribe;

import java.util.List;

public class DownloadIgnoreContent extends DownloadViewPagerContent {

	@Inject
	private DownloadIgnoreController ignoreDownloadController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The event manager is built and registered only once, before super.onActivityCreated
		// runs, so the controller and this page share one bus and a repeat call does not subscribe
		// the page twice.
		if (currEventManager == null) {
			initCurrEventManager();
			ignoreDownloadController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		super.onActivityCreated(savedInstanceState);
		// Only pulling from the top is enabled; onLoadMore is empty, so the list has no paging.
		getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setProtocol("");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a page destroyed before onActivityCreated ever built the event
		// manager.
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loading is delegated to the controller, which uses the event manager handed to it in
	 * onActivityCreated.
	 */
	protected void onRefresh() {
		ignoreDownloadController.onRefresh();
	}

	protected void onLoadMore() {

	}

	/**
	 * The first load takes the same path as a pull-to-refresh.
	 */
	@Override
	protected void onFirestLoad() {
		onRefresh();
	}

	/**
	 * Otto calls this for each DownloadCenterEvent posted on this page's event manager; only
	 * VERSION_CANCEL_IGNORE is acted on, and every other status is dropped.
	 */
	@Subscribe
	public void downloadEvent(DownloadCenterEvent downloadEvent) {
		int installstatus = downloadEvent.getInstallStatus();
		McDownloadInfo mcDownloadInfo = downloadEvent.getMcDownloadInfo();
		switch (installstatus) {
		case InstallStatus.VERSION_CANCEL_IGNORE:
			versionCancelIgnore(mcDownloadInfo);
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the package's entry from the ignore store, then feeds onReceive a locally built
	 * broadcast so the row is updated through the same path as a real download broadcast.
	 */
	private synchronized void versionCancelIgnore(McDownloadInfo mcDownloadInfo) {
		IgnorePreferences.getIgnorePreferences(getActivity()).del(mcDownloadInfo.getPackageName());
		ResponseDownloadBroadcastData counter = new ResponseDownloadBroadcastData();
		counter.resourceId = mcDownloadInfo.getResourceId();
		counter.downloadSize = 0L;
		// Status 16 equals InstallStatus.VERSION_CANCEL_IGNORE and becomes the matched item's
		// install status; the zero download size is not read by updateData.
		counter.status = 16;
		onReceive(counter);
	}

	/**
	 * Returns without starting a task while the list or its inner ListView is not available, for
	 * example before the view exists.
	 */
	public void onReceive(ResponseDownloadBroadcastData downloadBroadcastData) {

		PullToRefreshListView pullListView = getListView();
		if (pullListView == null) {
			return;
		}
		ListView alistView = pullListView.getRefreshableView();
		if (alistView == null) {
			return;
		}

		// A new task is made per broadcast because an AsyncTask instance can be executed only
		// once.
		AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
		asynDownloadTask.execute(downloadBroadcastData);
	}

	private final class AsynDownloadTask extends
			AsyncTask<ResponseDownloadBroadcastData, Integer, DownloadViewHolder> {

		/**
		 * Every path returns null; the result is unused, and onPostExecute redraws whether or not
		 * a matching row was found.
		 */
		@Override
		protected DownloadViewHolder doInBackground(
				ResponseDownloadBroadcastData... params) {
			if (params == null) {
				return null;
			}
			if (params[0] == null) {
				return null;
			}

			PullToRefreshListView pullListView = getListView();
			ResponseDownloadBroadcastData downloadBroadcastData = params[0];

			if (pullListView == null) {
				return null;
			}
			ListView alistView = pullListView.getRefreshableView();
			if (alistView == null) {
				return null;
			}

			updateData(downloadBroadcastData);
			return null;
		}

		/**
		 * Linear scan of the adapter items: rows whose raw data is not DownloadContentRawData are
		 * skipped, and only the first row with an equal resource id gets the new status. Any
		 * exception, such as a null download info, is logged and ends the scan.
		 */
		private void updateData(
				ResponseDownloadBroadcastData downloadBroadcastData) {
			try {
				List<LeListItem> items = getAdapter().getItems();
				if (items != null) {
					int itemsSize = items.size();
					for (int i = 0; i < itemsSize; i++) {
						LeListItem leListItem = items.get(i);
						if (leListItem == null) {
							continue;
						}
						RawData rawData = leListItem.getRawData();
						if (rawData instanceof DownloadContentRawData) {
							DownloadContentRawData downloadRawData = (DownloadContentRawData) rawData;
							McDownloadInfo downloadInfo = downloadRawData
									.getMcDownloadInfo();
							long rid = downloadInfo.getResourceId();
							if (downloadBroadcastData.resourceId == rid) {
								downloadInfo
										.setInstallStatus(downloadBroadcastData.status);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("updateData->error:", e);
			}
		}

		@Override
		protected void onPostExecute(DownloadViewHolder result) {

			try {
				// Runs on the main thread, so the adapter is told about the changed status here;
				// exceptions, such as a missing adapter, are logged rather than thrown.
				getAdapter().notifyDataSetChanged();
				if (getActivity() instanceof DownloadCenterActivity) {
					((DownloadCenterActivity) getActivity()).refresh(0);
				}
			} catch (Exception e) {
				Log.e("onPostExecute->error:", e);
			}
		}
	}
}
