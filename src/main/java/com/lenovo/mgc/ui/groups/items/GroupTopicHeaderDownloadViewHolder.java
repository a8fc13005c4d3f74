/*
 * Binds a DownloadInfo to a header row that shows its resource id, "name_version" label and size,
 * plus one action button whose text, colours and progress bar follow the item's install status
 * code. updateView stores the item, then initData fills the texts and calls changeProgress.
 * changeProgress styles the button first and sets progress second. A click reads the button's
 * current label to choose what to do: start or continue a download (with a mobile-network prompt
 * under the Wi-Fi-only setting), pass a pause or install request to the inherited callbackListener
 * with a numeric code, or open the installed app. The strings loaded in onCreate are both display
 * text and click-state keys, so onCreate must run before any binding or click.
 */
package com.lenovo.mgc.ui.groups.items;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupTopicHeaderDownloadViewHolder extends ViewHolder implements View.OnClickListener{

	private TextView resourceId;
	private TextView appName;
	private TextView size;
	public LinearLayout  downloadRoot;
	/**
	 * Each label string doubles as a state key: onClick compares the button text against these
	 * fields by equality, so they must stay distinct.
	 */
	private String downloadStr;
	private TextView downloadTv;
	private String pausedStr;
	private ProgressBar downloadPb;
	private String updateStr;
	private String appInstall;
	private String installing;
	private String openApp;
	private String continueDownload;
	private String waitDownload;
	/**
	 * Null until updateView first receives a DownloadInfo; onClick does nothing while it is null.
	 */
	public DownloadInfo downloadInfo;
	private int textColorWhite;
	private int textColorBlue;
	private RelativeLayout downloadLayout;
	
	@Override
	public void onCreate(View view) {
		downloadStr =  context.getString(R.string.app_download);
		pausedStr =  context.getString(R.string.app_paused_download);
		updateStr =  context.getString(R.string.app_update);
		appInstall = context.getString(R.string.app_install);
		installing = context.getString(R.string.app_installing);
		openApp = context.getString(R.string.open_app);
		waitDownload = context.getString(R.string.app_wait_download);
		continueDownload = context.getString(R.string.app_continue_download);
		textColorWhite = context.getResources().getColor(R.color.white);
		textColorBlue = context.getResources().getColor(R.color.download_btn);
		
		downloadRoot = (LinearLayout) findViewById(view, R.id.download_root);
		resourceId = (TextView) findViewById(view, R.id.resource_id);
		appName =(TextView) findViewById(view, R.id.app_name);
		size = (TextView) findViewById(view, R.id.size);
		downloadLayout = (RelativeLayout) findViewById(view , R.id.download_rlayout);
		downloadPb = (ProgressBar) findViewById(view , R.id.download_pb);
		downloadTv = (TextView) findViewById(view , R.id.download_tv);
		
		downloadLayout.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		// Data of any other type is ignored, and the previously bound item and its views stay as
		// they were.
		if(iData instanceof DownloadInfo){
			downloadInfo = (DownloadInfo) iData;
			initData();
		}
	}
	
	
	public void  initData(){
		resourceId.setText(downloadInfo.getResourceId()+"");
		appName.setText(downloadInfo.getAppName()+"_"+downloadInfo.getVersionName());
		size.setText(FileUtils.transforSize(downloadInfo.getTotalBytes()));
		changeProgress();
	}
	
	public void changeProgress() {
		   // Button styling runs before progress, so the progress bar's visibility is already set
		   // when its value changes.
		   updateButtonStatus(downloadInfo);
           updateProgress(downloadInfo);
	}
		
	public void updateProgress(DownloadInfo item) {
		long currentBytes = item.getCurrentBytes();
		long totalBytes = item.getTotalBytes();
		if (totalBytes <= 0) {
			downloadPb.setProgress(0);
		} else {
			// Multiplying before dividing keeps integer precision; for example, 512 of 2048 bytes
			// gives 51200 / 2048 = 25. The check above means a total of zero or less never reaches
			// the division.
			int progress = (int) (currentBytes * 100 / totalBytes);
			downloadPb.setProgress(progress);
		}
	}
	
	public void updateButtonStatus(DownloadInfo downloadInfo) {
		// Status codes map to button styles, and codes 1 and 8 share the download style. Any code
		// without a case leaves the button exactly as the last bound item left it.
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(null!= downloadInfo){
			Map<String,Object> params = new HashMap<String, Object>();
			//动态获取用户设置
			SettingPreferences settingPreferences = new SettingPreferences(context);
			// This is the user's Wi-Fi-only download setting, read fresh on every click so changes
			// take effect at once.
			boolean iswifiDownload = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
			int networkType = DownloadUtils.checkWifi(context);
			// checkWifi returning 1 counts as Wi-Fi, and the result is also written to the shared
			// Wi-Fi state in DownloadUtils.
			boolean wifiStatus = networkType == 1 ? true : false;
			DownloadUtils.getWifiConnState().set(wifiStatus);
			switch (id) {
				case R.id.download_rlayout:
					// The action depends on the label shown, so it always matches the last
					// updateButtonStatus call and not the stored status code.
					String buttonText = downloadTv.getText().toString();
					if(updateStr.equals(buttonText)  || downloadStr.equals(buttonText)  ){
						if (!NetWorkUtils.isNetworkConnected(context)) {
							UIHelper.toastMessage(context,R.string.network_not_connected);
	
						} else if (iswifiDownload  && (wifiStatus == false) ){
							downloadNetWorkPrompt(true,settingPreferences);
						}else{
							// 0: no Wi-Fi restriction, 1: Wi-Fi only and on Wi-Fi, 2: Wi-Fi only but not on Wi-Fi
							int status = !iswifiDownload ? 0 : wifiStatus ? 1 : 2;
							downloadInfo.setNetWorkStatus(status);
							downloadRequest();
						}
					}else if(continueDownload.equals(buttonText)){
						if (!NetWorkUtils.isNetworkConnected(context)) {
							UIHelper.toastMessage(context, R.string.network_not_connected);
						}else if( !(wifiStatus)  && (downloadInfo.getNetWorkStatus() == 1) ){
							DownloadUtils.saveNetWorkStatus(networkType);
							downloadNetWorkPrompt(false , settingPreferences);
						}else{
							continueDownloadRequest();
						}
					}else if(pausedStr.equals(buttonText)){
						// The paused label is the one shown while downloading (setProgressBtn), so
						// this click sends code 7 with the item to the listener.
						params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
						params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
						callbackListener.onCallBackItem(0,downloadRoot, params);
					}else if(appInstall.equals(buttonText)){
						// The install label sends code 5 with the item to the listener.
						params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
						params.put(ConstantUtils.CALLITEMPARAMKEY_2, 5);
						callbackListener.onCallBackItem(0,downloadRoot, params);
					}else if(openApp.equals(buttonText)){
						DownloadUtils.openApp(context, downloadInfo.getPackageName());
					}
				break;
				default:
				break;
				}
			}
	}
	
	private void setDownloadBtn() {
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(downloadStr);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setInstalledBtn(){
		// Items whose package is this app itself get no button.
		if(downloadInfo.getPackageName().equals(context.getPackageName())){
			downloadLayout.setVisibility(View.GONE);
		}else{
			// An installed app that cannot be launched also gets no button, so the open label only
			// appears when openApp has a target.
			if(DownloadUtils.canRunApp(context, downloadInfo.getPackageName())){
				downloadLayout.setVisibility(View.VISIBLE);
				downloadPb.setVisibility(View.GONE);
				downloadTv.setText(openApp);
				downloadTv.setTextColor(textColorBlue);
				downloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
			}else{
				downloadLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void setWaitBtn(){
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(waitDownload);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setContinueDownloadBtn(){
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(continueDownload);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}
	
	private void setUpdateBtn() {
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(updateStr);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_orange_bg);
	}
	
	private void setInstallBtn() {
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(appInstall);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.btn_green);
	}
	
	/**
	 * This is the only style that shows the progress bar.
	 */
	private void setProgressBtn() {
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.VISIBLE);
		downloadTv.setText(pausedStr);
		downloadTv.setTextColor(textColorBlue);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
	}
	
	private void setAutoInstallBtn(){
		downloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(installing);
		downloadTv.setTextColor(textColorWhite);
		downloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
	}
	
	/**
	 * Status is set to 4 and the button redrawn as in progress before the listener gets code 9, so
	 * the row reacts at once.
	 */
	private void downloadRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 9);
		callbackListener.onCallBackItem(0,downloadRoot, params);
	}

	/**
	 * Same as downloadRequest, but sends code 12 so the listener resumes instead of starting.
	 */
	private void continueDownloadRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 12);
		callbackListener.onCallBackItem(0,downloadRoot, params);
	}

	private void  downloadNetWorkPrompt(final boolean isDownloadRequest ,final SettingPreferences settingPreferences){
	  String fileSize =FileUtils.transforSize(downloadInfo.getTotalBytes());
	  String content = context.getString(R.string.download_network_prompt , fileSize);
	  // The span covers the size text inside the formatted message; for example, a size of
	  // "12.5MB" at position 20 colours characters 20 to 26.
	  int index = content.indexOf(fileSize);
	  SpannableString sp = new SpannableString(content);
	  int colorId = context.getResources().getColor(R.color.action_bar_bg);
	  sp.setSpan(new ForegroundColorSpan(colorId), content.indexOf(fileSize), index + fileSize.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	  DownloadPromptDialog  downloadPromptDialog = new DownloadPromptDialog(context, new DialogOnClickListener() {
			@Override
			public void onClickAlertDialog(View view, Object value) {
				// The dialog hands its checkbox as the view. If it is checked, the Wi-Fi-only
				// setting is turned off for all later downloads.
				CheckBox checkBox = (CheckBox) view;
				boolean ischeck = checkBox.isChecked();
				if(ischeck){
					settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY , false);	
				}
				// Status 0 (no Wi-Fi restriction) means a later continue on mobile data will not
				// prompt again for this item.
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
}
