/*
 * Renders the header of a resource detail page (icon, name, id, size, date, installed versus
 * offered version) and one action button whose label, colour and background follow the download's
 * install status. updateView stores the bound DownloadInfo and extra info, fills the static
 * fields, then styles the button and progress bar; changeProgress repeats only those last two
 * steps for the stored item. A click is routed by the button's current label, so the label strings
 * loaded in onCreate also act as the click state. Download, continue, pause and install actions
 * reach the callback listener as a map holding the DownloadInfo and a numeric action code.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.model.GroupResourceInfo;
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

public class GroupResourceDetailHeaderViewHolder extends ViewHolder implements
		View.OnClickListener {
	/**
	 * Resolved once in onCreate and reused for the button text on every status change.
	 */
	private int textColorWhite;
	private int textColorBlue;
	private TextView resourceId;
	private LinearLayout versionPublishRoot;
	/**
	 * Set by updateView from the bound GroupResourceInfo; changeProgress, the button setters and
	 * the click handlers read downloadInfo, so they need a prior bind.
	 */
	public PResourceExtraInfo pResourceExtraInfo;
	public DownloadInfo downloadInfo;
	private RelativeLayout btnDownloadLayout;
	private TextView groupName;
	private ImageView groupPic;
	private TextView currVersionTv;
	private TextView delimiterTv;
	private TextView newVersionTv;
	private ProgressBar downloadPb;
	private TextView downloadTv;
	public WebView publishContentWv;
	private TextView sizeTv;
	private TextView dateTv;
	private ImageView insalledFinish;
	/**
	 * Loaded in onCreate; onClick compares the button text with these using equals, so each branch
	 * is reachable only while its label differs from the labels checked before it.
	 */
	private String updateStr;
	private String downloadStr;
	private String pausedStr;
	private String appInstall;
	private String installing;
	private String openApp;
	private String waitDownload;
	private String continueDownload;

	@Override
	public void onCreate(View view) {
		downloadStr = context.getString(R.string.app_download);
		pausedStr = context.getString(R.string.app_paused_download);
		updateStr = context.getString(R.string.app_update);
		appInstall = context.getString(R.string.app_install);
		installing = context.getString(R.string.app_installing);
		openApp = context.getString(R.string.open_app);
		waitDownload = context.getString(R.string.app_wait_download);
		continueDownload = context.getString(R.string.app_continue_download);
		this.resourceId = (TextView) findViewById(view, R.id.resource_id);
		this.versionPublishRoot = (LinearLayout) findViewById(view,
				R.id.version_publish_root);
		this.groupPic = (ImageView) findViewById(view, R.id.group_pic);

		this.currVersionTv = (TextView) findViewById(view, R.id.curr_version_tv);
		this.delimiterTv = (TextView) findViewById(view, R.id.delimiter_tv);
		this.newVersionTv = (TextView) findViewById(view, R.id.new_version_tv);
		this.btnDownloadLayout = (RelativeLayout) findViewById(view,
				R.id.download_rlayout);
		this.downloadPb = (ProgressBar) findViewById(view, R.id.download_pb);
		this.downloadTv = (TextView) findViewById(view, R.id.download_tv);
		this.publishContentWv = (WebView) findViewById(view,
				R.id.publish_content_wv);
		this.sizeTv = (TextView) findViewById(view, R.id.size_tv);
		this.dateTv = (TextView) findViewById(view, R.id.date_tv);
		this.insalledFinish = (ImageView) findViewById(view,
				R.id.insalled_finish_iv);
		this.groupName = (TextView) findViewById(view, R.id.group_name);
		textColorWhite = context.getResources().getColor(R.color.white);
		textColorBlue = context.getResources().getColor(R.color.download_btn);
		// Only the download button gets this listener, and onClick still checks the view id before
		// acting.
		this.btnDownloadLayout.setOnClickListener(this);

	}

	@Override
	public void updateView(Object iData) {
		// Any other data type is ignored, which leaves the previous content on screen.
		if (iData instanceof GroupResourceInfo) {
			GroupResourceInfo info = (GroupResourceInfo) iData;
			this.downloadInfo = info.getDownloadInfo();
			this.pResourceExtraInfo = info.getpResourceExtraInfo();
			// Static fields are filled first; the button and the progress bar are then derived
			// from the same DownloadInfo.
			initDownloadData();
			// 按钮状态
			updateButtonStatus(this.downloadInfo);
			// 进度条
			updateProgress(this.downloadInfo);
		}
	}

	/**
	 * Redraws the button and progress from the stored downloadInfo without rebinding, so it fails
	 * if updateView has not yet run.
	 */
	public void changeProgress() {
		updateButtonStatus(this.downloadInfo);
		updateProgress(this.downloadInfo);
	}

	public void updateProgress(DownloadInfo item) {
		long current = item.getCurrentBytes();
		long total = item.getTotalBytes();
		// A total of zero or less would make the division invalid, so the bar is set to 0;
		// otherwise the product is taken in long before the cast, e.g. 512 of 2048 bytes gives
		// 51200 / 2048 = 25.
		if (total <= 0) {
			this.downloadPb.setProgress(0);
		} else {
			int progress = (int) (current * 100 / total);
			this.downloadPb.setProgress(progress);
		}
	}

	public void updateButtonStatus(DownloadInfo item) {
		// Each status code picks one button style: codes 1 and 8 share the download style, 13
		// hides the whole header section, and any unlisted code leaves the views as the last call
		// set them.
		switch (item.getInstallStatus()) {
		case 3:
			setUpdateBtn();
			break;
		case 1:
		case 8:
			setDownloadBtn();
			break;
		case 5:
			setInstallBtn();
			break;
		case 2:
			setInstalledBtn();
			break;
		case 6:
			setWaitBtn();
			break;
		case 4:
			setProgressBtn();
			break;
		case 7:// 继续下载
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

	private void setDownloadBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(downloadStr);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
	}

	/**
	 * Hides the button for this app's own package or when DownloadUtils.canRunApp reports false;
	 * otherwise it shows the open label in blue on a white, blue-stroked background.
	 */
	private void setInstalledBtn() {
		insalledFinish.setVisibility(View.GONE);
		if (downloadInfo.getPackageName().equals(context.getPackageName())) {
			btnDownloadLayout.setVisibility(View.GONE);
		} else {
			if (!DownloadUtils.canRunApp(context,
					downloadInfo.getPackageName())) {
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
		btnDownloadLayout
				.setBackgroundResource(R.drawable.download_btn_orange_bg);
	}

	private void setInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(appInstall);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.btn_green);
	}

	/**
	 * The only style that shows the progress bar; its label is the pause text, so a click in this
	 * state takes the pause branch of onClick.
	 */
	private void setProgressBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.VISIBLE);
		downloadTv.setText(pausedStr);
		downloadTv.setTextColor(textColorBlue);
		btnDownloadLayout
				.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
	}

	/**
	 * Neither this label nor the waiting label has a branch in onClick, so clicks in these states
	 * do nothing.
	 */
	private void setAutoInstallBtn() {
		btnDownloadLayout.setVisibility(View.VISIBLE);
		downloadPb.setVisibility(View.GONE);
		downloadTv.setText(installing);
		downloadTv.setTextColor(textColorWhite);
		btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
	}

	public void initDownloadData() {
		this.resourceId.setText(downloadInfo.getResourceId() + "");
		ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(),
				this.groupPic);

		this.groupName.setText(downloadInfo.getAppName());
		this.sizeTv.setText(FileUtils
				.transforSize(downloadInfo.getTotalBytes()));
		this.dateTv.setText(DateUtil.getDateTimeString(downloadInfo
				.getCreateTime()));
		// Stays empty when getPackageInfo throws because the package is not installed, and that
		// routes to the first branch below.
		String installVersionName = "";
		try {
			PackageInfo info = SignatureUtil.getPackageInfo(context,
					downloadInfo.getPackageName());
			installVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// app not installed: keep the empty version name
		}
		// Both extra version views start hidden, and only the second branch shows newVersionTv
		// again.
		delimiterTv.setVisibility(View.GONE);
		newVersionTv.setVisibility(View.GONE);
		// Status 2 at bind time, or no installed version, shows only the offered version in
		// currVersionTv.
		if (downloadInfo.getInitInstallStatus() == 2
				|| StringUtils.isBlank(installVersionName)) {
			if (this.currVersionTv.getVisibility() == View.GONE) {
				this.currVersionTv.setVisibility(View.VISIBLE);
			}
			this.currVersionTv.setText(downloadInfo.getVersionName());
		} else if (StringUtils.isNotBlank(installVersionName)) {
			newVersionTv.setVisibility(View.VISIBLE);
			String newVersionString = installVersionName;
			// Names longer than 8 characters keep their first 6 plus an ellipsis, e.g. "2.10.1234"
			// becomes "2.10.1...".
			if (newVersionString.length() > 8) {
				newVersionString = newVersionString.substring(0, 6) + "...";
			}
			int color = context.getResources().getColor(R.color.btn_green);
			String downloadInfo = this.downloadInfo.getVersionName();
			String currentVersion = downloadInfo;

			// currVersionTv receives the installed version but is then hidden, so only the offered
			// version shows, in green, in newVersionTv.
			this.currVersionTv.setText(newVersionString);
			if (this.currVersionTv.getVisibility() == View.VISIBLE) {
				this.currVersionTv.setVisibility(View.GONE);
			}
			this.newVersionTv.setText(currentVersion);
			this.newVersionTv.setTextColor(color);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		Map<String, Object> maps = new HashMap<String, Object>();
		SettingPreferences settingPreferences = new SettingPreferences(context);
		boolean iswifiDownload = settingPreferences
				.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		// A checkWifi result of 1 counts as Wi-Fi; the flag is written to the shared holder on
		// every click, before the view id is checked.
		int netWorkStatus = DownloadUtils.checkWifi(context);
		boolean wifiStatus = netWorkStatus == 1 ? true
				: false;
		DownloadUtils.getWifiConnState().set(wifiStatus);
		switch (i) {
		case R.id.download_rlayout:
			// The action is chosen by the label the last button setter wrote, not by the status
			// code.
			String str = downloadTv.getText().toString();
			if (updateStr.equals(str) || downloadStr.equals(str)) {
				// 检查网络连接
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				// 判断是否设置了只在WIFI下下载
				if (iswifiDownload) {// 设置了WIFI下才下载
					// With the Wi-Fi-only setting on and no Wi-Fi, the prompt is shown with the
					// download-request flag set, and the request waits for the user's answer.
					if (!wifiStatus) {// 当前网络不是wifi网络
						downloadNetWorkPrompt(true, settingPreferences);
						return;
					}
				}
				// The setting off gives 0; the setting on while on Wi-Fi gives 1.
				int downloadNetWorkStatus = !iswifiDownload ? 0
						: (wifiStatus ? 1
								: 2);
				this.downloadInfo
						.setNetWorkStatus(downloadNetWorkStatus);
				downloadRequest();
			} else if (continueDownload.equals(str)) {// 继续下载点击事件
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context, R.string.network_not_connected);
					return;
				}
				if (!wifiStatus) {// 当前网络不是wifi网络
					// Off Wi-Fi, a stored network status of 1 triggers the prompt after saving the
					// current network state; any other stored value continues at once.
					if (downloadInfo
							.getNetWorkStatus() == 1) {// 判断是否提示
						// 记录用户点击时网络状态
						DownloadUtils.saveNetWorkStatus(netWorkStatus);
						downloadNetWorkPrompt(false, settingPreferences);
					} else {
						continueDownloadRequest();
					}
				} else {
					continueDownloadRequest();
				}
			} else if (pausedStr.equals(str)) {// 暂停按钮点击事件
				// Pause and install are left to the listener: code 7 from this branch and 5 from
				// the install branch, each with the DownloadInfo under the first key.
				maps.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				maps.put(ConstantUtils.CALLITEMPARAMKEY_2,
						7);
				this.callbackListener.onCallBackItem(this.position,
						this.versionPublishRoot, maps);
			} else if (appInstall.equals(str)) {// 安装按钮点击事件
				maps.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
				maps.put(ConstantUtils.CALLITEMPARAMKEY_2,
						5);
				this.callbackListener.onCallBackItem(this.position,
						this.versionPublishRoot, maps);
			} else if (openApp.equals(str)) {// 打开按钮点击事件
				// Opening the app is done here directly, without the listener.
				DownloadUtils.openApp(context,
						downloadInfo.getPackageName());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 下载资源在WIFI下提示框
	 * 
	 * @param isDownloadRequest
	 *            是否需要下载请求
	 * @param settingPreferences
	 *            配置信息
	 */
	private void downloadNetWorkPrompt(boolean isDownloadRequest,
			final SettingPreferences settingPreferences) {
		// The formatted size is inserted into the prompt text, then found by its first occurrence
		// and coloured so it stands out in the message.
		String massage = FileUtils
				.transforSize(downloadInfo.getTotalBytes());
		String showText = context.getString(R.string.download_network_prompt,
				massage);
		// Copied to a final local so the anonymous listener below can capture it.
		final boolean isDownloadRequest2 = isDownloadRequest;
		int pos = showText.indexOf(massage);
		SpannableString sp = new SpannableString(showText);
		int color = context.getResources().getColor(R.color.action_bar_bg);
		sp.setSpan(new ForegroundColorSpan(color), showText.indexOf(massage),
				pos + massage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		DownloadPromptDialog downloadPromptDialog = new DownloadPromptDialog(
				context, new DialogOnClickListener() {

					@Override
					public void onClickAlertDialog(View v, Object obj) {
						// The cast requires the dialog to pass its CheckBox as v.
						CheckBox cb = (CheckBox) v;
						boolean ischeck = cb.isChecked();
						// A ticked box turns the Wi-Fi-only preference off for later downloads; in
						// either case this item's network status is reset to 0 and the request
						// that the prompt held back is sent.
						if (ischeck) {
							settingPreferences.set(
									SettingPreferences.DOWNLOAD_WIFI_STEP_KEY,
									false);
						}
						downloadInfo
								.setNetWorkStatus(0);
						if (isDownloadRequest2) {
							downloadRequest();
						} else {
							continueDownloadRequest();
						}
					}
				});
		downloadPromptDialog.show(sp);
	}

	/**
	 * 下载请求处理
	 */
	private void downloadRequest() {
		Map<String, Object> maps = new HashMap<String, Object>();
		// Setting status 4 and restyling before notifying switches the label to the pause text, so
		// a second click pauses instead of requesting again.
		downloadInfo.setInstallStatus(4);
		// 重新设置下载按钮状态
		updateButtonStatus(downloadInfo);
		maps.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		maps.put(ConstantUtils.CALLITEMPARAMKEY_2,
				9);
		this.callbackListener.onCallBackItem(this.position,
				this.versionPublishRoot, maps);
	}

	/**
	 * 继续下载请求
	 */
	private void continueDownloadRequest() {
		// Same steps as downloadRequest, but the listener receives action code 12.
		Map<String, Object> maps = new HashMap<String, Object>();
		downloadInfo.setInstallStatus(4);
		// 重新设置下载按钮状态
		updateButtonStatus(downloadInfo);
		maps.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
		maps.put(ConstantUtils.CALLITEMPARAMKEY_2,
				12);
		this.callbackListener.onCallBackItem(this.position,
				this.versionPublishRoot, maps);
	}

}
