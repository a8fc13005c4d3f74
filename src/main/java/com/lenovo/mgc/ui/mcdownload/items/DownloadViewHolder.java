/*
 * Binds one download-list row to a DownloadContentRawData and turns taps on it into
 * DownloadCenterEvents. updateView stores the data and calls refresh, which fills in the name,
 * versions, date, size, level, id and icon. refresh then calls changeProgress to draw the
 * status-dependent parts: the ignore-version row, the action button and the progress bar.
 * updateButtonStatus picks the button style from the item's install status, and onClick later
 * reads the button's displayed text back to decide which status to post. onCreate must run before
 * any binding, and setCurrEventManager before any tap or long press, because both click handlers
 * post through that manager without a null check.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.mcdownload.CancelDownloadPopWindow;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class DownloadViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private TextView resourceId, vName, vVersion1, vVersion2, vVersion3, vDate, vSize;
    public View vRoot;
    private ImageView vArrow, vLevel;
    private ImageView vLogo;
    public View vBtnDownload;
    private ProgressBar vBtnDownloadProgress;
    private TextView vBtnDownloadText;
    private View vForDevice, vForAllDevice, vSplitLine;
    /**
     * Current binding; refresh, changeProgress, onClick and onLongClick all read it, so none of
     * them may run before updateView has stored a DownloadContentRawData.
     */
    public DownloadContentRawData rawData;
    private LinearLayout productDetailButton;
    private LinearLayout productVersionIgnoreButton;
    private LinearLayout productHistoryVersion;
    private LinearLayout producteVersionIgnor;
    private LinearLayout functionList;
    /**
     * Button labels loaded once in onCreate; onClick compares the displayed text against these,
     * and if two of them resolved to the same text the first matching branch in onClick would win.
     */
    private String strDownload, pausedDownload, continueDownload, waitDownload, strUpdate,
            strInstall, strinstalling, strStart, versionSize, versionNum;

    private int textColorWhite, textColorBlue;
    /**
     * event
     */
    private CurrEventManager currEventManager;

    @Override
    public void onCreate(View v) {
        resourceId = (TextView) v.findViewById(R.id.resource_id);
        vLogo = (ImageView) v.findViewById(R.id.logo);
        vName = (TextView) v.findViewById(R.id.name);
        vBtnDownload = v.findViewById(R.id.btn_download);
        vBtnDownloadProgress = (ProgressBar) v.findViewById(R.id.btn_download_progress);
        vBtnDownloadText = (TextView) v.findViewById(R.id.btn_download_text);
        vVersion1 = (TextView) v.findViewById(R.id.version1);
        vVersion2 = (TextView) v.findViewById(R.id.version2);
        vVersion3 = (TextView) v.findViewById(R.id.version3);
        vDate = (TextView) v.findViewById(R.id.date);
        vSize = (TextView) v.findViewById(R.id.size);
        vRoot = v.findViewById(R.id.root);
        vForAllDevice = v.findViewById(R.id.for_all_device);
        vForDevice = v.findViewById(R.id.for_device);
        vSplitLine = v.findViewById(R.id.split_line);
        vArrow = (ImageView) v.findViewById(R.id.arrow);
        functionList = (LinearLayout) v.findViewById(R.id.function_list);
        productDetailButton = (LinearLayout) v.findViewById(R.id.product_detail_button);
        productHistoryVersion = (LinearLayout) v.findViewById(R.id.product_history_version);
        producteVersionIgnor = (LinearLayout) v.findViewById(R.id.producte_version_ignor);
        productVersionIgnoreButton = (LinearLayout) v
                .findViewById(R.id.product_version_ignore_button);
        vLevel = (ImageView) v.findViewById(R.id.level);

        strDownload = getContext().getString(R.string.download);
        waitDownload = getContext().getString(R.string.wait_download);
        pausedDownload = getContext().getString(R.string.pauseddownload);
        strInstall = getContext().getString(R.string.install);
        strinstalling = getContext().getString(R.string.installing);
        strStart = getContext().getString(R.string.start);
        strUpdate = getContext().getString(R.string.update);
        versionSize = getContext().getString(R.string.version_size);
        versionNum = getContext().getString(R.string.version_num);
        textColorWhite = getContext().getResources().getColor(R.color.white);
        continueDownload = getContext().getString(R.string.continue_download);
        textColorBlue = getContext().getResources().getColor(R.color.nickname_male);

        // The root handles both taps and long presses; the button and the three function rows
        // share the same onClick, which switches on the view id.
        vRoot.setOnClickListener(this);
        vRoot.setOnLongClickListener(this);
        vBtnDownload.setOnClickListener(this);
        productDetailButton.setOnClickListener(this);
        productHistoryVersion.setOnClickListener(this);
        productVersionIgnoreButton.setOnClickListener(this);

    }

    @Override
    public void refresh() {

        McDownloadInfo item = rawData.getMcDownloadInfo();
        vName.setText(item.getAppName());

        String packageName = item.getPackageName();
        String versionName = "";
        // versionName stays empty when the lookup throws, which routes to the else branch so only
        // the remote version is shown.
        try {
            PackageInfo packageInfo = SignatureUtil.getPackageInfo(getContext(),
                    packageName);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no local version to compare
        }
        // The local-version views start hidden and are shown only when the installed version
        // differs from the remote one.
        vVersion1.setVisibility(View.GONE);
        vVersion2.setVisibility(View.GONE);
        if (StringUtil.isNotEmpty(versionName)) {
            // Same version installed: vVersion3 shows the prefixed remote version and nothing
            // else.
            if (versionName.equals(item.getVersionName())) {
                vVersion3.setText(new StringBuilder(versionNum).append(item.getVersionName())
                        .toString());
            } else {
                // Versions longer than 8 characters are cut to 6 plus "..."; e.g. "1.2.3.4567" (10
                // characters) becomes "1.2.3....", while an 8-character name is kept whole.
                if (versionName.length() > 8) {
                    versionName = new StringBuilder(versionName.substring(0, 6)).append("...")
                            .toString();
                }

                int color = getContext().getResources().getColor(R.color.btn_green);
                String currVersionName = item.getVersionName();
                if (currVersionName.length() > 8) {
                    currVersionName = new StringBuilder(currVersionName.substring(0, 6)).append(
                            "...").toString();
                }
                // The remote version is shown in green and without the versionNum prefix, while
                // vVersion1 shows the prefixed installed version.
                SpannableString sp = new SpannableString(currVersionName);
                ForegroundColorSpan ss = new ForegroundColorSpan(color);
                sp.setSpan(ss, 0, currVersionName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                vVersion1.setVisibility(View.VISIBLE);
                vVersion2.setVisibility(View.VISIBLE);
                vVersion1.setText(new StringBuilder(versionNum).append(versionName).toString());
                vVersion3.setText(sp);
            }

        } else {
            vVersion3.setText(new StringBuilder(versionNum).append(item.getVersionName()).toString());
        }

        vDate.setText(DateUtil.getDateTimeString(item.getCreateTime()));
        vSize.setText(new StringBuilder(versionSize).append(
                DataSizeUtil.transforSize(item.getTotalBytes())).toString());
        vLevel.setImageResource(UserLevel.getLevelResourceId(item.getDownloadLevel()));
        resourceId.setText(new StringBuilder(item.getResourceId() + "").toString());
        // The shared Universal Image Loader instance loads the icon URL into vLogo.
        ImageLoader.getInstance().displayImage(item.getIconUrl(), vLogo);

        // The row is made visible and the function list collapsed on every bind, because a
        // recycled holder may have been hidden by setInstalledBtn(false) or expanded by a tap.
        // This reset must come before changeProgress, which can hide the row again.
        vRoot.setVisibility(View.VISIBLE);
        functionList.setVisibility(View.GONE);
        changeProgress();
    }

    /**
     * Redraws only the status-dependent parts, without rebinding the name, icon or versions; the
     * ignore-version row appears only while the status still equals the item's initial status.
     */
    public void changeProgress() {
        McDownloadInfo item = rawData.getMcDownloadInfo();
        if (item.getInstallStatus() == item.getInitInstallStatus()) {
            producteVersionIgnor.setVisibility(View.VISIBLE);
        } else {
            producteVersionIgnor.setVisibility(View.GONE);
        }

        updateButtonStatus(item);
        updateProgress(item);

    }

    public void updateButtonStatus(McDownloadInfo item) {

        // Statuses 1 and 8 both give the download button and 2 hides the whole row; a status not
        // listed leaves the button as last drawn, which on a recycled row may reflect another
        // item.
        int installStatus = item.getInstallStatus();
        switch (installStatus) {
            case 2:
                setInstalledBtn(false);
                break;
            case 3:
                setUpdateBtn();
                break;
            case 1:
                setDownloadBtn();
                break;
            case 5:
                setInstallBtn();
                break;
            case 4:
                setProgressBtn();
                break;
            case 6:
                setWaitBtn();
                break;
            case 7:
                setContinueDownloadBtn();
                break;
            case 8:
                setDownloadBtn();
                break;
            case 12:
                setAutoInstallBtn();
            default:
                break;
        }

    }

    public void updateProgress(McDownloadInfo item) {
        long currentBytes = item.getCurrentBytes();
        long totalBytes = item.getTotalBytes();

        // A total of zero or less would divide by zero, so the bar is reset to 0 instead.
        if (totalBytes <= 0) {
            vBtnDownloadProgress.setProgress(0);
        } else {
            // Multiplying before dividing keeps integer precision; e.g. 512 of 2048 bytes gives
            // 51200 / 2048 = 25.
            int progress = (int) ((currentBytes * 100) / totalBytes);
            vBtnDownloadProgress.setProgress(progress);
        }

    }

    private void setWaitBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(waitDownload);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
    }

    private void setDownloadBtn() {

        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strDownload);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
    }

    private void setContinueDownloadBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(continueDownload);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
    }

    private void setUpdateBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strUpdate);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_orange);

    }

    private void setInstallBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strInstall);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_green);

    }

    private void setAutoInstallBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strinstalling);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.download_btn_gray);
    }

    /**
     * This style alone shows the progress bar. Its label is the pause string, which onClick maps
     * to event status 7, and status 7 draws the continue button.
     */
    private void setProgressBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.VISIBLE);
        vBtnDownloadText.setText(pausedDownload);
        vBtnDownloadText.setTextColor(textColorBlue);
        vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
    }

    /**
     * With local false the whole row is hidden instead of a button being drawn; refresh makes it
     * visible again on the next bind.
     */
    private void setInstalledBtn(boolean local) {
        if (local) {
            vBtnDownload.setVisibility(View.VISIBLE);
            vBtnDownloadProgress.setVisibility(View.VISIBLE);
            vBtnDownloadText.setText(strStart);
            vBtnDownloadText.setTextColor(textColorWhite);
            vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
        } else {
            vRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateView(RawData rawData) {
        // Other RawData types are ignored, leaving the previous binding in place.
        if (rawData instanceof DownloadContentRawData) {
            this.rawData = (DownloadContentRawData) rawData;
            refresh();
        }
    }

    /**
     * EventManager
     * 
     * @param currEventManager
     */
    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;
    }

    @Override
   
    public void onClick(View v) {
        int id = v.getId();
        // The info and an event wrapping it are built before the switch, so each branch only sets
        // the event's status and posts it.
        McDownloadInfo mc = rawData.getMcDownloadInfo();
        long resourceId = rawData.getMcDownloadInfo().getResourceId();
        DownloadCenterEvent centerEvent = new DownloadCenterEvent(mc);
        switch (id) {
            case R.id.btn_download:
                // The action is chosen from the button's current label, not from the item's
                // status, so it follows whatever updateButtonStatus last drew.
                String text = vBtnDownloadText.getText().toString();
                if (strUpdate.equals(text) || strDownload.equals(text)) {
                    // For a download or update, the local status is set to 4 and the button is
                    // redrawn in progress style before the event is posted, so the row changes
                    // without waiting for a later refresh.
                    centerEvent.setInstallStatus(9);
                    mc.setInstallStatus(4);
                    updateButtonStatus(mc);
                    currEventManager.post(centerEvent);
                } else if (continueDownload.equals(text)) {
                    centerEvent.setInstallStatus(14);
                    mc.setInstallStatus(4);
                    updateButtonStatus(mc);
                    currEventManager.post(centerEvent);
                } else if (pausedDownload.equals(text)) {
                    centerEvent.setInstallStatus(7);
                    currEventManager.post(centerEvent);
                } else if (strInstall.equals(text)) {
                    centerEvent.setInstallStatus(5);
                    currEventManager.post(centerEvent);
                } else if (strStart.equals(text)) {
                    centerEvent.setInstallStatus(10);
                    currEventManager.post(centerEvent);
                } else if (waitDownload.equals(text)) {
                    // waiting: nothing to do
                }
                break;
            case R.id.root:
                // Each tap on the row toggles the function list between shown and hidden and also
                // posts status 17.
                functionList.setVisibility(functionList.getVisibility() == View.GONE ? View.VISIBLE
                        : View.GONE);
                centerEvent.setInstallStatus(17);
                currEventManager.post(centerEvent);
                break;
            case R.id.product_version_ignore_button:
                centerEvent.setInstallStatus(15);
                currEventManager.post(centerEvent);
                break;
            case R.id.product_history_version:
                // The history screen receives the version code as a string, together with the
                // package name.
                ActivityHelper.startDownloadHistoryActivity(getContext(),
                        mc.getVersionCode() + "", mc.getPackageName());
                break;
            case R.id.product_detail_button:
                // Before the detail screen opens, the resource id, name, version and several flags
                // are saved through GuideFlagUtils under fixed keys.
                GuideFlagUtils.SaveData(v.getContext(),
                        "RESOURCE_ID", resourceId);
                GuideFlagUtils.SaveData(v.getContext(),
                        "IS_PUBLISHED", true);
        		GuideFlagUtils.SaveData(v.getContext(),
        				"FIRST_SHARE_TAG_FINISH",
        				true);
                GuideFlagUtils.SaveData(v.getContext(),
                        "RESOURCE_NAME", rawData
                                .getMcDownloadInfo().getAppName());
                GuideFlagUtils.SaveData(v.getContext(),
                        "VERSION_NAME", rawData
                                .getMcDownloadInfo().getVersionName());
                GuideFlagUtils.SaveData(v.getContext(),
                        "SHARE_CONTENT_CATEGORY",
                        3);
                Map<String, String> paramsMap = new HashMap<String, String>();
                // The detail request carries the resource id as its refId parameter.
                paramsMap.put("refId", new StringBuilder(rawData.getMcDownloadInfo().getResourceId() + "").toString());
                ActivityHelper.startDetailActivity(getContext(), "/legc3/notification/getResourceDetail", paramsMap);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = true;
        final int id = v.getId();
        McDownloadInfo downloadInfo = rawData.getMcDownloadInfo();

        switch (id) {
            case R.id.root:
                int installStatus = downloadInfo.getInstallStatus();
                // only downloading, waiting or paused items can be cancelled
                if (installStatus == 4
                        || installStatus == 6
                        || installStatus == 7) {
                    CancelDownloadPopWindow cancelDownloadPopWindow = new CancelDownloadPopWindow(
                            getContext(), new CancelDownloadPopWindow.OnClickListener() {

                                @Override
                                public void onClick(long id, String data) {
                                    // rawData is read when the user confirms, not when the popup
                                    // opens, so the event wraps whatever item the holder is bound
                                    // to at that moment.
                                    DownloadCenterEvent centerEvent = new DownloadCenterEvent(
                                            rawData.getMcDownloadInfo());
                                    centerEvent.setInstallStatus(11);
                                    currEventManager.post(centerEvent);

                                }

                            });
                    // The popup is anchored to vVersion3 and receives the resource id both as a
                    // number and as text.
                    cancelDownloadPopWindow.showAsDropDown(downloadInfo.getResourceId(),
                            new StringBuilder(downloadInfo.getResourceId() + "").toString(),
                            vVersion3);
                    result = true;
                } else {
                    // For any other status the long press is reported as unhandled by returning
                    // false.
                    result = false;
                }

                break;
            default:
                break;
        }
        return result;
    }
}
