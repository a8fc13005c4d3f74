/*
 * Shows earlier versions of one package as a pull-to-refresh list and lets the user download,
 * pause, resume, cancel, install or open each one. onRefresh builds a request from device data
 * plus the versionCode and packageName extras and hands it to the injected controller. Taps on a
 * row arrive as DownloadCenterEvent through the event manager and become DownloadService calls.
 * Progress comes back as broadcasts to onReceive, which patches both the visible row and the
 * adapter item with the same resource id. A status of 2 after an update reloads the list for that
 * version.
 */
package com.lenovo.mgc.ui.mcdownload.history;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.mcdownload.DownloadHistoryController;
import com.lenovo.mgc.downloadservice.client.DefaultClientDownloadReceiver;
import com.lenovo.mgc.downloadservice.client.DownloadChangeListener;
import com.lenovo.mgc.downloadservice.client.ResponseDownloadBroadcastData;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadContentRawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadHistoryViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHistoryContent  extends McPullToRefreshListContent  implements DownloadChangeListener{
	
	/**
	 * Injected controller that sends the history request; onActivityCreated hands it the shared
	 * event manager.
	 */
	@Inject
	private DownloadHistoryController downloadHistoryController;
	
	/**
	 * Receiver that forwards download broadcasts to onReceive; null means it is not registered,
	 * which both onResume and onDestroy rely on.
	 */
	private DefaultClientDownloadReceiver defaultClientDownloadReceiver;
	
	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so each start and end pair is
	 * reported under the same name.
	 */
	private final String mPageName = "历史版本";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onStart() {
    	super.onStart();
    	// DownloadService is started on every onStart; starting a service that is already running
    	// only delivers another start command and creates no second instance.
    	Intent intent = new Intent(getActivity(),DownloadService.class);
    	getActivity().startService(intent);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check makes this setup run once, so this object is registered on the event
		// manager only once even if the method runs again.
		if (currEventManager == null) {
			initCurrEventManager();
			downloadHistoryController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		super.onActivityCreated(savedInstanceState);
		// Extras naming the package and version whose history is shown; onRefresh rereads them if
		// either is still empty.
		Intent intent = getActivity().getIntent();
		versionCode = intent.getStringExtra("versionCode");
		packageName = intent.getStringExtra("packageName");
		getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setProtocol("/legc3/download/getDownloadCenterHistory");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
		// Unregister failures are only logged; the field is set to null only after a successful
		// unregister.
		try {
			if(defaultClientDownloadReceiver!=null){
				getActivity().unregisterReceiver(defaultClientDownloadReceiver);
				defaultClientDownloadReceiver = null;
			}
		} catch (Exception e) {
			Log.e("error:"+e.getMessage());
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration happens only while the field is null, so repeated resumes never add a
		// second receiver; onPause leaves it registered, so broadcasts keep arriving until
		// onDestroy.
		if(defaultClientDownloadReceiver==null)
		{
			defaultClientDownloadReceiver = new DefaultClientDownloadReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
			getActivity().registerReceiver(defaultClientDownloadReceiver, intentFilter);
		}
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	/**
	 * Sent with every refresh; onPostExecute overwrites versionCode after a status of 2, so the
	 * next request carries that item's version code instead of the intent extra.
	 */
	private String versionCode;
	private String packageName;
	@Override
	protected void onRefresh() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Build values are sent as strings; for example, SDK level 19 becomes "19".
		paramsMap.put("sdkInt",Build.VERSION.SDK_INT+"");
		paramsMap.put("model",Build.MODEL);
		paramsMap.put("incremental",Build.VERSION.INCREMENTAL);
		paramsMap.put("mSessionId",LegcContextProxy.getLegcContext(getActivity()).getSessionId());
		// If either value is empty, both are reloaded from the intent; a versionCode set by
		// onPostExecute is non-empty and so survives this step.
		if(StringUtil.isEmpty(versionCode)||StringUtil.isEmpty(packageName))
		{
			Intent intent = getActivity().getIntent();
			versionCode = intent.getStringExtra("versionCode");
			packageName = intent.getStringExtra("packageName");
		}
		paramsMap.put("versionCode",versionCode);
		paramsMap.put("packageName", packageName);
		downloadHistoryController.refresh("/legc3/download/getDownloadCenterHistory", getMinId(), getMaxId(), paramsMap);
	}
	
	/**
	 * Picks the DownloadUtils action from the status carried in the tapped row's event; unknown
	 * statuses do nothing.
	 */
	@Subscribe
	public void downloadEvent(DownloadCenterEvent downloadEvent) {
		int installstatus = downloadEvent.getInstallStatus();
    	McDownloadInfo mcDownloadInfo = downloadEvent.getMcDownloadInfo();
    	switch(installstatus)
    	{
			// Status 9 starts a download only if check allows it; otherwise a local broadcast with
			// status 7 for this resource goes straight to onReceive, updating the row without
			// contacting the service.
			case 9:
				if(check(mcDownloadInfo.getResourceId()))
				{
					DownloadUtils.startDownloadService(getActivity(),mcDownloadInfo);
				}else
				{
					ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
					downloadBroadcastData.resourceId = mcDownloadInfo.getResourceId();
					downloadBroadcastData.status = 7;
					onReceive(downloadBroadcastData);
				}
				break;
			// Statuses 11 and 7 both call stopOrCancelDownloadService and differ only in the last
			// flag: false for 11, true for 7.
			case 11:
				DownloadUtils.stopOrCancelDownloadService(getActivity(),mcDownloadInfo, false);
				break;
			case 14:
				DownloadUtils.startContinueDownloadService(getActivity(),mcDownloadInfo);
				break;
			case 5:
				install(mcDownloadInfo);
				break;
			case 10:
				DownloadUtils.openApp(getActivity(),mcDownloadInfo.getPackageName());
				break;
			case 7:
				DownloadUtils.stopOrCancelDownloadService(getActivity(),mcDownloadInfo, true);
				break; 
			default:
				break;
    	}
	}
	
	// 其他版本正在下载时不允许同时下载
	private boolean check(long resourceId)
	{
		// Scans every adapter item, not just visible rows, and refuses when an item with a
		// different resource id is at status 4, 6 or 7, showing a toast. The tapped item itself is
		// skipped. Example: tapping resource 12 while resource 15 is at 6 returns false. If no
		// other item is at those statuses, or the scan throws, it returns true.
		boolean checkVersion = true;
		try {
			List<LeListItem> lists = getAdapter().getItems();
			for(LeListItem leListItem:lists)
			{
				RawData rawData = leListItem.getRawData();
				if(rawData instanceof DownloadContentRawData)
				{
					DownloadContentRawData downloadRawData = (DownloadContentRawData)rawData;
					McDownloadInfo downloadInfo = downloadRawData.getMcDownloadInfo();
					int installstatus = downloadInfo.getInstallStatus();
					long downloadResourceId = downloadInfo.getResourceId();
					if(resourceId!=downloadResourceId)
					{
						switch (installstatus) {
						case 4:
						case 6:
						case 7:
							checkVersion = false;
							Toast.makeText(getActivity(), R.string.history_version_download_msg,Toast.LENGTH_SHORT).show();
							return checkVersion;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return true;
	}
	
	private void install(McDownloadInfo mcDownloadInfo)
	{
		// The file must exist, a PackageManager must be available and the file must parse as a
		// package archive; all three checks run before the decision.
		boolean isinstall = true;
		File file = new File(mcDownloadInfo.getLocalFilePath());
		if (!file.exists()) {
			isinstall = false;
		}
		PackageManager pm = getActivity().getPackageManager();
		if (pm == null) {
			isinstall = false;
		}
		PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFilePath(), PackageManager.GET_ACTIVITIES);
		if (pi == null) {
			isinstall = false;
		}
		if (isinstall) {
			// Hands the file to the system installer through ACTION_VIEW with the APK MIME type.
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			getActivity().startActivity(intent);
		}else
		{
			// On failure the user sees a toast, DownloadService gets requeststatus 5 for this
			// resource and package, and a local status 8 broadcast updates the row through
			// onReceive.
			Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT)
			.show();
			Intent intent = new Intent(getActivity(),DownloadService.class);
	        intent.putExtra("com.lenovo.mgc.intent.recordData_rid",mcDownloadInfo.getResourceId());
	        intent.putExtra("com.lenovo.mgc.intent.requeststatus",5);
	        intent.putExtra("com.lenovo.mgc.intent.packagename",mcDownloadInfo.getPackageName());
	        getActivity().startService(intent);
	        ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
			downloadBroadcastData.resourceId = mcDownloadInfo.getResourceId();
			downloadBroadcastData.status = 8;
			onReceive(downloadBroadcastData);
		}
	}
	
	/**
	 * Does nothing; the list is filled only by onRefresh, and the mode set in onActivityCreated
	 * allows pulling only from the start.
	 */
	@Override
	protected void onLoadMore() {
		// 加载更多
	}
	
	/**
	 * The first load sends the same request as a pull-to-refresh.
	 */
	@Override
	protected void onFirestLoad() {
		onRefresh();
	}

	@Override
	public void onReceive(ResponseDownloadBroadcastData downloadBroadcastData) {
		PullToRefreshListView pullListView = getListView();
		// Broadcasts with resourceId -1 are ignored, as are any that arrive after the list view is
		// gone.
		if (pullListView == null || downloadBroadcastData.resourceId==-1) {
			return;
		}
		ListView itemListView = pullListView.getRefreshableView();
		if(itemListView == null){
		    return;		    
		}
		// The task's methods are called directly instead of through execute, so the row lookup,
		// the status update and onPostExecute all run at once, in that order, on the thread that
		// called onReceive.
		AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
		asynDownloadTask.onPostExecute(asynDownloadTask.doInBackground(downloadBroadcastData));
	}
	
	/**
	 * For one broadcast, finds the matching visible row and list item, applies the new status to
	 * both, then redraws the row or reloads the list.
	 */
	private final class AsynDownloadTask extends AsyncTask<ResponseDownloadBroadcastData,Integer,DownloadHistoryViewHolder>{

		@Override
		protected DownloadHistoryViewHolder doInBackground(ResponseDownloadBroadcastData... params) {
			if(params==null||params[0]==null){
				return null;
			}
			DownloadHistoryViewHolder downloadInfoViewHolder = null;
			PullToRefreshListView pullListView = getListView();
			ResponseDownloadBroadcastData downloadBroadcastData = params[0];
			if (pullListView == null || downloadBroadcastData.resourceId==-1) {
				return null;
			}
			ListView itemListView = pullListView.getRefreshableView();
			if(itemListView == null){
			    return null;		    
			}
			if(itemListView != null ){
				// Only child views currently on screen are scanned; each row's resource_id text is
				// parsed as a long and compared with the broadcast's id, so a row scrolled off
				// screen leaves the result null.
				int position = itemListView.getChildCount();
				View view = null;
				for (int i = 0; i < position; ++i) {
					view = itemListView.getChildAt(i);
					if (view == null) {
						continue;
					}
					TextView tv = (TextView) view.findViewById(R.id.resource_id);
					if(tv==null){
					    continue;
					}
					long downloadResourceId = Long.valueOf(tv.getText().toString());
					if (downloadResourceId != downloadBroadcastData.resourceId) continue;
					// The row's tag holds its view holder, whose rawData is the info updated here
					// and read again in onPostExecute.
					downloadInfoViewHolder = (DownloadHistoryViewHolder)view.getTag();
					McDownloadInfo downloadInfo = downloadInfoViewHolder.rawData.getMcDownloadInfo();
					DownloadUtils.setInstallStatus(getActivity(),downloadBroadcastData.status, downloadInfo,downloadBroadcastData.downloadSize,downloadBroadcastData.localFilePath);
					break;
				}
				// The adapter item is updated whether or not a visible row matched, so the stored
				// data changes even when its row is off screen.
				updateData(downloadBroadcastData);
			}
			return downloadInfoViewHolder;
		}
		
		/**
		 * Updates only the first adapter item whose resource id matches; errors are logged and not
		 * rethrown.
		 */
		private void updateData(ResponseDownloadBroadcastData downloadBroadcastData)
		{
			try {
				List<LeListItem> items = getAdapter().getItems();
				if(items!=null)
				{
					int itemsSize = items.size();
					for(int i = 0;i<itemsSize;i++)
					{
					    LeListItem leListItem = items.get(i);
					    if(leListItem!=null){
					            RawData rawData = leListItem.getRawData();
						if(rawData instanceof DownloadContentRawData)
						{
							DownloadContentRawData downloadRawData = (DownloadContentRawData)rawData;
							McDownloadInfo downloadInfo = downloadRawData.getMcDownloadInfo();
							long rid = downloadInfo.getResourceId();
							if(downloadBroadcastData.resourceId==rid)
							{
								DownloadUtils.setInstallStatus(getActivity(),downloadBroadcastData.status, downloadInfo,downloadBroadcastData.downloadSize,downloadBroadcastData.localFilePath);
								break;
							}
						}
				        }
				    }
				}
			} catch (Exception e) {
				Log.e("updateData->error:", e);
			}
		}
		
		@Override
		protected void onPostExecute(DownloadHistoryViewHolder result) {
			// A null result means no visible row matched, so nothing is redrawn or reloaded.
			if(result!=null){
				try {
					// Status 2 after the update reloads the history using that item's version
					// code; any other status just redraws the row's progress.
					if(result.rawData.getMcDownloadInfo().getInstallStatus()==2)
					{
						if(getAdapter() != null){
							/**
							 * 重新加载历史版本信息
							 */
							versionCode = result.rawData.getMcDownloadInfo().getVersionCode()+"";
							onRefresh();
						}
					}else{
						result.changeProgress();
					}
				} catch (Exception e) {
					Log.e("onPostExecute->error:", e);
				}
			}
		}
	}
}
