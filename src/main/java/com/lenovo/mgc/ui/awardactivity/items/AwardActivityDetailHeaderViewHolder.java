/*
 * Binds a ResourceHeaderInfo to the header of an award activity detail screen and drives its
 * download button. updateView fills the title, description, logo and topic count, then picks a
 * button look from the DownloadInfo install status. onClick branches on the button's current
 * label, so the label set by the last button setter decides what a click does. Download, resume,
 * pause and install requests are passed up through callbackListener as a params map carrying the
 * DownloadInfo and an integer code. Download and resume may first go through a mobile-data prompt
 * dialog.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.model.ResourceHeaderInfo;
import com.lenovo.mgc.ui.versionpublish.dialog.DownloadPromptDialog;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on the download button, the root area and the ranking layout. It reads
 * context, position and callbackListener, which it does not declare.
 */
public class AwardActivityDetailHeaderViewHolder extends ViewHolder implements View.OnClickListener {

    private RelativeLayout appRootView;

    // 下载按钮
    private RelativeLayout btnDownloadLayout;

    // 下载按钮上的进度条
    private ProgressBar downloadPb;

    // 下载file size
    private RelativeLayout downloadSizeLayout;

    private TextView downloadTv;

    private TextView fileSizeTv;

    private ImageView groupIcon;

    private TextView groupName;

    /**
     * Set by each ResourceHeaderInfo passed to updateView. initDownloadData and the external-link
     * branch of onClick read it.
     */
    private ResourceHeaderInfo groupResourceInfo;

    private TextView publishDate;

    private TextView resourceId;

    // 展现一个整体的数据区域
    public RelativeLayout versionPublishRoot;

    // 字符串常量
    private String updateStr;

    private String appInstall;

    private String installing;

    private String continueDownload;

    private String pausedStr;

    private String downloadStr;

    private String waitDownload;

    private String openApp;
    /**
     * Taken from groupResourceInfo and null when the resource has only an external ROM URL. The
     * request methods change its install status before calling back.
     */
    public DownloadInfo downloadInfo;

    // 记录按钮颜色的
    private int textColorBlue;

    private int textColorWhite;

    private TextView topicCount;

    private LinearLayout awardActivityRanking;

    @Override
    public void onCreate(View view) {

        // These label strings are also the keys for onClick: a click is routed by comparing
        // downloadTv's text against them, so two labels with the same text would send both states
        // down one branch.
        downloadStr = context.getString(R.string.app_download);
        pausedStr = context.getString(R.string.app_paused_download);
        updateStr = context.getString(R.string.app_update);
        appInstall = context.getString(R.string.app_install);
        installing = context.getString(R.string.app_installing);
        openApp = context.getString(R.string.open_app);
        waitDownload = context.getString(R.string.app_wait_download);
        continueDownload = context.getString(R.string.app_continue_download);
        // Resolved once here so the button setters only swap between these two colors.
        textColorWhite = context.getResources().getColor(R.color.white);
        textColorBlue = context.getResources().getColor(R.color.download_btn);

        resourceId = (TextView)findViewById(view, R.id.resource_id);
        versionPublishRoot = (RelativeLayout)findViewById(view, R.id.download_root);
        btnDownloadLayout = (RelativeLayout)findViewById(view, R.id.download_rlayout);
        downloadSizeLayout = (RelativeLayout)findViewById(view, R.id.download_size_layout);
        downloadPb = (ProgressBar)findViewById(view, R.id.download_pb);
        downloadTv = (TextView)findViewById(view, R.id.download_tv);

        groupIcon = (ImageView)findViewById(view, R.id.group_icon);
        groupName = (TextView)findViewById(view, R.id.group_name);

        publishDate = (TextView)findViewById(view, R.id.publish_date);

        fileSizeTv = (TextView)findViewById(view, R.id.file_size_tv);
        // Looks up the same id as versionPublishRoot, so both fields hold one view; the root click
        // and the status 13 hiding act on it.
        appRootView = (RelativeLayout)findViewById(view, R.id.download_root);

        awardActivityRanking = (LinearLayout)findViewById(view, R.id.ranking_layout);
  
        topicCount = (TextView)findViewById(view, R.id.topic_counts_tv);
        // 添加监听器

        btnDownloadLayout.setOnClickListener(this);
        // Must run after the findViewById calls above, because the listeners are attached to the
        // views found there.
        appRootView.setOnClickListener(this);
        awardActivityRanking.setOnClickListener(this);
       
    }

    @Override
    public void updateView(Object iData) {
        // Any other data type is ignored and the views keep their previous content.
        if (iData instanceof ResourceHeaderInfo) {
            groupResourceInfo = (ResourceHeaderInfo)iData;
            downloadInfo = groupResourceInfo.getDownloadInfo();
            // 先赋予默认值
            initDownloadData();
            // With download info, the label and progress come from its state. Without it, only an
            // external ROM URL can offer a download.
            if (downloadInfo != null) {
                resourceId.setText(downloadInfo.getResourceId() + "");
                updateButtonStatus(downloadInfo);
                updateProgress(downloadInfo);
            } else {
            	// setDownloadBtn checks downloadInfo for null, so in this branch the size text is
            	// left as it was and only made visible.
            	if (StringUtils.isNotBlank(groupResourceInfo.getRomUrl())) {
            		setDownloadBtn();
            	} else {
            		downloadSizeLayout.setVisibility(View.GONE);
            	}
            }
        }
    }

    /**
     * 改变进度条以及下载状态
     */
    public void changeProgress() {
        // Repaints from the current downloadInfo, so the caller must have updated that object
        // first. It must not be null here.
        updateButtonStatus(downloadInfo);
        updateProgress(downloadInfo);
    }

    /**
     * 更新进度条
     * 
     * @param item
     */
    public void updateProgress(DownloadInfo item) {
        long currentBytes = item.getCurrentBytes();
        long totalBytes = item.getTotalBytes();
        // A zero or unknown total shows an empty bar instead of dividing by zero.
        if (totalBytes <= 0) {
            downloadPb.setProgress(0);
        } else {
            // The multiplication is done in long before dividing, which avoids int overflow on
            // large files and truncates toward zero; for example 2,500,000 of 10,000,000 bytes
            // gives 250,000,000 / 10,000,000 = 25.
            int progress = (int)(100 * currentBytes / totalBytes);
            downloadPb.setProgress(progress);
        }
    }

    // 更新下载 按钮状态
	public void updateButtonStatus(DownloadInfo downloadInfo) {
		// Maps each install status code to one button setter. Statuses 1 and 8 share the download
		// look, and any unlisted status leaves the views as they are.
		switch (downloadInfo.getInstallStatus()) {
		
		case 1:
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
		// 等待下载
		case 6:
			setWaitBtn();
			break;
		case 7:
			setContinueDownloadBtn();
			break;
		// 安装中...
		case 11:
			setAutoInstallBtn();
			break;

		case 8:
			setDownloadBtn();
			break;
			
		// Hides the whole header root for this status, not just the button.
		case 13:
			versionPublishRoot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

    // 下载按钮

    private void setDownloadBtn() {
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(downloadStr);
        downloadTv.setTextColor(textColorBlue);
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
        // 仅有外部下载地址时没有下载信息
        if (downloadInfo != null) {
            // The size comes from the total byte count and is formatted by FileUtils.transforSize.
            fileSizeTv.setText(FileUtils.transforSize(downloadInfo.getTotalBytes()));
        }
        fileSizeTv.setVisibility(View.VISIBLE);
    }

    // 安装完成

    private void setInstalledBtn() {
        // No open button is shown when the resource is the running app itself or when
        // DownloadUtils.canRunApp reports it cannot be launched.
        if (downloadInfo.getPackageName().equals(context.getPackageName())) {
            btnDownloadLayout.setVisibility(View.GONE);
        } else if (!DownloadUtils.canRunApp(context, downloadInfo.getPackageName())) {
            btnDownloadLayout.setVisibility(View.GONE);
        } else {
            // The open label set here is what routes a later click to DownloadUtils.openApp.
            btnDownloadLayout.setVisibility(View.VISIBLE);
            downloadPb.setVisibility(View.GONE);
            downloadTv.setText(openApp);
            downloadTv.setTextColor(textColorBlue);
            btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
            fileSizeTv.setVisibility(View.GONE);
        }

    }

    // 等待下载
    private void setWaitBtn() {
        // The wait label matches no branch in onClick, so clicking in this state does nothing.
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(waitDownload);
        downloadTv.setTextColor(textColorWhite);
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
        fileSizeTv.setVisibility(View.GONE);

    }

    // 暂停下载，继续下载

    private void setContinueDownloadBtn() {
        // This label sends a click to the resume path in onClick.
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(continueDownload);
        downloadTv.setTextColor(textColorWhite);
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_blue_bg);
        fileSizeTv.setVisibility(View.GONE);
    }

    // 升级按钮
    private void setUpdateBtn() {

        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(updateStr);
        // The orange color is looked up on each call instead of being cached like the blue and
        // white ones.
        downloadTv.setTextColor(context.getResources().getColor(R.color.orange_text_color));
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_orange_stroke);
        fileSizeTv.setText(FileUtils.transforSize(downloadInfo.getTotalBytes()));
        fileSizeTv.setVisibility(View.VISIBLE);
    }

    // 下载完成，安装按钮

    private void setInstallBtn() {
        // The install label makes a click send callback code 5.
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(appInstall);
        downloadTv.setTextColor(textColorWhite);
        btnDownloadLayout.setBackgroundResource(R.drawable.btn_green);
        fileSizeTv.setVisibility(View.GONE);

    }

    // 下载进度

    private void setProgressBtn() {
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.VISIBLE);
        // While progress is shown the label is the paused string, so a click here falls into the
        // pause branch of onClick.
        downloadTv.setText(pausedStr);
        downloadTv.setTextColor(textColorBlue);
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_white_with_blue_stroke_bg);
        fileSizeTv.setVisibility(View.GONE);

    }

    // 自动安装

    private void setAutoInstallBtn() {
        // The installing label matches no onClick branch, so the button does nothing while in this
        // state.
        btnDownloadLayout.setVisibility(View.VISIBLE);
        downloadPb.setVisibility(View.GONE);
        downloadTv.setText(installing);
        downloadTv.setTextColor(textColorWhite);
        btnDownloadLayout.setBackgroundResource(R.drawable.download_btn_gray_bg);
        fileSizeTv.setVisibility(View.GONE);
    }

    /**
     * Needs groupResourceInfo set first, since it dereferences it right away. updateView always
     * calls it before setting the button state.
     */
    public void initDownloadData() {

        groupName.setText(groupResourceInfo.getTitle());

        // A null description gets the fixed placeholder text. A non-null one is trimmed, so one of
        // only spaces shows as empty.
        if(groupResourceInfo.getAppDes() != null){
            publishDate.setText(groupResourceInfo.getAppDes().trim());
        }else {
            publishDate.setText("这家伙很懒，什么也没填~~");
        }

        // The stored logo path is turned into a full image URL before ImageUtils loads it into the
        // icon.
        String groupLogoFileName = groupResourceInfo.getGroupLogoFilePath();
        String groupLogoUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupLogoFileName, true);
        ImageUtils.displayImage(groupLogoUrl, groupIcon);
        
        // The count label appears only for a positive count, for example "(3)" after the
        // all-questions string.
        if(groupResourceInfo.getTopicCount() > 0){
        	topicCount.setVisibility(View.VISIBLE);
        	topicCount.setText(context.getString(R.string.all_question) + "(" + groupResourceInfo.getTopicCount() + ")");
        }else {
        	topicCount.setVisibility(View.GONE);
        }

    }

    // 处理按钮的点击
    @Override
    public void onClick(View v) {
        // The settings and network type are read on every click, whichever view was tapped.
        int id = v.getId();
        Map<String, Object> params = new HashMap<String, Object>();
        SettingPreferences settingPreferences = new SettingPreferences(context);
        // When this preference is set, a new download off wifi must be confirmed in the prompt
        // dialog first.
        boolean iswifiDownload = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
        // Only a result of 1 counts as wifi. Every other network type counts as not on wifi.
        int networkType = DownloadUtils.checkWifi(context);
        boolean wifiStatus;
        if (networkType == 1) {
            wifiStatus = true;
        } else {
            wifiStatus = false;
        }
        // The wifi state is published through DownloadUtils before any branch runs, so other code
        // reading it sees the state at this click.
        DownloadUtils.getWifiConnState().set(wifiStatus);

	switch (id) {
	case R.id.download_root: // 点击大背景
		if (callbackListener != null) {
			params.put(ConstantUtils.CALLITEMPARAMKEY_1, this.downloadInfo);
			params.put(ConstantUtils.CALLITEMPARAMKEY_2, 26);
			callbackListener.onCallBackItem(position, null, params);
		}
		break;
	// The external-link branch runs only when there is no download info but there is a ROM URL.
	// Every other case is routed by the button's label.
	case R.id.download_rlayout: // 点击下载按钮
		// 当版本没有的时候根据url来跳转
		if (downloadInfo == null && (groupResourceInfo != null)
				&& (StringUtils.isNotBlank(groupResourceInfo.getRomUrl()))) {
			// 跳转到其他网站下载
			Uri content_url = Uri.parse(groupResourceInfo.getRomUrl());
			// The new-task flag is set because the intent is started from the view's context
			// rather than an activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If nothing can handle the URL, a toast is shown instead of letting the exception
			// escape.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context,
						context.getString(R.string.not_iedownload),
						Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			// 根据当前按钮的文字进行判断
			String downloadTvText = downloadTv.getText().toString();
			// A new download and an update take the same path, since both start a fresh download
			// request.
			if (updateStr.equals(downloadTvText)
					|| downloadStr.equals(downloadTvText)) {
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context,
							R.string.network_not_connected);
					return;
				}
				// The prompt runs only when wifi-only is on and wifi is off. It is told this is a
				// new download, not a resume.
				if (iswifiDownload && !wifiStatus) {
					downloadNetWorkPrompt(true, settingPreferences);
				} else {
					// In this branch the value is 1 when wifi-only is on and wifi is connected,
					// and 0 otherwise. The resume check below reads it back.
					int netWorkStatus = iswifiDownload ? wifiStatus ? 1
							: 2
							: 0;
					downloadInfo.setNetWorkStatus(netWorkStatus);
					downloadRequest();
				}
			} else if (continueDownload.equals(downloadTvText)) { // 继续下载
				if (!NetWorkUtils.isNetworkConnected(context)) {
					UIHelper.toastMessage(context,
							R.string.network_not_connected);
					return;
				}
				// A paused download that was started with status 1 asks again when resumed off
				// wifi, and first saves the current network type.
				if (!wifiStatus
						&& downloadInfo.getNetWorkStatus() == 1) {
					DownloadUtils.saveNetWorkStatus(networkType);
					downloadNetWorkPrompt(false, settingPreferences);
				} else {
					continueDownloadRequest();
				}
			} else if (this.pausedStr.equals(downloadTvText)) { // 暂停下载
				// 将downloadInfo 放入参数之中，并通过callback进行处理
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, this.downloadInfo);
				// Pausing is left to the callback's owner; this holder does not change the button
				// itself, so the label changes only on a later repaint.
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
				callbackListener.onCallBackItem(position,
						this.versionPublishRoot, params);
			} else if (this.appInstall.equals(downloadTvText)) { // 安装

				params.put(ConstantUtils.CALLITEMPARAMKEY_1, this.downloadInfo);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 5);
				callbackListener.onCallBackItem(position,
						this.versionPublishRoot, params);
			} else if (this.openApp.equals(downloadTvText)) { // 打开
				// Launches the installed package by name; no callback is made.
				DownloadUtils.openApp(context, downloadInfo.getPackageName());
			}

		}
		break;
	case R.id.ranking_layout: // 点击列表按钮
		if (callbackListener != null) {
			params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
			params.put(ConstantUtils.CALLITEMPARAMKEY_2, 25);
			callbackListener.onCallBackItem(position, null, params);
		}
		break;
	// These ids get no listener in onCreate, so these branches run only if another view with the
	// same id is given this holder as its listener.
	case R.id.back_button: // 点击返回按钮
		if (callbackListener != null) {
			params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
			params.put(ConstantUtils.CALLITEMPARAMKEY_2, 28);
			callbackListener.onCallBackItem(position, null, params);
		}
		break;
	case R.id.share_button: // 点击分享按钮
		if (callbackListener != null) {
			params.put(ConstantUtils.CALLITEMPARAMKEY_1, downloadInfo);
			params.put(ConstantUtils.CALLITEMPARAMKEY_2, 27);
			callbackListener.onCallBackItem(position, null, params);
		}
		break;
		
	}
    }

    /**
     * Shows a dialog with the file size highlighted and, on confirm, continues as a new download
     * or a resume depending on isDownloadRequest.
     */
    private void downloadNetWorkPrompt(final boolean isDownloadRequest,
            final SettingPreferences settingPreferences) {
        String fileSize = FileUtils.transforSize(downloadInfo.getTotalBytes());
        final String content = context.getString(R.string.download_network_prompt, fileSize);
        // The colored span covers the first place the size text appears in the formatted message.
        int index = content.indexOf(fileSize);
        SpannableString sp = new SpannableString(content);
        int colorId = context.getResources().getColor(R.color.action_bar_bg);
        sp.setSpan(new ForegroundColorSpan(colorId), content.indexOf(fileSize),
                fileSize.length() + index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        final DownloadPromptDialog downloadPromptDialog = new DownloadPromptDialog(context,
                new DialogOnClickListener() {

                    @Override
                    public void onClickAlertDialog(View view, Object value) {
                        // The dialog hands its checkbox as the view. Checking it clears the
                        // wifi-only preference, so later downloads skip this prompt.
                        CheckBox checkBox = (CheckBox)view;
                        boolean ischeck = checkBox.isChecked();
                        if (ischeck) {
                            settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY, false);
                        }
                        // After the user accepts mobile data, the status is reset to 0, so a later
                        // resume will not prompt again.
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
     * Shows the progress look at once by setting status 4, then passes code 9 up so the callback's
     * owner starts the download.
     */
    private void downloadRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        downloadInfo.setInstallStatus(4);
        updateButtonStatus(downloadInfo);
        params.put(ConstantUtils.CALLITEMPARAMKEY_1, this.downloadInfo);
        params.put(ConstantUtils.CALLITEMPARAMKEY_2, 9);
        // Unlike the click branches, this callback call has no null check.
        callbackListener.onCallBackItem(position, this.versionPublishRoot, params);
    }

    /**
     * Works the same way as downloadRequest, but sends code 12 for a resume.
     */
    private void continueDownloadRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Switching to the progress look right away means the next click on this button goes to
        // the pause branch.
        downloadInfo.setInstallStatus(4);
        updateButtonStatus(downloadInfo);
        params.put(ConstantUtils.CALLITEMPARAMKEY_1, this.downloadInfo);
        params.put(ConstantUtils.CALLITEMPARAMKEY_2, 12);
        callbackListener.onCallBackItem(position, this.versionPublishRoot, params);
    }

}
