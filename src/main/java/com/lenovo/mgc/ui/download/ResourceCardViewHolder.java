/*
 * Binds one row of the download list to a ResourceListItem. init finds the row's child views,
 * caches the button labels and two text colours, and sends clicks on the row root and on the
 * download button through one inner listener that reports the bound position and the clicked
 * view's id. update then fills the texts, the level icon and the logo, picks one of five button
 * looks from the item's install and download status codes, and sets the progress bar percentage.
 * init must run before update, because update uses the views and strings that init stores.
 */
package com.lenovo.mgc.ui.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ResourceCardViewHolder {
    private Context context;
    public View vRoot;
    private View vForAllDevice;
    private View vForDevice;
    private View vSplitLine;
    private ImageView vArrow;
    private LinearLayout vProductList;
    private ImageView vLevel;
    private ImageView vLogo;
    private TextView vName;
    private TextView vVersion;
    private TextView vDate;
    private TextView vSize;
    public View vBtnDownload;
    private ProgressBar vBtnDownloadProgress;
    private TextView vBtnDownloadText;

    private String strDownload;
    private String strCancelDownload;
    private String strInstall;
    private String strStart;
    private String strUpdate;
    private String strOnGoing;
    private String strSize;
    private String strVersion;

    private ListItemOnClickListener listItemOnClickListener;
    private SubItemOnClickListener subItemOnClickListener;

    private int textColorWhite;
    private int textColorBlue;

    /**
     * Last viewPosition given to update, read by the click listener when a click happens; it is
     * stored even when update gets a null item.
     */
    private int position;
    private ResourceListItem item;
    /**
     * Hash of the item bound last; update compares it with the new item's hash to tell whether the
     * row now shows a different item. It is 0 before the first bind.
     */
    private int itemHash;
    /**
     * True while the logo still has to be requested for the current item; it starts true so the
     * first bind with loadBigResource loads the icon.
     */
    private boolean setImage = true;
    /**
     * The given view must contain every id looked up below, because the bind and button methods
     * use these fields without null checks.
     */
    public void init(Context ctx,  View view,
            ListItemOnClickListener listener) {
        context = ctx;
        listItemOnClickListener = listener;

        vLogo = (ImageView) view.findViewById(R.id.logo);
        vName = (TextView) view.findViewById(R.id.name);
        vBtnDownload = view.findViewById(R.id.btn_download);
        vBtnDownloadProgress = (ProgressBar) view
                .findViewById(R.id.btn_download_progress);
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
        vLevel = (ImageView) view.findViewById(R.id.level);

        strDownload = context.getString(R.string.download);
        strCancelDownload = context.getString(R.string.canceldownload);
        strInstall = context.getString(R.string.install);
        strStart = context.getString(R.string.start);
        strUpdate = context.getString(R.string.update);
        strOnGoing = context.getString(R.string.ongoing);
        strSize = context.getString(R.string.size);
        strVersion = context.getString(R.string.version);

        textColorWhite = context.getResources().getColor(R.color.white);
        textColorBlue = context.getResources().getColor(R.color.nickname_male);

        // One listener serves both the row and the button, so the caller tells them apart by the
        // view id passed with the position.
        subItemOnClickListener = new SubItemOnClickListener();

        vBtnDownload.setOnClickListener(subItemOnClickListener);
        vRoot.setOnClickListener(subItemOnClickListener);
    }

    public void update(int viewPosition, ResourceListItem item, boolean loadBigResource) {
        position = viewPosition;
        // A null item leaves the previous content on screen, but position has already been
        // updated.
        if (item == null) {
            return;
        }
        this.item = item;
        // A different item resets the logo to the placeholder and re-arms loading, so a reused row
        // does not keep the old icon. Example: a row shows A, then gets B with loadBigResource
        // false; it shows the placeholder until a later update for B passes true.
        if (itemHash != item.hashCode()) {//不同的item
            vLogo.setImageResource(R.drawable.icon_default_logo);
            setImage=true;
        }
        vName.setText(item.getAppName());
        vVersion.setText(item.getVersionName());
        vDate.setText(DateUtil.getDateTimeString(item.getCreateTime()));
        vSize.setText(DataSizeUtil.transforSize(item.getTotalBytes()));
        vLevel.setImageResource(UserLevel.getLevelResourceId(item.getDownloadLevel()));
        if(loadBigResource){
            // Once requested, setImage is cleared so repeated updates of the same item, such as
            // progress refreshes, do not request the icon again.
            if(setImage){
                ImageLoader.getInstance().displayImage(item.getIconUrl(), vLogo);
                setImage=false;
            }
        }
        updateButtonStatus(item);
        updateProgress(item);
        // Recorded only after binding, so the next update compares against this item.
        itemHash = item.hashCode();
    }

    /**
     * Install status 1, 2 and 3 follow ResourceFilter.installStatus (not installed, installed and
     * current, newer version on server); 4 defers to the download status.
     */
    private void updateButtonStatus(ResourceListItem item) {
        switch (item.getInstallStatus()) {
            case 1:
                setDownloadBtn();
                return;
            case 2:
                setInstalledBtn();
                return;
            case 3:
                setUpdateBtn();
                return;
            case 4:
                // 按下载状态显示按钮
                switch (item.getDownloadStatus()) {
                    case 1:
                    case 2:
                    case 4:
                        setProgressBtn();
                        return;
                    case 8:
                        setInstallBtn();
                        return;
                    case 16:
                        // The result of the local version check decides the button: 2 shows
                        // Update, 1 shows Download, and any other value leaves the button as the
                        // earlier binding set it.
                        int updateRst = PackageInfoUtils.checkPackageVersion(
                                context, item.getPackageName(),item.getVersionCode());
                        if (updateRst == 2) {
                            setUpdateBtn();
                        } else if (updateRst == 1) {
                            setDownloadBtn();
                        }
                        return;
                    // Any unlisted download status shows the progress button, including 0, which
                    // ResourceFilter sets on every new item.
                    default:
                        setProgressBtn();
                        return;
                }
            case 5:
                setInstallBtn();
                return;
            // An install status outside 1 to 5 changes nothing, so the button keeps the look set
            // for the row's earlier item.
            default:
                break;

        }

    }

    /**
     * Percentage of bytes downloaded. Multiplying by 100 before dividing keeps small fractions
     * from rounding to 0: 2,500,000 of 10,000,000 gives 250,000,000 / 10,000,000 = 25.
     */
    private void updateProgress(ResourceListItem item) {
        long currentBytes = item.getCurrentBytes();
        long totalBytes = item.getTotalBytes();
        // A total of zero or below would divide by zero, so the bar is reset to 0 instead.
        if (totalBytes <= 0) {
            vBtnDownloadProgress.setProgress(0);
        } else {
            int progress = (int) (100 * currentBytes / totalBytes);
            vBtnDownloadProgress.setProgress(progress);
        }

    }

    private void setDownloadBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strDownload);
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

    private void setProgressBtn() {
        vBtnDownload.setVisibility(View.VISIBLE);
        vBtnDownloadProgress.setVisibility(View.VISIBLE);
        vBtnDownloadText.setText(strCancelDownload);
        vBtnDownloadText.setTextColor(textColorBlue);
        vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
    }

    /**
     * Hides the button entirely; the other four button methods make it visible again, so a reused
     * row recovers when its status changes.
     */
    private void setInstalledBtn() {
        vBtnDownload.setVisibility(View.GONE);
        vBtnDownloadProgress.setVisibility(View.GONE);
        vBtnDownloadText.setText(strStart);
        vBtnDownloadText.setTextColor(textColorWhite);
        vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
    }

    /**
     * Reads position at click time, so it reports the position from the most recent update rather
     * than from init.
     */
    private class SubItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (listItemOnClickListener != null) {
                listItemOnClickListener.onClick(position, v.getId());
            }

        }

    }

}
