/*
 * Binds one DownloadInfo row: app icon, name, version, size, date and release notes, plus a single
 * action button whose colour and label follow the item's install status. The button's current
 * label doubles as click state. onClick compares it with the strings loaded in onCreate to choose
 * an action code for the adapter callback, or to open the app. Download actions set the item's
 * status locally and refresh the button before calling back. When the user has asked for
 * Wi-Fi-only downloads and the device is not on Wi-Fi, a confirmation popup runs first and makes
 * the request itself on confirm.
 */
package com.lenovo.mgc.ui.versionpublish.items;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.versionpublish.dialog.DownloadPromptDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class GroupHisVersionViewHolder extends ViewHolder implements View.OnClickListener{
	private TextView resourceId;
	
	private String openApp = "";
	private String downloadStr;
	private String pausedStr;
	private String updateStr;
	private String appInstall;
	private String installing;
	private String continueDownload;
	private String waitDownload;
	private ProgressBar downloadPb;
	private LinearLayout versionPublishRoot;
	private RelativeLayout btnDownloadLayout;
	/**
	 * This is the item bound last by updateView. Every click handler and button setter reads and
	 * changes this same object.
	 */
	public DownloadInfo downloadInfo;
	private ImageView groupPic;
	private TextView currVersionTv,delimiterTv,newVersionTv,downloadTv,publishContentTv,sizeTv,dateTv,groupName;
	private int textColorWhite;
	private int textColorBlue;

	@Override
	public void onCreate(View currentView) {
		// These labels are both display text and the keys that onClick matches against, so each
		// one must stay distinct from the others.
		openApp = context.getString(R.string.open_app);
		downloadStr = context.getString(R.string.app_download);
		pausedStr = context.getString(R.string.app_paused_download);
		updateStr = context.getString(R.string.app_update);
		appInstall = context.getString(R.string.app_install);
		installing	= context.getString(R.string.app_installing);
		waitDownload = context.getString(R.string.app_wait_download);
		continueDownload = context.getString(R.string.app_continue_download);

		resourceId = (TextView) findViewById(currentView, R.id.resource_id);
		
		versionPublishRoot = (LinearLayout) findViewById(currentView, R.id.version_publish_root);
		groupPic = (ImageView) findViewById(currentView, R.id.group_pic);
		currVersionTv = (TextView) findViewById(currentView, R.id.curr_version_tv);
		delimiterTv = (TextView) findViewById(currentView, R.id.delimiter_tv);
		newVersionTv = (TextView) findViewById(currentView, R.id.new_version_tv);
		btnDownloadLayout = (RelativeLayout) findViewById(currentView, R.id.download_rlayout);
		downloadPb = (ProgressBar) findViewById(currentView, R.id.download_pb);
		downloadTv = (TextView) findViewById(currentView, R.id.download_tv);
		publishContentTv = (TextView) findViewById(currentView, R.id.publish_content_tv);
		sizeTv = (TextView) findViewById(currentView, R.id.size_tv);
		dateTv = (TextView) findViewById(currentView, R.id.date_tv);
		groupName = (TextView)findViewById(currentView, R.id.group_name);
		
		textColorWhite = context.getResources().getColor(R.color.white);
		textColorBlue = context.getResources().getColor(R.color.download_btn);
		
		btnDownloadLayout.setOnClickListener(this);
		versionPublishRoot.setOnClickListener(this);
		
	}

	
	@Override
	public void updateView(Object iData) {
		if(!(iData instanceof DownloadInfo))
			return;
		
		this.downloadInfo = (DownloadInfo) iData;
		// The row is made visible on every bind because status 13 hides it. A holder that was
		// earlier bound to such an item would otherwise stay hidden.
		versionPublishRoot.setVisibility(View.VISIBLE);
		initData();
		updateButtonStatus(downloadInfo);
		updateProgress(downloadInfo);
	}

	/**
	 * Refreshes only the button and progress bar, leaving the text fields set by initData
	 * untouched.
	 */
	public void changeProgress(){
		updateButtonStatus(downloadInfo);
		updateProgress(downloadInfo);
	}
	
	public void updateProgress(DownloadInfo item){
		long currentBytes = item.getCurrentBytes();
		long totalBytes = item.getTotalBytes();
		// A zero or negative total would break the division, so the bar is reset to 0. Otherwise
		// the percentage is a whole number: 512 of 2048 bytes gives 51200 / 2048 = 25.
		if(totalBytes <= 0){
			downloadPb.setProgress(0);
		}else{
			int progress = (int)(currentBytes * 100 / totalBytes);
			downloadPb.setProgress(progress);
		}
		
	}
	
	public void updateButtonStatus(DownloadInfo downloadInfo) {
		int status = downloadInfo.getInstallStatus();
		// Statuses 1 and 8 share the download button. Any status not listed leaves the button
		// exactly as the previous bind set it.
		switch (status) {
		case 1:
		case 8:{
			setDownloadBtn();
			break;
		}
		case 2:
		{
			setInstalledBtn();
			break;
		}
		case 3:
		{
			setUpdateBtn();
			break;
		}
		case 4:
		{
			setProgressBtn();
			break;
		}
		case 5:
		{
			setInstallBtn();
			break;
		}
		case 6:{
			setWaitBtn();
			break;
		}
		case 7:{
			setContinueDownloadBtn();
			break;
		}
		case 11:{
			setAutoInstallBtn();
			break;
		}
		case 13:{
			versionPublishRoot.setVisibility(View.GONE);
			break;
		}
		default:
		
		}
	
	}

	private void setDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(downloadStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setInstalledBtn(){
		// No button is shown for this app's own package, or when the package cannot be run.
		// Otherwise the button becomes an outlined open button.
		if(downloadInfo.getPackageName().equals(context.getPackageName())){
			btnDownloadLayout.setVisibility(View.GONE);
		}else{
			//需要判断项目中是否有该应用
			if(!DownloadUtils.canRunApp(context, downloadInfo.getPackageName())){
				btnDownloadLayout.setVisibility(View.GONE);
			}else {
				btnDownloadLayout.setVisibility(View.VISIBLE);
				downloadPb.setVisibility(View.GONE);
				downloadTv.setText(openApp);
				downloadTv.setTextColor(textColorBlue);
				btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
			}
		}
	}
	
	private void setWaitBtn(){
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(waitDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setContinueDownloadBtn(){
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(continueDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}

	private void setUpdateBtn(){
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(updateStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_orange_bg);
	}
	
	private void setInstallBtn(){

		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(appInstall);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.btn_green);
	}
	
	/**
	 * The progress bar is shown only in this state. The label is pausedStr, so a tap here goes to
	 * the paused branch of onClick.
	 */
	private void setProgressBtn(){
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.VISIBLE);
		downloadTv.setText(pausedStr);
		downloadTv.setTextColor(textColorBlue);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
	}
	
	private void setAutoInstallBtn(){
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(installing);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
	}

	
	public void initData() {
		resourceId.setText(downloadInfo.getResourceId()+"");
		ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(), groupPic);
		groupName.setText(downloadInfo.getAppName());
		sizeTv.setText(FileUtils.transforSize(downloadInfo.getTotalBytes()));
		dateTv.setText(DateUtil.friendlyTime2(downloadInfo.getCreateTime()));
		// The delimiter and new-version fields are always hidden here, so only the current version
		// name shows.
		delimiterTv.setVisibility(View.GONE);
		newVersionTv.setVisibility(View.GONE);
		currVersionTv.setText(downloadInfo.getVersionName());
		publishContentTv.setText(downloadInfo.getContent());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		Map<String, Object> params = new HashMap<String,Object>();
		// Preferences and the network type are read on every click, even for a tap on the row that
		// uses neither.
		SettingPreferences settingPreferences = new SettingPreferences(context);
		boolean iswifiDownload = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		int networkType = DownloadUtils.checkWifi(context);
		// A checkWifi result of 1 counts as being on Wi-Fi; every other value counts as not on
		// Wi-Fi.
		boolean wifiStatus = networkType == 1 ? true : false;
		// The shared Wi-Fi flag in DownloadUtils is updated before any branch runs.
		DownloadUtils.getWifiConnState().set(wifiStatus);
		switch (id) {
		case R.id.download_rlayout:
			String text = downloadTv.getText().toString();
			// Both the update label and the download label start a fresh download request.
			if(updateStr.equals(text) || downloadStr.equals(text)){
				//判断下载是否需要设置提示
				if(iswifiDownload && !wifiStatus){
					downloadNetWorkPrompt(true, settingPreferences);
					return;
				}
				// Records how the download was allowed: 0 when the Wi-Fi-only setting is off, and
				// 1 when it is on and Wi-Fi is up.
				int netWorkStatus = !iswifiDownload ? 0 : (wifiStatus?1:2);
				downloadInfo.setNetWorkStatus(netWorkStatus);
				
				downloadRequest();
				
				
			}else if(continueDownload.equals(text)){
				// A download started under the Wi-Fi-only rule (network status 1) that is resumed
				// off Wi-Fi needs confirmation again. The current network type is saved before the
				// prompt.
				if(!wifiStatus && downloadInfo.getNetWorkStatus() == 1){
					DownloadUtils.saveNetWorkStatus(networkType);
					downloadNetWorkPrompt(false,settingPreferences);
					return;
				}
				continueDownloadRequest();
			}else if(pausedStr.equals(text)){
				// Tapping the progress button sends action code 7 with the item. The holder
				// changes no state itself in this branch.
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
				callbackListener.onCallBackItem(position,versionPublishRoot, params);
			}else if(appInstall.equals(text)){
				// The install button sends action code 5; the holder again leaves the status to
				// the callback.
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 5);
				callbackListener.onCallBackItem(position,versionPublishRoot, params);
			}else if(openApp.equals(text)){
				DownloadUtils.openApp(context,downloadInfo.getPackageName());
			}
			break;
		case R.id.version_publish_root:
			// Opens the detail screen for this resource with a fixed request path and an empty
			// last argument.
			UIHelper.startResourceVersionDetailActivity(context, downloadInfo.getResourceId(), "/legc3/notification/getResourceDetail", "");
			break;
		}
		
	}
	
	/**
	 * Builds a message that contains the file size, colours the size text and shows
	 * DownloadPromptDialog. On confirm, a ticked box turns the Wi-Fi-only setting off for later
	 * downloads. The item's network status is then set to 0, and the request chosen by
	 * isDownloadRequest is made. Cancel only closes the dialog.
	 */
	private void downloadNetWorkPrompt(boolean isDownloadRequest,final SettingPreferences settingPreferences){
		String fileSize = FileUtils.transforSize(downloadInfo.getTotalBytes());
		String content;
		int index;
			content = context.getString(R.string.download_network_prompt, fileSize);
			// The coloured range runs from index to index + fileSize.length(), which covers
			// exactly the size text in the formatted message.
			index = content.indexOf(fileSize);
		SpannableString sp = new SpannableString(content);
	    int colorId = context.getResources().getColor(R.color.action_bar_bg);
	    sp.setSpan(new ForegroundColorSpan(colorId), content.indexOf(fileSize), index + fileSize.length() , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		DownloadPromptDialog downloadPromptDialog = new DownloadPromptDialog(context, 
				new DialogOnClickListener() {
			
			@Override
			public void onClickAlertDialog(View view, Object value) {
				// DownloadPromptDialog passes its CheckBox as the view, which is why this cast
				// holds.
				CheckBox checkBox = (CheckBox)view;
				boolean ischeck = checkBox.isChecked();
				if(ischeck){
					settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY, false);
				}
				downloadInfo.setNetWorkStatus(0);
				if(isDownloadRequest){
					downloadRequest();
				}else{
					continueDownloadRequest();
				}
				
			}
		});
		downloadPromptDialog.show(sp);
	}
	
	private void downloadRequest(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Status 4 is set and shown before the callback, so the button switches to the progress
		// style immediately.
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		// Code 9 marks a new download; continueDownloadRequest sends code 12 instead and otherwise
		// follows the same steps.
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 9);
		callbackListener.onCallBackItem(position,versionPublishRoot, params);
	}
	
	private void continueDownloadRequest(){
		Map<String, Object> params = new HashMap<String, Object>();
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 12);
		callbackListener.onCallBackItem(position,versionPublishRoot, params);
	}

	
}
