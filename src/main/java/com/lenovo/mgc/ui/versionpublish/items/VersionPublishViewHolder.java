/*
 * Binds one download or update entry to a list row: icon, name, size, date, release notes, a
 * version line and a single action button. The entry's install status picks the button's label,
 * colour and background, and the progress bar shows the downloaded fraction. A click on the button
 * is routed by comparing the label text with the cached localized strings, so the label also
 * records the row's state. Clicks go to the host through callbackListener with the entry and a
 * numeric action code, or open an app or a detail screen directly.
 */
package com.lenovo.mgc.ui.versionpublish.items;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class VersionPublishViewHolder extends ViewHolder implements
		View.OnClickListener {

	private LinearLayout versionPublishRoot;

	/**
	 * The entry bound by the last updateView call; changeProgress and every click handler read it,
	 * so it must be set before they run.
	 */
	public DownloadInfo downloadInfo;

	private LinearLayout insalledTitleLayout;
	private TextView firstLoadShow;
	private RelativeLayout btnDownloadLayout;
	private ImageView insalledTitleImageView;
	private TextView currVersionTv;
	private TextView newVersionTv;
	private TextView delimiterTv;
	private TextView publishContentTv;
	private TextView sizeTv;
	private TextView dateTv;
	private TextView downloadTv;
	private ProgressBar downloadPb;

	/**
	 * Localized button labels loaded once in onCreate; onClick compares the current label against
	 * them, so each must differ from the others or the branches would mix up.
	 */
	private String downloadStr;
	private String pausedStr;
	private String updateStr;
	private String openApp;
	private String appInstall;
	private String installing;
	private String waitDownload;
	private String continueDownload;

	private int textColorWhite;
	private int textColorBlue;
	private TextView resourceId;

	private ImageView groupPic;

	private TextView groupName;
	private ImageView downDel;
	/**
	 * Looks up the label strings and colours before any binding, so the set*Btn methods and
	 * onClick can use them. Clicks on the whole row, the button and the delete icon all go to this
	 * holder's onClick.
	 */
	@Override
	public void onCreate(View view) {
		downloadStr = context.getString(R.string.app_download);
		pausedStr = context.getString(R.string.app_paused_download);
		updateStr = context.getString(R.string.app_update);
		openApp = context.getString(R.string.open_app);
		appInstall = context.getString(R.string.app_install);
		installing = context.getString(R.string.app_installing);
		waitDownload = context.getString(R.string.app_wait_download);
		continueDownload = context.getString(R.string.app_continue_download);

		downDel = (ImageView) findViewById(view, R.id.down_del_iv);
		resourceId = (TextView) findViewById(view, R.id.resource_id);
		insalledTitleLayout = (LinearLayout) findViewById(view,
				R.id.insalled_title_layout);
		insalledTitleImageView = (ImageView) findViewById(view,
				R.id.insalled_title_iv);
		firstLoadShow = (TextView) findViewById(view, R.id.first_load_show_tv);

		versionPublishRoot = (LinearLayout) findViewById(view,
				R.id.version_publish_root);

		groupPic = (ImageView) findViewById(view, R.id.group_pic);
		currVersionTv = (TextView) findViewById(view, R.id.curr_version_tv);
		delimiterTv = (TextView) findViewById(view, R.id.delimiter_tv);
		newVersionTv = (TextView) findViewById(view, R.id.new_version_tv);
		btnDownloadLayout = (RelativeLayout) findViewById(view,
				R.id.download_rlayout);
		downloadPb = (ProgressBar) findViewById(view, R.id.download_pb);
		downloadTv = (TextView) findViewById(view, R.id.download_tv);
		publishContentTv = (TextView) findViewById(view,
				R.id.publish_content_tv);
		sizeTv = (TextView) findViewById(view, R.id.size_tv);
		dateTv = (TextView) findViewById(view, R.id.date_tv);
		groupName = (TextView) findViewById(view, R.id.group_name);

		textColorWhite = context.getResources().getColor(R.color.white);
		textColorBlue = context.getResources().getColor(R.color.download_btn);

		versionPublishRoot.setOnClickListener(this);
		btnDownloadLayout.setOnClickListener(this);
		downDel.setOnClickListener(this);
	}

	/**
	 * Ignores data that is not a DownloadInfo and keeps the old binding. For a new entry the
	 * static fields are filled first, then the button state, then the progress bar.
	 */
	@Override
	public void updateView(Object iData) {
		if (iData instanceof DownloadInfo) {
			downloadInfo = (DownloadInfo) iData;

			initData();
			updateButtonStatus(downloadInfo);
			updateProgress(downloadInfo);
		}
	}

	/**
	 * Refreshes only the button and progress bar for the current entry without reloading text or
	 * images. It needs a prior updateView, since downloadInfo is read without a null check.
	 */
	public void changeProgress() {
		updateButtonStatus(downloadInfo);
		updateProgress(downloadInfo);
	}
	
	/**
	 * Multiplies in long before dividing and casting, so large byte counts keep precision; 512 of
	 * 2048 bytes gives 100*512/2048 = 25. A total of zero or less shows 0 and avoids dividing by
	 * zero.
	 */
	public void updateProgress(DownloadInfo item) {
		long currentBytes = item.getCurrentBytes();
		long totalBytes = item.getTotalBytes();
		if (totalBytes <= 0) {
			downloadPb.setProgress(0);
		} else {
			int progress = (int) (100 * currentBytes / totalBytes);
			downloadPb.setProgress(progress);
		}
	}
	

	/**
	 * 更新视图按钮显示内容
	 * 
	 * @param downloadInfo
	 */
	public void updateButtonStatus(DownloadInfo downloadInfo) {
		// The row is made visible first because status 13 hides it; a recycled row hidden earlier
		// would otherwise stay hidden. Statuses outside the listed cases change nothing, so the
		// previous button look remains.
		versionPublishRoot.setVisibility(View.VISIBLE);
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
		default:
			break;
		}
	}

	/**
	 * 设置下载按钮
	 */
	private void setDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(downloadStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}

	/**
	 * 设置打开按钮、如果是微乐游自己本身，不显示
	 */
	private void setInstalledBtn() {
		// Both cases that hide the button leave its label unchanged: the entry is this app's own
		// package, or DownloadUtils.canRunApp reports false.
		if (downloadInfo.getPackageName().equals(context.getPackageName())) {
			btnDownloadLayout.setVisibility(View.GONE);
		} else {
			if (!DownloadUtils.canRunApp(context, downloadInfo.getPackageName())) {
				btnDownloadLayout.setVisibility(View.GONE);
			} else {
				btnDownloadLayout.setVisibility(View.VISIBLE);
				downloadPb.setVisibility(View.GONE);
				downloadTv.setText(openApp);
				downloadTv.setTextColor(textColorBlue);
				btnDownloadLayout
						.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
			}
		}
	}

	/**
	 * 设置等待下载按钮
	 */
	private void setWaitBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(waitDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}

	/**
	 * 设置继续下载按钮
	 */
	private void setContinueDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(continueDownload);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}

	/**
	 * 设置点击更新按钮
	 */
	private void setUpdateBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(updateStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout
				.setBackgroundResource(R.drawable.download_btn_orange_bg);
	}

	/**
	 * 设置安装按钮
	 */
	private void setInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(appInstall);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.btn_green);
	}

	/**
	 * 设置暂停按钮
	 */
	private void setProgressBtn() {
		// The only state that shows the progress bar, with the label set to pausedStr; a click on
		// that label sends action code 7 to the host.
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.VISIBLE);
		downloadTv.setText(pausedStr);
		downloadTv.setTextColor(textColorBlue);
		btnDownloadLayout
				.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
	}

	/**
	 * 设置静默安装
	 */
	private void setAutoInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(installing);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
	}

	/**
	 * 设置标题
	 */
	public void showTitle() {
		// Only the first record shows the section header. An initial status of 2 gives the
		// finished title with its icon, 3 gives the update title, and any other value leaves the
		// header text empty.
		if (downloadInfo.isFirstRecord()) {
			insalledTitleLayout.setVisibility(View.VISIBLE);
			String title = "";
			insalledTitleImageView.setVisibility(View.GONE);
			if (downloadInfo.getInitInstallStatus() == 2) {
				title = context.getString(R.string.donwload_finish);
				insalledTitleImageView.setVisibility(View.VISIBLE);
			} else if (downloadInfo.getInitInstallStatus() == 3) {
				title = context.getString(R.string.donwload_update);
			}

			firstLoadShow.setText(title);
		} else {
			insalledTitleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据展示
	 */
	private void initData() {
		// The delete icon follows the ignore flag; its click handler also checks the install
		// status before it does anything.
		if(downloadInfo.isIgnoreFlag()){
			downDel.setVisibility(View.VISIBLE);
		}else{
			downDel.setVisibility(View.GONE);
		}
		resourceId.setText(downloadInfo.getResourceId()+"");
		showTitle();

		ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(),
				groupPic);

		groupName.setText(downloadInfo.getAppName());
		sizeTv.setText(FileUtils.transforSize(downloadInfo.getTotalBytes()));
		dateTv.setText(DateUtil.getDateTimeString(downloadInfo.getCreateTime()));

		// The delimiter and second version view start hidden, so a recycled row never keeps the
		// two-version layout from an earlier entry.
		delimiterTv.setVisibility(View.GONE);
		newVersionTv.setVisibility(View.GONE);
		if (downloadInfo.getInitInstallStatus() == 2) {
			currVersionTv.setText(downloadInfo.getVersionName());
		} else {
			// A missing package throws NameNotFoundException and leaves the installed version
			// empty, so only the offered version is shown, as when the version name is blank.
			String installVersionName = "";
			try {
				PackageInfo packageInfo = SignatureUtil.getPackageInfo(context,
						downloadInfo.getPackageName());
				installVersionName = packageInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
			}
			if (StringUtils.isBlank(installVersionName)) {
				currVersionTv.setText(downloadInfo.getVersionName());
			} else {
				delimiterTv.setVisibility(View.VISIBLE);
				newVersionTv.setVisibility(View.VISIBLE);

				// An installed version longer than 10 characters keeps its first 8 plus "...": the
				// 11-character "1.2.3.45678" becomes "1.2.3.45...". The offered version keeps 11
				// characters once it is longer than 13.
				if (installVersionName.length() > 10) {
					installVersionName = installVersionName.substring(0, 8)
							+ "...";
				}
				int color = context.getResources().getColor(R.color.btn_green);
				String currVersionName = downloadInfo.getVersionName();
				if (currVersionName.length() > 13) {
					currVersionName = currVersionName.substring(0, 11) + "...";
				}
				// Shows the installed version, then the offered version in green.
				currVersionTv.setText(installVersionName);
				newVersionTv.setText(currVersionName);
				newVersionTv.setTextColor(color);
			}
		}

		publishContentTv.setText(StringUtils.fromHtml(context,
				downloadInfo.getContent()));
	}

	@Override
	public void onClick(View v) {
		// The wifi-only preference and the current network type are read on every click, even for
		// clicks that do not download, so a change in settings or connectivity is picked up at
		// once.
		int id = v.getId();
		SettingPreferences settingPreferences = new SettingPreferences(context);
		boolean iswifiDownload = settingPreferences
				.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		int networkType = DownloadUtils.checkWifi(context);
		boolean wifiStatus;
		// checkWifi returning 1 is the only case treated as wifi.
		if (networkType == 1) {
			wifiStatus = true;
		} else {
			wifiStatus = false;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		switch (id) {
		case R.id.download_rlayout:
			String text = downloadTv.getText().toString();
			// A new download or update: with no connection a toast is shown; on a non-wifi network
			// with wifi-only set, the prompt dialog is shown and its confirmation starts the
			// download.
			if (updateStr.equals(text) || downloadStr.equals(text)) {
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				if (iswifiDownload && !wifiStatus) {
					/**
					 * 检查是否是wifi网络的时候进行提醒
					 */
					downloadNetWorkPrompt(true, settingPreferences);
					return;
				}

				// Because the wifi-only-without-wifi case has already returned, ingType ends as 1
				// (wifi-only, on wifi) or 0 (wifi-only off). The value is stored on the entry and
				// read later when a download is resumed.
				int ingType = 2;
				if (iswifiDownload && wifiStatus) {
					ingType = 1;
				}
				if (!iswifiDownload) {
					ingType = 0;
				}
				downloadInfo.setNetWorkStatus(ingType);
				downloadRequest();

			} else if (continueDownload.equals(text)
					|| waitDownload.equals(text)) {

				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				// Resuming prompts only when the current network is not wifi and the entry was
				// started with network status 1, meaning wifi-only on wifi; the network type is
				// saved before the prompt opens.
				if (!wifiStatus
						&& downloadInfo.getNetWorkStatus() == 1) {
					DownloadUtils.saveNetWorkStatus(networkType);
					downloadNetWorkPrompt(false, settingPreferences);
					return;
				}
				continueDownloadRequest();

			} else if (pausedStr.equals(text)) {
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
				callbackListener.onCallBackItem(position, versionPublishRoot,
						params);
			} else if (appInstall.equals(text)) {
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 5);
				callbackListener.onCallBackItem(position, versionPublishRoot,
						params);
			} else if (openApp.equals(text)) {
				DownloadUtils.openApp(context, downloadInfo.getPackageName());
			}
			break;

		case R.id.version_publish_root:
			// Joined entries open the detail screen with the resource id only; the others also
			// pass group id and group name.
			if (downloadInfo.isJoined()) {
					UIHelper.startResourceVersionDetailActivity(context,
							downloadInfo.getResourceId(),
							"/legc3/notification/getResourceDetail", "");
			} else {
				UIHelper.startResourceVersionDetailActivity2(context,
						downloadInfo.getResourceId(),
						"/legc3/notification/getResourceDetail", "",
						downloadInfo.getGroupId(), downloadInfo.getGroupName());
			}
			break;
		case R.id.down_del_iv:
			int installStatus = downloadInfo.getInstallStatus();
			// Removal is not offered for statuses 11 or 2, which show the installing and open
			// buttons. Otherwise action code 13 is sent, the same value that hides a row in
			// updateButtonStatus.
			if(installStatus!= 11 && installStatus != 2){
				if (callbackListener != null) {
					params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
					params.put(ConstantUtils.CALLITEMPARAMKEY_2, 13);
					callbackListener.onCallBackItem(position,
							versionPublishRoot, params);
				}
			}
				
			break;
		default:
			break;
		}

	}

	
	/**
	 * 非wifi网络下载提醒
	 */
	private void downloadNetWorkPrompt(final boolean isDownloadRequest,
			final SettingPreferences settingPreferences) {
		// Formats the size the same way as sizeTv and colours its first occurrence in the prompt
		// text. If the formatted text did not contain the size, indexOf would return -1 and
		// setSpan would fail.
		String fileSize = FileUtils.transforSize(downloadInfo.getTotalBytes());
		String content = context.getString(R.string.download_network_prompt,	fileSize);
		int index = content.indexOf(fileSize);
		SpannableString sp = new SpannableString(content);
		int colorId = context.getResources().getColor(R.color.action_bar_bg);
		sp.setSpan(new ForegroundColorSpan(colorId), content.indexOf(fileSize),index + fileSize.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		DownloadPromptDialog downloadPromptDialog = new DownloadPromptDialog(context, new DialogOnClickListener() {
				@Override
				public void onClickAlertDialog(View view, Object value) {
					// The dialog is expected to pass its CheckBox as the view. A checked box turns
					// off the wifi-only preference for later clicks.
					CheckBox checkBox = (CheckBox) view;
					boolean ischeck = checkBox.isChecked();
					if (ischeck) {
						settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY, false);
					}
					// After confirmation the entry gets network status 0, so a later resume on
					// mobile data does not prompt again; then a new download or a resume starts,
					// as the caller chose.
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

	/**
	 * 下载请求
	 */
	private void downloadRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Status 4 is set and the button refreshed before the host is told, so the label changes
		// to pausedStr at once and a second tap goes to the pause branch instead of starting
		// again. Action code 9 asks for a new download.
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 9);
		callbackListener.onCallBackItem(position, versionPublishRoot,
				params);

	}

	/**
	 * 继续下载
	 */
	private void continueDownloadRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same state change as downloadRequest, but action code 12 asks the host to resume rather
		// than start a download.
		downloadInfo.setInstallStatus(4);
		updateButtonStatus(downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		params.put(ConstantUtils.CALLITEMPARAMKEY_2, 12);
		callbackListener.onCallBackItem(position, versionPublishRoot,
				params);
	}

}
