/*
 * Binds one download-task row. updateView stores a DownloadTaskRawData and calls refresh, which
 * loads the logo, computes the percent progress, asks DownloadStatusHelper for the current status
 * and styles the action button to match. refresh writes that status back into the raw data, and a
 * button click later reads it from there, so a click acts on the status found at the last refresh.
 * Tapping the row opens a TwoButtonPop whose detail action opens the resource's detail screen.
 * onCreate must run before updateView, because it looks up the views and loads the strings and
 * colours that refresh uses.
 */
package com.lenovo.mgc.ui.listitems.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.download.DeleteDownloadTaskEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.dialog.TwoButtonPop;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DownloadStatus;
import com.lenovo.mgc.utils.DownloadStatusHelper;
import com.lenovo.mgc.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskViewHolder extends ViewHolder implements View.OnClickListener
{

	private ImageView vLogo;
	private TextView vName;
	private TextView vVersionName;
	private ProgressBar vProgress;
	private TextView vProgressText;
	private TextView vBtnDownload;
	private View root;
	
	private DownloadTaskRawData rawData;
	/**
	 * Hash of the raw data whose logo was last requested. refresh reloads the logo only when this
	 * hash changes, so repeated refreshes of data with the same hash don't restart the image load.
	 */
	private int lastRefreshDataHash;

	private String strDownload;
	private String strCancelDownload;
	private String strInstall;
	private String strStart;
	private String strUpdate;
	private String strOnGoing;
	
	private int textColorWhite;
	private int textColorBlue;
	
	/**
	 * Popup shown when the row is tapped; it is created once per holder in onCreate.
	 */
	private TwoButtonPop pop;
	
	@Override
	public void onCreate(View v)
	{
		vLogo = (ImageView) v.findViewById(R.id.icon);
		vName = (TextView) v.findViewById(R.id.name);
		vVersionName = (TextView) v.findViewById(R.id.version_name);
		vVersionName.setVisibility(View.GONE);
		vProgress = (ProgressBar) v.findViewById(R.id.download_progress);
		vProgressText = (TextView) v.findViewById(R.id.download_progress_text);
		vBtnDownload = (TextView) v.findViewById(R.id.button);
		vBtnDownload.setOnClickListener(this);
		root = v.findViewById(R.id.root);
		root.setOnClickListener(this);
		
		strDownload = getContext().getString(R.string.download);
		strCancelDownload = getContext().getString(R.string.canceldownload);
		strInstall = getContext().getString(R.string.install);
		strStart = getContext().getString(R.string.start);
		strUpdate = getContext().getString(R.string.update);
		strOnGoing = getContext().getString(R.string.ongoing);
		textColorWhite = getContext().getResources().getColor(R.color.white);
		textColorBlue = getContext().getResources().getColor(R.color.nickname_male);

		// onClickListener is a field initializer, so it is already set when the popup is built
		// here.
		pop = new TwoButtonPop(getContext(), onClickListener);
	}

	@Override
	public void updateView(RawData rawData)
	{
		if(rawData != null && rawData instanceof DownloadTaskRawData)
		{
			this.rawData = (DownloadTaskRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh()
	{
		if(rawData != null)
		{
			
			if (rawData.hashCode() != this.lastRefreshDataHash)
			{
				String logoUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(rawData.getLogoFileName(), true);
				ImageLoader.getInstance().displayImage(logoUrl, vLogo, DisplayOptionHelper.getRoundedOption());
				lastRefreshDataHash = rawData.hashCode();
			}
			vName.setText(rawData.getName());
			// The percentage is computed in long, multiplying before dividing, so large byte
			// counts don't overflow; for example 5242880 of 10485760 bytes gives 524288000 /
			// 10485760 = 50.
			long currentBytes = rawData.getCurrentDownloadedBytes();
			long totalBytes = rawData.getTotalBytes();
			// an unknown (zero) total size shows as 0%
			int progress = totalBytes != 0 ? (int)(currentBytes*100L/totalBytes) : 0;
			vProgress.setProgress(progress);
			// Shows the current size, a slash, the total size, then the percentage in brackets,
			// with each size formatted by DataSizeUtil.
			vProgressText.setText(
					new StringBuilder(String.valueOf(DataSizeUtil.transforSize(currentBytes))).append("/").append(DataSizeUtil.transforSize(totalBytes))
					.append("(").append(progress).append("%)").toString()
					);
			vBtnDownload.setVisibility(View.VISIBLE);
			
			// The status is looked up again on every refresh from the resource id, package name
			// and version code, and stored on the raw data for buttonOnClick.
			DownloadStatus downloadStatus = DownloadStatusHelper.getInstance(getContext()).getDownloadStatus(rawData.getResourceId(), rawData.getPackageName(), rawData.getVersionCode());
			rawData.setDownloadStatus(downloadStatus);
			
			// Canceled and CanDownload both give a blue download button, CanOpen gives a blue
			// start button, and CanUpdate and Downloaded use green. Downloading gives blue text on
			// a white outlined button. Any other status, including null, leaves the button text
			// and style from an earlier refresh.
			if(DownloadStatus.Canceled.equals(downloadStatus))
			{
				vBtnDownload.setText(strDownload);
				vBtnDownload.setTextColor(textColorWhite);
				vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
			}
			else if(DownloadStatus.CanDownload.equals(downloadStatus))
			{
				vBtnDownload.setText(strDownload);
				vBtnDownload.setTextColor(textColorWhite);
				vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
			}
			else if(DownloadStatus.CanOpen.equals(downloadStatus))
			{
				vBtnDownload.setText(strStart);
				vBtnDownload.setTextColor(textColorWhite);
				vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
			}
			else if(DownloadStatus.CanUpdate.equals(downloadStatus))
			{
				vBtnDownload.setText(strUpdate);
				vBtnDownload.setTextColor(textColorWhite);
				vBtnDownload.setBackgroundResource(R.drawable.btn_green);
			}
			else if(DownloadStatus.Downloaded.equals(downloadStatus))
			{
				vBtnDownload.setText(strInstall);
				vBtnDownload.setTextColor(textColorWhite);
				vBtnDownload.setBackgroundResource(R.drawable.btn_green);
			}
			else if(DownloadStatus.Downloading.equals(downloadStatus))
			{
				vBtnDownload.setText(strOnGoing);
				vBtnDownload.setTextColor(textColorBlue);
				vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
			}	
		}
	}
	
	/**
	 * Popup actions; both do nothing when no item is bound. onDetail ignores its arguments and
	 * opens the detail screen for the bound resource id.
	 */
	private TwoButtonPop.OnClickListener onClickListener = new TwoButtonPop.OnClickListener(){

		@Override
		public void onDetail(long id, String data) {
			if(rawData != null)
			{
				Map<String ,String> paramsMap = new HashMap<String ,String>();
				// The resource id is passed as a string parameter, so 42 becomes "42".
				paramsMap.put("refId", "" + rawData.getResourceId());
				ActivityHelper.startDetailActivity(getContext(),"/legc3/notification/getResourceDetail",paramsMap);
			}
		}

		@Override
		public void onDelete(long id, String data) {
			if(rawData != null)
			{
				DeleteDownloadTaskEvent event = new DeleteDownloadTaskEvent();
				event.setDownloadId(rawData.getDownloadId());
				event.setResourceId(rawData.getResourceId());
			}
		};
	};
	
	@Override
	public void onClick(View v)
	{
		// The button and the row root share this listener and are told apart by view id.
		switch(v.getId())
		{
		case R.id.root:
			if(rawData != null )
			{
				// The resource id is passed as the popup's id with an empty data string, and the
				// popup is anchored under the row.
				pop.showAsDropDown(rawData.getResourceId(), "", root);
			}
			break;
		case R.id.button:
			buttonOnClick();
			break;
		}
	}
	
	/**
	 * Dispatches on the status stored by the last refresh rather than looking it up again;
	 * Downloading does nothing.
	 */
	private void buttonOnClick() {
		DownloadStatus downloadStatus = rawData.getDownloadStatus();
		if (DownloadStatus.Canceled.equals(downloadStatus)) {
			// 取消或失败
			download();
		} else if (DownloadStatus.CanDownload.equals(downloadStatus)) {
			// 可下载
			download();
		} else if (DownloadStatus.CanOpen.equals(downloadStatus)) {
			// 可打开
			start();
		} else if (DownloadStatus.CanUpdate.equals(downloadStatus)) {
			// 可更新
			download();
		} else if (DownloadStatus.Downloaded.equals(downloadStatus)) {
			// 已下载，
			install();
		} else if (DownloadStatus.Downloading.equals(downloadStatus)) {
			// 下载中
		}

	}
	
	private void download(){
	}
	
	/**
	 * Looks up the DownloadManager id for the resource, gets the downloaded file's uri and opens
	 * it with the APK mime type. Any exception is logged and reported with a short toast.
	 */
	private void install(){
		try
		{
			long downloadId = DownloadStatusHelper.getInstance(this.getContext()).getDownloadIdByResourceId(rawData.getResourceId());
			DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = dm.getUriForDownloadedFile(downloadId);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			this.getContext().startActivity(intent);
		}
		catch (Exception e)
		{
			Log.e(e.getMessage());
			Toast.makeText(getContext(), R.string.attachmentopenerr, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the app through the package manager's launch intent for the package name; any
	 * exception is swallowed without feedback.
	 */
	private void start()
	{
		try
		{
			Intent intent = this.getContext().getPackageManager().getLaunchIntentForPackage(rawData.getPackageName());
			this.getContext().startActivity(intent);
		}
		catch (Exception e)
		{}
	}
}
