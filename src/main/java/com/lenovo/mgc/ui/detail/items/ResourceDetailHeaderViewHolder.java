/*
 * Binds a resource header (title, author, date, id) and one download button whose look and click
 * behaviour follow a DownloadInfo install status. updateView stores the header and its
 * DownloadInfo, fills the text fields and picks a button style. changeProgress reapplies the style
 * and progress from the same shared downloadInfo. On click, the action is chosen by comparing the
 * button's current label against the strings cached in onCreate, so the label each set*Btn method
 * shows decides what a later click does. Download and resume clicks first check connectivity and
 * the Wi-Fi-only setting; these and the pause and install clicks hand downloadInfo to
 * callbackListener with an action code.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.model.ResourceHeaderInfo;
import com.lenovo.mgc.ui.versionpublish.dialog.DownloadPromptDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class ResourceDetailHeaderViewHolder extends ViewHolder implements View.OnClickListener{
	
	private TextView groupName;
	private TextView publishUser;
	private TextView publishDate;
	private TextView resourceId;
	/**
	 * Passed as the view argument in every callbackListener call, and hidden entirely for install
	 * status 13.
	 */
	public RelativeLayout versionPublishRoot;
	private RelativeLayout btnDownloadLayout;
	private TextView downloadTv;
	private ProgressBar downloadPb;
	private ResourceHeaderInfo groupResourceInfo;
	private String downloadStr;
	private String appInstall;
	private String updateStr;
	private String openApp;
	private String continueDownload;
	private String waitDownload;
	private String pausedStr;
	private String installing;
	private int textColorWhite;
	private int textColorBlue;
	/**
	 * Shared state read by changeProgress and the click handlers. It is null when the header only
	 * carries a ROM URL, and a click then opens that URL instead.
	 */
	public DownloadInfo downloadInfo;
	
	@Override
	public void onCreate(View viewGroup) {
		// Labels are resolved once here because onClick identifies the button state by comparing
		// the shown text with these exact strings.
		downloadStr = context.getString(R.string.app_download);
		pausedStr = context.getString(R.string.app_paused_download);
		updateStr = context.getString(R.string.app_update);
		appInstall = context.getString(R.string.app_install);
		installing = context.getString(R.string.app_installing);
		openApp = context.getString(R.string.open_app);
		waitDownload = context.getString(R.string.app_wait_download);
		continueDownload = context.getString(R.string.app_continue_download);
		textColorWhite = context.getResources().getColor(R.color.white);
		textColorBlue = context.getResources().getColor(R.color.download_btn);
		
		resourceId = (TextView) findViewById(viewGroup, R.id.resource_id);
		versionPublishRoot = (RelativeLayout) findViewById(viewGroup, R.id.download_root);
		btnDownloadLayout = (RelativeLayout) findViewById(viewGroup, R.id.download_rlayout);
		downloadPb = (ProgressBar) findViewById(viewGroup, R.id.download_pb);
		downloadTv = (TextView) findViewById(viewGroup, R.id.download_tv);
		groupName = (TextView) findViewById(viewGroup, R.id.group_name);
		publishUser = (TextView) findViewById(viewGroup, R.id.publish_user);
		publishDate = (TextView) findViewById(viewGroup, R.id.publish_date);
		
		btnDownloadLayout.setOnClickListener(this);
	}
	
	@Override
	public void updateView(Object iData) {
		// Any other data type is ignored and leaves the previous binding in place.
		if ( iData instanceof ResourceHeaderInfo) {
			groupResourceInfo = (ResourceHeaderInfo) iData;
			downloadInfo = groupResourceInfo.getDownloadInfo();
			initDownloadData();
			if (downloadInfo != null) {
				resourceId.setText(downloadInfo.getResourceId() + "");
				updateButtonStatus(downloadInfo);
				updateProgress(downloadInfo);
			} else {
				// Without download info, a non-blank ROM URL still gets a plain download button,
				// and onClick then opens the URL in an external viewer.
				if (StringUtils.isNotBlank(groupResourceInfo.getRomUrl())) {
					setDownloadBtn();
				} else {
					btnDownloadLayout.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * 按钮显示
	 */
	public void changeProgress() {
		// Reads the shared downloadInfo, so updateView must have set it to a non-null value before
		// this is called.
		updateButtonStatus(downloadInfo);
		updateProgress(downloadInfo);
	}
	
	/**
	 * 进度条显示
	 * @param item
	 */
	public void updateProgress(DownloadInfo item) {
		long current = item.getCurrentBytes();
		long total = item.getTotalBytes();
		// A zero or negative total would make the division below invalid, so the bar is reset to 0
		// instead.
		if (total <= 0) {
			downloadPb.setProgress(0);
		} else {
			// Multiplying before dividing keeps integer precision in long arithmetic: 512 of 2048
			// bytes gives 51200 / 2048 = 25 percent, and only the result is narrowed to int.
			int percent = (int) (current * 100 / total);
			downloadPb.setProgress(percent);
		}
	}
	
	/**
	 * 按钮状态切换
	 * @param downloadInfo
	 */
	public void updateButtonStatus(DownloadInfo downloadInfo) {
		// Statuses 1 and 8 share the download look. Any status not listed, such as 9 or 12, leaves
		// the current button unchanged, and 13 hides the whole download area rather than just the
		// button.
		switch (downloadInfo.getInstallStatus()) {
		case 1:
		case 8:
			setDownloadBtn();
			break;
		case 2:
			setInstalledBtn();
			break;
		case 3:
			setUpdateBtn();
			break;
		case 4:
			setProgressBtn();
			break;
		case 5:
			setInstallBtn();
			break;
		case 6:
			setWaitBtn();
			break;
		case 7:
			setContinueDownloadBtn();
			break;
		case 11:
			setAutoInstallBtn();
			break; 
		case 13:
			versionPublishRoot.setVisibility(View.GONE);
			break;
		}
	}
	
	private void setDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(downloadStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	private void setInstalledBtn() {
		// The button is hidden when the resource is this app itself or when
		// DownloadUtils.canRunApp returns false; only otherwise does it offer the open label.
		if(downloadInfo.getPackageName().equals(context.getPackageName())) {
			btnDownloadLayout.setVisibility(View.GONE);
		} else if(!DownloadUtils.canRunApp(context, downloadInfo.getPackageName())) {
			btnDownloadLayout.setVisibility(View.GONE);
		} else {
			btnDownloadLayout.setVisibility(View.VISIBLE);
			downloadPb.setVisibility(View.GONE);
			downloadTv.setText(openApp);
			downloadTv.setTextColor(textColorBlue);
			btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
		}
	}
	
	/**
	 * waitDownload matches no branch in onClick, so clicking in this state does nothing.
	 */
	private void setWaitBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(waitDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setContinueDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(continueDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setUpdateBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(updateStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_orange_bg);
	}
	
	private void setInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(appInstall);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.btn_green);
	}
	
	/**
	 * Only this state shows the progress bar, and its label is pausedStr, so a click during a
	 * download takes the pause branch of onClick.
	 */
	private void setProgressBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.VISIBLE);
		downloadTv.setText(pausedStr);
		downloadTv.setTextColor(textColorBlue);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
	}
	
	/**
	 * The installing label matches no branch in onClick, so clicks are ignored while it shows.
	 */
	private void setAutoInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(installing);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
	}
	
	/**
	 * 资源描述信息
	 */
	public void initDownloadData() {
		groupName.setText(groupResourceInfo.getTitle());
		publishDate.setText(DateUtil.getDateTimeString(groupResourceInfo.getCreateTime()));
		publishUser.setText(groupResourceInfo.getNickName());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		SettingPreferences settingPreferences = new SettingPreferences(context);
		// Settings and network state are read on every click, and the Wi-Fi result is written into
		// DownloadUtils' shared connection flag before any branch runs.
		boolean iswifiDownload = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		int networkType = DownloadUtils.checkWifi(context);
		// A checkWifi result of 1 counts as Wi-Fi; every other value counts as not on Wi-Fi.
		boolean wifiStatus = (networkType == 1);
		DownloadUtils.getWifiConnState().set(wifiStatus);
		
		switch (id) {
		case R.id.download_rlayout:
			//下载链接非本地资源资源
			if (downloadInfo == null && groupResourceInfo != null && StringUtils.isNotBlank(groupResourceInfo.getRomUrl())) {
				// Opens the ROM URL with ACTION_VIEW. NEW_TASK lets the start work from a
				// non-activity context, and if no activity can handle the intent a toast is shown
				// instead.
				Uri content_url = Uri.parse(groupResourceInfo.getRomUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(content_url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, context.getString(R.string.not_iedownload), Toast.LENGTH_SHORT).show();
				}
				// Returns so the label-based branches below, which dereference downloadInfo, are
				// skipped.
				return;
			}
			
			String text = downloadTv.getText().toString();
			// Both the update label and the first-download label lead to a fresh request reported
			// with code 9 once the checks below pass.
			if (updateStr.equals(text) 
					|| downloadStr.equals(text)) {
				
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				
				// With the Wi-Fi-only setting on and no Wi-Fi, the prompt dialog decides whether
				// to download, so no request is sent here.
				if (iswifiDownload && !wifiStatus) {
					downloadNetWorkPrompt(true, settingPreferences);
					return;
				} else {
					// Records the network mode the download starts under: 0 when Wi-Fi-only is
					// off, otherwise taken from wifiStatus. The resume branch later checks this
					// value for 1.
					int netWorkStatus=0;
					if (!iswifiDownload) {
						netWorkStatus =0;
					}else {
					  netWorkStatus =wifiStatus?1:2;
					}
					downloadInfo.setNetWorkStatus(netWorkStatus);
				}
				
				downloadRequest();
			} else if (continueDownload.equals(text)) {// 继续下载
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				
				// A download started under Wi-Fi-only (status 1) that is resumed off Wi-Fi saves
				// the current network type and asks again before resuming.
				if (!wifiStatus && downloadInfo.getNetWorkStatus() == 1) {
					DownloadUtils.saveNetWorkStatus(networkType);
					downloadNetWorkPrompt(false, settingPreferences);
					return;
				}
				continueDownloadRequest();
			} else if (pausedStr.equals(text)) {
				// Pause and install are delegated to the listener with codes 7 and 5, and the
				// button look is not changed here.
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
				callbackListener.onCallBackItem(position, versionPublishRoot, params);
			} else if (appInstall.equals(text)) {
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 5);
				callbackListener.onCallBackItem(position, versionPublishRoot, params);
			} else if (openApp.equals(text)){
				DownloadUtils.openApp(context, downloadInfo.getPackageName());
			}
			break;
			default:
				break;
		}
		
	}
	
	/**
	 * 下载网络环境提示
	 * @param isDownloadRequest
	 * @param settingPreferences
	 */
	private void downloadNetWorkPrompt(final boolean isDownloadRequest, final SettingPreferences settingPreferences) {
		// The formatted size is inserted into the prompt and then found with indexOf, so the span
		// colours exactly that substring.
		String fileSize = FileUtils.transforSize(downloadInfo.getTotalBytes());
		String content = context.getString(R.string.download_network_prompt, fileSize);
		int index = content.indexOf(fileSize);
		
		SpannableString sp = new SpannableString(content);
		int colorId = context.getResources().getColor(R.color.action_bar_bg);
		sp.setSpan(new ForegroundColorSpan(colorId), content.indexOf(fileSize), index + fileSize.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		DownloadPromptDialog downloadPromptDialog = new DownloadPromptDialog(context, new DialogOnClickListener() {
			
			@Override
			public void onClickAlertDialog(View view, Object value) {
				// The dialog must pass its checkbox as the view, or this cast fails. A ticked box
				// turns the Wi-Fi-only setting off for later clicks.
				CheckBox checkBox = (CheckBox) view;
				boolean ischeck = checkBox.isChecked();
				
				if (ischeck) {
					settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY, false);
				}
				// Resetting the status to 0 means a later resume off Wi-Fi no longer triggers the
				// prompt, because that check looks for 1.
				downloadInfo.setNetWorkStatus(0);
				if (isDownloadRequest) {
				    downloadRequest();
				} else {
					continueDownloadRequest();
				}
				
			}
		});
		downloadPromptDialog.show(sp);
	}
	
	private void downloadRequest() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The status is set to 4 and the button refreshed before the callback, so the progress
		// look with its pause label appears at once. The listener then receives the same
		// DownloadInfo with code 9.
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 9);
		callbackListener.onCallBackItem(position, versionPublishRoot, params);
	}
	
	private void continueDownloadRequest() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		// Mirrors downloadRequest but reports code 12. It is reached from the continue label and
		// from the prompt dialog when resuming.
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 12);
		callbackListener.onCallBackItem(position, versionPublishRoot, params);
	}
}
