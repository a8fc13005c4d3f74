/*
 * Turns taps on a download card into actions. The download button acts on the status that the
 * card's view holder last stored in the shared card data. The card body opens a resource detail
 * page or expands a per-device list, and the device row expands that list. Download requests, URL
 * requests and cancellations are posted as events through the event manager, while install and
 * launch call the system directly. The holder's refresh must have run before a button tap, since
 * that is where the status is computed and saved.
 */
package com.lenovo.mgc.ui.listener;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.download.DeleteDownloadTaskEvent;
import com.lenovo.mgc.events.download.RequestDownload;
import com.lenovo.mgc.events.download.RequestDownloadUrlEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.listitems.download.DownloadCardRawData;
import com.lenovo.mgc.ui.listitems.download.DownloadCardViewHolder;
import com.lenovo.mgc.utils.DownloadStatus;
import com.lenovo.mgc.utils.DownloadStatusHelper;
import com.lenovo.mgc.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击事件
 * 
 */
public class DownloadCardListener implements View.OnClickListener {

	private Context context;
	private DownloadCardViewHolder viewHolder;
	private DownloadCardRawData rawData;

	private CurrEventManager currEventManager;

	/**
	 * Reads the holder's data object once, here; if the holder has none yet, onClick ignores every
	 * later tap.
	 */
	public DownloadCardListener(DownloadCardViewHolder viewHolder, CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
		this.viewHolder = viewHolder;
		context = viewHolder.getContext();
		rawData = viewHolder.rawData;
	}

	@Override
	public void onClick(View v) {
		if (rawData != null) {
			switch (v.getId()) {
			case R.id.btn_download:
				buttonOnClick();
				break;
			case R.id.root: {
				List<PResource> resources = rawData.getResources();
				if (resources != null) {
					// One resource opens its detail page, keyed by its id; several make the tap
					// expand or collapse the device list instead; an empty list does nothing.
					if (resources.size() == 1) {
						PResource resource = resources.get(0);
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("refId", "" + resource.getId());
						ActivityHelper.startDetailActivity(context, "/legc3/notification/getResourceDetail",
								paramsMap);
					} else if (resources.size() > 1) {
						rawData.setShowRes(!rawData.isShowRes());
						// refresh rebuilds the card from the flipped flag, adding or hiding the
						// sub-items.
						viewHolder.refresh();
					}
				}
				break;
			}
			case R.id.for_device:
				rawData.setShowRes(!rawData.isShowRes());
				viewHolder.refresh();
				break;
			default:
				break;
			}
		}
	}

	private void buttonOnClick() {
		// Canceled, CanDownload and CanUpdate all start a download, CanOpen launches, Downloaded
		// installs and Downloading cancels; a null or other status does nothing. refresh has
		// already reset a Downloaded card whose APK is gone to CanDownload, so that tap downloads
		// again.
		DownloadStatus downloadStatus = rawData.getDownloadStatus();
		if (DownloadStatus.Canceled.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.CanDownload.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.CanOpen.equals(downloadStatus)) {
			start();
		} else if (DownloadStatus.CanUpdate.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.Downloaded.equals(downloadStatus)) {
			install();
		} else if (DownloadStatus.Downloading.equals(downloadStatus)) {
			cancelDownload();
		}
	}

	private void download() {
		List<PResource> resources = rawData.getResources();
		if (resources.size() > 0) {
			PResource resource = resources.get(0);
			// With no stored URL, a URL-request event carrying the same app fields is posted
			// instead of a download, and the card's onNetwork flag is set.
			if (resource.getDownloadUrl().equals("")) {
				rawData.setOnNetwork(true);
				RequestDownloadUrlEvent event = new RequestDownloadUrlEvent();
				event.setResourceId(resource.getId());
				event.setName(resource.getAppInfo().getAppName());
				event.setLogoFileName(resource.getIcon().getFileName());
				event.setPkgName(resource.getAppInfo().getPackageName());
				event.setVersionCode(resource.getAppInfo().getVersionCode());
				post(event);
			} else {
				RequestDownload event = new RequestDownload();
				// The session id is joined with '&', so the stored URL is expected to carry a
				// query already: "...?id=7" becomes "...?id=7&sessionId=" followed by the id.
				event.setUrl(resource.getDownloadUrl() + "&sessionId=" + LegcContextProxy.getLegcContext(context).getSessionId());
				event.setResourceId(resource.getId());
				event.setName(resource.getAppInfo().getAppName());
				event.setLogoFileName(resource.getIcon().getFileName());
				event.setPkgName(resource.getAppInfo().getPackageName());
				event.setVersionCode(resource.getAppInfo().getVersionCode());
				post(event);
			}
		}
	}

	private void post(Object event) {
		// Without an event manager the event is dropped silently.
		if (currEventManager != null) {
			currEventManager.post(event);
		}
	}

	private void install() {
		try {
			List<PResource> resources = rawData.getResources();
			if (resources != null && resources.size() > 0) {
				PResource resource = resources.get(0);
				// The helper maps the resource id to the system download id, and DownloadManager
				// turns that into a URI for the finished file, which is opened as an APK. Any
				// exception on the way is logged and reported with a short toast.
				long downloadId = DownloadStatusHelper.getInstance(context).getDownloadIdByResourceId(resource.getId());
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = dm.getUriForDownloadedFile(downloadId);
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
			Toast.makeText(context, R.string.attachmentopenerr, Toast.LENGTH_SHORT).show();
		}
	}

	private void start() {
		List<PResource> resources = rawData.getResources();
		if (resources != null && resources.size() > 0) {
			PResource resource = resources.get(0);
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(
						resource.getAppInfo().getPackageName());
				context.startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	private void cancelDownload() {
		if (rawData != null) {
			List<PResource> resources = rawData.getResources();
			if (resources != null && resources.size() > 0) {
				PResource resource = resources.get(0);
				long downloadId = DownloadStatusHelper.getInstance(context).getDownloadIdByResourceId(resource.getId());
				// A download id of zero is taken to mean there is no task for this resource, so
				// nothing is posted.
				if (downloadId != 0) {
					DeleteDownloadTaskEvent event = new DeleteDownloadTaskEvent();
					event.setResourceId(resource.getId());
					event.setDownloadId(downloadId);
					post(event);
				}
			}
		}
	}

}
