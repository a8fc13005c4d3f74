/*
 * Handles taps on the download button of a resource detail page, which holds a single resource. It
 * follows the card listener's status dispatch but posts the Detail variants of the request,
 * URL-request and delete events. It gives the CanOpen state no action. The status it acts on comes
 * from the detail data object captured from the holder at construction.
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
import com.lenovo.mgc.events.download.DetailDeleteDownloadTaskEvent;
import com.lenovo.mgc.events.download.DetailRequestDownload;
import com.lenovo.mgc.events.download.DetailRequestDownloadUrlEvent;
import com.lenovo.mgc.ui.detail.items.ResourceDetailRawData;
import com.lenovo.mgc.ui.detail.items.ResourceDetailViewHolder;
import com.lenovo.mgc.utils.DownloadStatus;
import com.lenovo.mgc.utils.DownloadStatusHelper;
import com.lenovo.mgc.utils.Log;

public class ResourceDetailListener implements View.OnClickListener {

	private Context context;
	private ResourceDetailViewHolder viewHolder;
	private ResourceDetailRawData rawData;

	private CurrEventManager currEventManager;

	/**
	 * The holder's data object is read once here; buttonOnClick reads it without a null check, so
	 * the holder must already have its data.
	 */
	public ResourceDetailListener(ResourceDetailViewHolder viewHolder, CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
		this.viewHolder = viewHolder;
		context = viewHolder.getContext();
		rawData = viewHolder.rawData;
	}

	@Override
	public void onClick(View v) {
		// Only the download button is handled; taps from any other view fall through.
		switch (v.getId()) {
		case R.id.btn_download:
			buttonOnClick();
			break;

		}
	}

	/**
	 * 按钮点击时间
	 */
	private void buttonOnClick() {
		// Canceled, CanDownload and CanUpdate post a download request, Downloaded installs,
		// Downloading cancels, and a null or unknown status does nothing.
		DownloadStatus downloadStatus = rawData.getDownloadStatus();
		if (DownloadStatus.Canceled.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.CanDownload.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.CanOpen.equals(downloadStatus)) {
			// opening the installed app is not offered from the detail page
		} else if (DownloadStatus.CanUpdate.equals(downloadStatus)) {
			download();
		} else if (DownloadStatus.Downloaded.equals(downloadStatus)) {
			install();
		} else if (DownloadStatus.Downloading.equals(downloadStatus)) {
			cancelDownload();
		}
	}

	private void download() {
		PResource resource = rawData.getResource();
		// With no stored URL, a URL-request event carrying the same app fields is posted; unlike
		// the card listener, no network flag is set on the data.
		if (resource.getDownloadUrl().equals("")) {
			DetailRequestDownloadUrlEvent event = new DetailRequestDownloadUrlEvent();
			event.setResourceId(resource.getId());
			event.setName(resource.getAppInfo().getAppName());
			event.setLogoFileName(resource.getIcon().getFileName());
			event.setPkgName(resource.getAppInfo().getPackageName());
			event.setVersionCode(resource.getAppInfo().getVersionCode());
			post(event);

		} else {
			DetailRequestDownload event = new DetailRequestDownload();
			// The session id is appended after '&', so "...?id=7" becomes "...?id=7&sessionId="
			// followed by the id.
			event.setUrl(resource.getDownloadUrl() + "&sessionId="
					+ LegcContextProxy.getLegcContext(context).getSessionId());
			event.setResourceId(resource.getId());
			event.setName(resource.getAppInfo().getAppName());
			event.setLogoFileName(resource.getIcon().getFileName());
			event.setPkgName(resource.getAppInfo().getPackageName());
			event.setVersionCode(resource.getAppInfo().getVersionCode());
			post(event);
		}
	}

	private void post(Object event) {
		// With no event manager the event is silently dropped.
		if (currEventManager != null) {
			currEventManager.post(event);
		}
	}

	private void install() {
		try {
			PResource resource = rawData.getResource();
			// Looks up the system download id for the resource, asks DownloadManager for the
			// finished file's URI and opens it as an APK; any exception is logged and shown as a
			// short toast.
			long downloadId = DownloadStatusHelper.getInstance(context).getDownloadIdByResourceId(resource.getId());
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = dm.getUriForDownloadedFile(downloadId);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(e.getMessage());
			Toast.makeText(context, R.string.attachmentopenerr, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unused")
	private void start() {
		PResource resource = rawData.getResource();
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(
					resource.getAppInfo().getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	private void cancelDownload() {
		if (rawData != null) {
			PResource resource = rawData.getResource();
			long downloadId = DownloadStatusHelper.getInstance(context).getDownloadIdByResourceId(resource.getId());
			// Zero from the helper is treated as no download task, so no delete event is posted.
			if (downloadId != 0) {
				DetailDeleteDownloadTaskEvent event = new DetailDeleteDownloadTaskEvent();
				event.setResourceId(resource.getId());
				event.setDownloadId(downloadId);
				post(event);
			}
		}
	}

}
