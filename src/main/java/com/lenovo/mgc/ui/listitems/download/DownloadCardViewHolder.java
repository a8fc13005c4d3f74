/*
 * Binds one download card in a list: onCreate looks up the child views and caches strings and
 * colors, updateView takes a DownloadCardRawData, and refresh draws it. A card with one resource
 * shows a download button whose label, color and progress follow the status the download helper
 * reports. refresh writes that status back into the data object, where the click listener reads
 * it. A card with several resources hides the button and shows the first resource with a
 * collapsible list of per-device entries, each opening its own detail page.
 */
package com.lenovo.mgc.ui.listitems.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.download.DownloadProgress;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DownloadStatus;
import com.lenovo.mgc.utils.DownloadStatusHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadCardViewHolder extends ViewHolder {

    private ImageView vLogo;
    private TextView vName;
    public View vBtnDownload;
    private ProgressBar vBtnDownloadProgress;
    private TextView vBtnDownloadText;
    private TextView vVersion;
    private TextView vDate;
    private TextView vSize;
    public View vRoot;
    private View vForAllDevice;
    private View vForDevice;
    private View vSplitLine;
    private ImageView vArrow;
    private LinearLayout vProductList;
    private ImageView vLevel;

    /**
     * Public: the card listener reads this reference when it is constructed, and refresh saves the
     * computed status into it.
     */
    public DownloadCardRawData rawData;

    /**
     * Button labels are looked up once in onCreate and reused by every refresh.
     */
    private String strDownload;
    private String strCancelDownload;
    private String strInstall;
    private String strStart;
    private String strUpdate;

    private String strOnGoing;

    private String strSize;
    private String strVersion;

    /**
     * White is the label color of the filled buttons; blue is used only for the Downloading
     * state's cancel label on a white, blue-outlined button.
     */
    private int textColorWhite;
    private int textColorBlue;

    @Override
    public void onCreate(View view) {
        vLogo = (ImageView) view.findViewById(R.id.logo);
        vName = (TextView) view.findViewById(R.id.name);
        vBtnDownload = view.findViewById(R.id.btn_download);
        vBtnDownloadProgress = (ProgressBar) view.findViewById(R.id.btn_download_progress);
        vBtnDownloadText = (TextView) view.findViewById(R.id.btn_download_text);
        vVersion = (TextView) view.findViewById(R.id.version);
        vDate = (TextView) view.findViewById(R.id.date);
        vSize = (TextView) view.findViewById(R.id.size);
        vRoot = view.findViewById(R.id.root);
        vForAllDevice = view.findViewById(R.id.for_all_device);
        vForDevice = view.findViewById(R.id.for_device);
        vSplitLine = view.findViewById(R.id.split_line);
        vArrow = (ImageView) view.findViewById(R.id.arrow);
        vProductList = (LinearLayout) view.findViewById(R.id.product_list);
        vLevel = (ImageView)view.findViewById(R.id.level);

        strDownload = getContext().getString(R.string.download);
        strCancelDownload = getContext().getString(R.string.canceldownload);
        strInstall = getContext().getString(R.string.install);
        strStart = getContext().getString(R.string.start);
        strUpdate = getContext().getString(R.string.update);

        strOnGoing = getContext().getString(R.string.ongoing);

        strSize = getContext().getString(R.string.size);
        strVersion = getContext().getString(R.string.version);

        textColorWhite = getContext().getResources().getColor(R.color.white);
        textColorBlue = getContext().getResources().getColor(R.color.nickname_male);
    }

    @Override
    public void updateView(RawData rawData) {
        // Data of any other type is ignored and leaves the previous data and views in place.
        if (rawData instanceof DownloadCardRawData) {
            this.rawData = (DownloadCardRawData) rawData;
            // refresh does the drawing on its own, so the listener can also call it directly after
            // flipping the show flag.
            refresh();
        }
    }

    @Override
    public void refresh() {
        // With a null data object nothing is drawn; an empty resource list also leaves every view
        // as it was.
        if (rawData != null) {
            List<PResource> resources = rawData.getResources();
            if (resources.size() == 1) {
                vBtnDownload.setVisibility(View.VISIBLE);

                PResource resource = resources.get(0);

                // The status depends on the resource id, package name and version code; it is
                // saved into the data so that a later button tap acts on the same status the label
                // shows.
                DownloadStatus downloadStatus = DownloadStatusHelper.getInstance(getContext()).getDownloadStatus(
                        resource.getId(), resource.getAppInfo().getPackageName(), resource.getAppInfo().getVersionCode());
                rawData.setDownloadStatus(downloadStatus);

                if (DownloadStatus.Canceled.equals(downloadStatus)) {
                    vBtnDownload.setVisibility(View.VISIBLE);
                    vBtnDownloadProgress.setVisibility(View.GONE);
                    vBtnDownloadText.setText(strDownload);
                    vBtnDownloadText.setTextColor(textColorWhite);
                    vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
                } else if (DownloadStatus.CanDownload.equals(downloadStatus)) {
                    vBtnDownload.setVisibility(View.VISIBLE);
                    vBtnDownloadProgress.setVisibility(View.GONE);
                    vBtnDownloadText.setText(strDownload);
                    vBtnDownloadText.setTextColor(textColorWhite);
                    vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
                } else if (DownloadStatus.CanOpen.equals(downloadStatus)) {
                    vBtnDownload.setVisibility(View.VISIBLE);
                    vBtnDownloadProgress.setVisibility(View.GONE);
                    vBtnDownloadText.setText(strStart);
                    vBtnDownloadText.setTextColor(textColorWhite);
                    vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
                } else if (DownloadStatus.CanUpdate.equals(downloadStatus)) {
                    vBtnDownload.setVisibility(View.VISIBLE);
                    vBtnDownloadProgress.setVisibility(View.GONE);
                    vBtnDownloadText.setText(strUpdate);
                    vBtnDownloadText.setTextColor(textColorWhite);
                    vBtnDownload.setBackgroundResource(R.drawable.btn_orange);
                } else if (DownloadStatus.Downloaded.equals(downloadStatus)) {
                    // Downloaded is trusted only while the APK file still exists; otherwise the
                    // card is drawn and stored as CanDownload, so a tap downloads again instead of
                    // trying to install.
                    if (isApkExists()) {
                        vBtnDownload.setVisibility(View.VISIBLE);
                        vBtnDownloadProgress.setVisibility(View.GONE);
                        vBtnDownloadText.setText(strInstall);
                        vBtnDownloadText.setTextColor(textColorWhite);
                        vBtnDownload.setBackgroundResource(R.drawable.btn_green);
                    } else {
                        rawData.setDownloadStatus(DownloadStatus.CanDownload);
                        vBtnDownload.setVisibility(View.VISIBLE);
                        vBtnDownloadProgress.setVisibility(View.GONE);
                        vBtnDownloadText.setText(strDownload);
                        vBtnDownloadText.setTextColor(textColorWhite);
                        vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
                    }
                } else if (DownloadStatus.Downloading.equals(downloadStatus)) {
                    vBtnDownload.setVisibility(View.VISIBLE);
                    vBtnDownloadProgress.setVisibility(View.VISIBLE);

                    // With no progress object the bar keeps whatever value it had.
                    DownloadProgress downloadProgress = rawData.getProgress();
                    if (downloadProgress != null) {
                        // A total of zero or less shows 0, which also avoids dividing by zero.
                        if (downloadProgress.getTotalBytes() <= 0) {
                            vBtnDownloadProgress.setProgress(0);
                        } else {
                            // Multiplies before dividing, in long arithmetic, so small fractions
                            // are not lost: 512 of 2048 bytes gives 51200 / 2048 = 25.
                            int progress = (int) (downloadProgress.getCurrentBytes() * 100 / downloadProgress
                                    .getTotalBytes());
                            vBtnDownloadProgress.setProgress(progress);
                        }
                    }
                    vBtnDownloadText.setText(strCancelDownload);
                    vBtnDownloadText.setTextColor(textColorBlue);
                    vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
                }

                // The icon URL is built from the icon file name and handed to ImageLoader, which
                // loads it into vLogo.
                String logoUr = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                        resource.getIcon().getFileName(), true);
                ImageLoader.getInstance().displayImage(logoUr, vLogo);
                vName.setText(resource.getAppInfo().getAppName());
                vLevel.setImageResource(UserLevel.getLevelResourceId(resource.getLevel()));

                vVersion.setText(strVersion + ":" + resource.getAppInfo().getVersionName());
                vDate.setText(DateUtil.getDateTimeString(resource.getCreateTime()));
                vSize.setText(strSize + ":" + DataSizeUtil.transforSize(resource.getSize()));
                // A single resource needs no device list, so the device row, list and split line
                // are hidden.
                vForDevice.setVisibility(View.GONE);
                vProductList.setVisibility(View.GONE);
                vSplitLine.setVisibility(View.GONE);

            } else if (resources.size() > 1) {
                // With several resources the button is hidden, and the header shows the first
                // resource's icon, name, level, version, date and size.
                vBtnDownload.setVisibility(View.GONE);
                
                PResource resource = resources.get(0);
                String logoUr = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                        resource.getIcon().getFileName(), true);
                ImageLoader.getInstance().displayImage(logoUr, vLogo);
                vName.setText(resource.getAppInfo().getAppName());
                vLevel.setImageResource(UserLevel.getLevelResourceId(resource.getLevel()));

                vVersion.setText(strVersion + ":" + resource.getAppInfo().getVersionName());
                vDate.setText(DateUtil.getDateTimeString(resource.getCreateTime()));
                vSize.setText(strSize + ":" + DataSizeUtil.transforSize(resource.getSize()));
                vForAllDevice.setVisibility(View.GONE);
                vForDevice.setVisibility(View.VISIBLE);

                // The show flag, flipped by the card listener on a tap, decides whether the list
                // is built.
                if (rawData.isShowRes()) {
                    vProductList.setVisibility(View.VISIBLE);
                    // The list is cleared before rebuilding because refresh runs again on each
                    // toggle; without this the entries would pile up.
                    vProductList.removeAllViews();
                    for (PResource res : resources) {
                        // Each entry shows the resource's device description and, through its own
                        // listener, opens the detail page for that resource's id.
                        View subItem = LayoutInflater.from(getContext()).inflate(R.layout.sub_card_download_info, null);
                        TextView vInfo = (TextView) subItem.findViewById(R.id.info);
                        vInfo.setText(res.getDeviceDescription());
                        vProductList.addView(subItem);
                        SubDownloadItemOnClickListener listener = new SubDownloadItemOnClickListener(res.getId());
                        subItem.setOnClickListener(listener);
                    }
                    vArrow.setImageResource(R.drawable.arrow_detail_up);
                    vSplitLine.setVisibility(View.VISIBLE);
                } else {
                    vProductList.setVisibility(View.GONE);
                    vArrow.setImageResource(R.drawable.arrow_detail_down);
                    vSplitLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Captures one resource id per sub-item, so taps on different device entries open different
     * detail pages.
     */
    private class SubDownloadItemOnClickListener implements View.OnClickListener {
        private long refId;

        public SubDownloadItemOnClickListener(long refId) {
            this.refId = refId;
        }

        @Override
        public void onClick(View v) {
            // Passes the id as the "refId" string parameter, the same form the card listener uses
            // when a single-resource card is tapped.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("refId", "" + refId);
            ActivityHelper.startDetailActivity(getContext(), "/legc3/notification/getResourceDetail", paramsMap);
        }

    }

    /**
     * Checks the first resource's downloaded APK: the helper gives the system download id,
     * DownloadManager gives its file URI, and the URI is turned into a File. Any exception,
     * including a URI that is not a file: URI, leaves the result false.
     */
    private boolean isApkExists() {
        boolean isExist = false;
        try {
            List<PResource> resources = rawData.getResources();
            if (resources != null && resources.size() > 0) {
                PResource resource = resources.get(0);
                long downloadId = DownloadStatusHelper.getInstance(getContext()).getDownloadIdByResourceId(
                        resource.getId());
                DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = dm.getUriForDownloadedFile(downloadId);
                File apkFile = new File(new URI(uri.toString()));
                isExist = apkFile.exists();
            }
        } catch (Exception e) {

        }
        return isExist;
    }

}
