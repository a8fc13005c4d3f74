/*
 * Binds one download-center row to an McDownloadInfo. refresh fills the name, version, date, size,
 * level badge and icon, then changeProgress picks the action button's look from the numeric
 * install status and sets the progress percentage. onCreate must run before updateView, because
 * refresh and both click handlers use the views, strings and colours it caches. A tap on the
 * button is turned back into an action by comparing the button's current label with those cached
 * strings, and that action is posted as a DownloadCenterEvent through the CurrEventManager. A long
 * press on the row can cancel an active download, and a row tap opens the resource detail page.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * onCreate registers this holder as the click listener of the row and the button and as the
 * long-click listener of the row. updateView may rebind it to another item, so refresh and the
 * button setters reset every state-dependent view property.
 */
public class DownloadHistoryViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public View vRoot;
    /**
     * Set only by updateView; refresh, changeProgress and both click handlers dereference it, so
     * none of them may run before a binding.
     */
    public DownloadContentRawData rawData;

    /**
     * Must be injected through setCurrEventManager before any button tap or cancel confirmation,
     * because those paths post to it without a null check.
     */
    private CurrEventManager currEventManager;

    private ImageView vLogo;
    private TextView vName;
    public View vBtnDownload;
    private ProgressBar vBtnDownloadProgress;
    /**
     * Its text doubles as the row's action state: onClick reads the label back and compares it
     * with the cached strings to decide what to post.
     */
    private TextView vBtnDownloadText;
    private TextView vDate;
    private TextView vSize;
    private ImageView vLevel;

    private TextView resourceId;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // string
    private String strDownload;
    /**
     * Each label is looked up once in onCreate; since onClick matches labels by equality, the
     * first matching branch there decides the action.
     */
    private String waitDownload;
    private String pausedDownload;
    private String strInstall;
    private String strinstalling;
    private String strStart;
    private String strUpdate;

    private String versionSize;
    /**
     * Prefix placed in front of the installed version, or in front of the offered version when the
     * app is not installed.
     */
    private String versionNum;

    /**
     * vVersion1 carries the installed version and vVersion3 the offered one; vVersion2 is only
     * shown or hidden together with vVersion1.
     */
    private TextView vVersion1;
    private TextView vVersion2;
    private TextView vVersion3;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // color

    private int textColorBlue;
    /**
     * White is used on every filled button; the blue colour is used only on the outlined button
     * shown while downloading.
     */
    private int textColorWhite;
    /**
     * Label for paused items; setContinueDownloadBtn shows it and onClick maps it to event status
     * 14.
     */
    private String continueDownload;

    @Override
    public void onCreate(View view) {

        resourceId = (TextView) view.findViewById(R.id.resource_id);
        vLogo = (ImageView) view.findViewById(R.id.logo);
        vName = (TextView) view.findViewById(R.id.name);
        vBtnDownload = view.findViewById(R.id.btn_download);
        vBtnDownloadProgress = (ProgressBar) view.findViewById(R.id.btn_download_progress);
        vBtnDownloadText = (TextView) view.findViewById(R.id.btn_download_text);

        vVersion1 = (TextView) view.findViewById(R.id.version1);
        vVersion2 = (TextView) view.findViewById(R.id.version2);
        vVersion3 = (TextView) view.findViewById(R.id.version3);

        vDate = (TextView) view.findViewById(R.id.date);
        vSize = (TextView) view.findViewById(R.id.size);
        vRoot = view.findViewById(R.id.root);
        vLevel = (ImageView) view.findViewById(R.id.level);

        strDownload = getContext().getString(R.string.download);
        waitDownload = getContext().getString(R.string.wait_download);
        pausedDownload = getContext().getString(R.string.pauseddownload);
        strInstall = getContext().getString(R.string.install);
        strinstalling = getContext().getString(R.string.installing);
        strStart = getContext().getString(R.string.start);
        strUpdate = getContext().getString(R.string.update);

        // version1 version2 version3 字符
        versionSize = getContext().getString(R.string.version_size);
        versionNum = getContext().getString(R.string.version_num);

        textColorWhite = getContext().getResources().getColor(R.color.white);

        continueDownload = getContext().getString(R.string.continue_download);
        textColorBlue = getContext().getResources().getColor(R.color.nickname_male);

        vRoot.setOnClickListener(this);
        vRoot.setOnLongClickListener(this);
        vBtnDownload.setOnClickListener(this);

    }

    // versions longer than DATA_WIDTH are cut to KEEP_SIZE chars plus "..."
    private static final int DATA_WIDTH = 8, KEEP_SIZE = 6;

    @Override
    public void refresh() {
        final McDownloadInfo item = rawData.getMcDownloadInfo();

        vName.setText(item.getAppName());
        // Both extra version views are hidden first, so a row rebound from an installed app to an
        // uninstalled one loses the two-version layout.
        vVersion1.setVisibility(View.GONE);
        vVersion2.setVisibility(View.GONE);

        String packageName = item.getPackageName();
        String localVersion = "";
        // When the package is not installed, the lookup throws NameNotFoundException, localVersion
        // stays empty and only the offered version is shown.
        try {
            PackageInfo packageInfo = SignatureUtil.getPackageInfo(getContext(), packageName);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (StringUtil.isNotEmpty(localVersion)) {
            if (localVersion.length() > DATA_WIDTH) {
                String temp = localVersion.substring(0, KEEP_SIZE);
                localVersion = temp + "...";
            }
            // The offered version is tinted green over its full length when an installed version
            // is shown beside it.
            int color = getContext().getResources().getColor(R.color.btn_green);
            String curVersion = item.getVersionName();
            if (curVersion.length() > DATA_WIDTH) {
                String temp = curVersion.substring(0, KEEP_SIZE);
                curVersion = temp + "...";
            }

            SpannableString sp = new SpannableString(curVersion);
            sp.setSpan(new ForegroundColorSpan(color), 0, curVersion.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            vVersion1.setVisibility(View.VISIBLE);
            vVersion2.setVisibility(View.VISIBLE);
            // The installed version goes in vVersion1 with the prefix, and the offered version
            // goes in vVersion3 without it.
            vVersion1.setText(versionNum + localVersion);
            vVersion3.setText(sp);
        } else {
            vVersion3.setText(versionNum + item.getVersionName());
        }

        vDate.setText(DateUtil.getDateTimeString(item.getCreateTime()));
        vSize.setText(DataSizeUtil.transforSize(item.getTotalBytes()));
        vLevel.setImageResource(UserLevel.getLevelResourceId(item.getDownloadLevel()));

        // Concatenating with an empty string turns the ID into a String, so setText shows the
        // number itself.
        resourceId.setText(item.getResourceId() + "");

        // ImageLoader fetches the icon from its URL and puts it into vLogo asynchronously.
        ImageLoader.getInstance().displayImage(item.getIconUrl(), vLogo);
        vRoot.setVisibility(View.VISIBLE);
        changeProgress();
    }

    /**
     * Re-reads the bound item, so callers can update just the button and the progress bar when
     * only the download state changed, without rebinding the text fields.
     */
    public void changeProgress() {
        McDownloadInfo item = rawData.getMcDownloadInfo();
        updateButtonStatus(item);
        updateProgress(item);
    }

    public void updateButtonStatus(McDownloadInfo item) {
        // Status 8 uses the same download button as status 1. Statuses not listed fall to default
        // and leave the button as the previous binding set it.
        switch (item.getInstallStatus()) {
        case 4: // downloading
            setProgressBtn();
            break;
        case 1: // not downloaded
            setDownloadBtn();
            break;
        case 7: // paused
            setContinueDownloadBtn();
            break;
        case 2: // installed
            setOpenBtn();
            break;
        case 3: // update available
            setUpdateBtn();
            break;
        case 5: // ready to install
            setInstallBtn();
            break;
        case 6: // pending
            setWaitBtn();
            break;

        case 8:
            setDownloadBtn();
            break;
        case 12: // auto installing
            setAutoInstallBtn();
            break;
        default:
            break;
        }

    }

    /**
     * Shows the downloaded share of the total as a whole percentage from 0 to 100.
     */
    public void updateProgress(McDownloadInfo item) {
        long currBytes = item.getCurrentBytes();
        long totalBytes = item.getTotalBytes();
        // An unknown or zero total gives 0% instead of dividing by zero.
        if (totalBytes <= 0) {
            vBtnDownloadProgress.setProgress(0);
        } else {
            // The multiply happens in long before the divide, so 1023 of 2048 bytes gives 102300 /
            // 2048 = 49, where dividing first would give 0.
            int progress = (int) (currBytes * 100 / totalBytes);
            vBtnDownloadProgress.setProgress(progress);
        }
    }

    /**
     * Each button setter sets the button visibility, the progress-bar visibility, the label, the
     * label colour and the background, so switching states never leaves a property over from the
     * previous state.
     */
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
     * While downloading, the button shows the pause label over a visible progress bar, so onClick
     * reads a tap on it as a pause request.
     */
    private void setProgressBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.VISIBLE);
        vBtnDownloadText.setText(pausedDownload);
        vBtnDownloadText.setTextColor(textColorBlue);
        vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
    }

    private void setOpenBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strStart);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_green);
    }

    @Override
    public void updateView(RawData rawData) {
        if (rawData instanceof DownloadContentRawData) {
            this.rawData = (DownloadContentRawData) rawData;
            refresh();
        }

    }

    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        McDownloadInfo mc = rawData.getMcDownloadInfo();
        DownloadCenterEvent centerEvent = new DownloadCenterEvent(mc);
        switch (vId) {

        case R.id.btn_download:
            // The displayed label decides the action, so it must have been set by
            // updateButtonStatus for this same item.
            String btnText = vBtnDownloadText.getText().toString();
            if (strUpdate.equals(btnText) || strDownload.equals(btnText)) { // start download
                // Download and update share event status 9. The item's own status is set to 4
                // here, so the button switches to the pause-with-progress look at once.
                centerEvent.setInstallStatus(9);
                mc.setInstallStatus(4);
                updateButtonStatus(mc);
                currEventManager.post(centerEvent);
            } else if (continueDownload.equals(btnText)) { // continue download
                // Continue posts status 14 and switches the item to 4 in the same way as a fresh
                // download.
                centerEvent.setInstallStatus(14);
                mc.setInstallStatus(4);
                updateButtonStatus(mc);
                currEventManager.post(centerEvent);
            } else if (pausedDownload.equals(btnText)) { // pause download
                // Pause posts status 7 without changing the item's status, so the button keeps the
                // downloading look until changeProgress runs on an updated item.
                centerEvent.setInstallStatus(7);
                currEventManager.post(centerEvent);
            } else if (strInstall.equals(btnText)) { // install
                // Install posts status 5 and start posts status 10; neither changes the item or
                // the button here.
                centerEvent.setInstallStatus(5);
                currEventManager.post(centerEvent);
            } else if (strStart.equals(btnText)) { // start
                centerEvent.setInstallStatus(10);
                currEventManager.post(centerEvent);
            } else if (waitDownload.equals(btnText)) { // wait download
            }
            break;
        case R.id.root:

            // The detail page receives the resource ID as a String under the key refId.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("refId", rawData.getMcDownloadInfo().getResourceId() + "");
            ActivityHelper.startDetailActivity(getContext(),
                    "/legc3/notification/getResourceDetail", paramsMap);
            break;

        default:
            break;

        }

    }

    @Override
    public boolean onLongClick(View view) {
        int vId = view.getId();
        final McDownloadInfo mc = rawData.getMcDownloadInfo();
        switch (vId) {
        case R.id.root:
            int status = mc.getInstallStatus();
            switch (status) {
            // downloading, pending or paused items can be cancelled
            case 4:
            case 6:
            case 7:
                // Only items with status 4, 6 or 7 get the popup, and its callback posts status 11
                // for the long-pressed item.
                CancelDownloadPopWindow cancelDownloadPopWindow = new CancelDownloadPopWindow(
                        getContext(), new CancelDownloadPopWindow.OnClickListener() {

                            @Override
                            public void onClick(long resouceId, String url) {
                                // Uses the item captured when the popup opened, so a holder
                                // rebound in between still posts for the long-pressed item.
                                DownloadCenterEvent centerEvent = new DownloadCenterEvent(mc);
                                centerEvent.setInstallStatus(11);
                                currEventManager.post(centerEvent);
                            }
                        });
                // The popup drops down below vVersion3 and receives the resource ID both as a
                // number and as text.
                cancelDownloadPopWindow.showAsDropDown(mc.getResourceId(), mc.getResourceId() + "",
                        vVersion3);
                return true;
            default:
                return false;
            }
        }
        // Reached only for view IDs other than the root, which this holder does not register for
        // long clicks.
        return true;
    }
}
