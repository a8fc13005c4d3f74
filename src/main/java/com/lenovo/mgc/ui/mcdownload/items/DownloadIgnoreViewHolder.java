/*
 * Binds one row of the ignored-items list to an McDownloadInfo. The row shows the same name,
 * version comparison, date, size, level and icon as the download rows, but has no action button.
 * onCreate caches the views and strings and must run before updateView, which stores the item and
 * calls refresh. Tapping the cancel-ignore area posts a DownloadCenterEvent with status 16 through
 * the CurrEventManager. When refresh later sees status 16 on the bound item, it hides the whole
 * row.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadIgnoreViewHolder extends ViewHolder implements View.OnClickListener {

    public View vRoot;
    /**
     * Set only by updateView; refresh and onClick dereference it, so they need a prior binding.
     */
    public DownloadContentRawData rawData;

    /**
     * Must be set through setCurrEventManager before a cancel-ignore tap, because onClick posts to
     * it directly.
     */
    private CurrEventManager currEventManager;

    private View cancelIgnoreLayout;
    private ImageView vLogo;
    private TextView vName;
    private TextView vVersion1;
    private TextView vVersion2;
    private TextView vVersion3;
    private TextView vDate;
    private TextView vSize;
    private ImageView vLevel;

    private TextView resourceId;

    private String versionSize;
    private String versionNum;

    @Override
    public void onCreate(View rawView) {

        resourceId = (TextView) rawView.findViewById(R.id.resource_id);
        vLogo = (ImageView) rawView.findViewById(R.id.logo);
        vName = (TextView) rawView.findViewById(R.id.name);
        vVersion1 = (TextView) rawView.findViewById(R.id.version1);
        vVersion2 = (TextView) rawView.findViewById(R.id.version2);
        vVersion3 = (TextView) rawView.findViewById(R.id.version3);
        vDate = (TextView) rawView.findViewById(R.id.date);
        vSize = (TextView) rawView.findViewById(R.id.size);
        vRoot = rawView.findViewById(R.id.root);

        vLevel = (ImageView) rawView.findViewById(R.id.level);
        // The only view whose ID onClick acts on; taps on the root reach onClick but fall to its
        // default case.
        cancelIgnoreLayout = rawView.findViewById(R.id.cancel_ignore_layout);

        vRoot.setOnClickListener(this);
        cancelIgnoreLayout.setOnClickListener(this);

        // version1 version2 version3 字符
        versionSize = getContext().getString(R.string.version_size);
        // Prefix placed in front of the installed version, or in front of the offered version when
        // the app is not installed.
        versionNum = getContext().getString(R.string.version_num);
    }

    // versions longer than DATA_WIDTH are cut to KEEP_SIZE chars plus "..."
    private static final int DATA_WIDTH = 8, KEEP_SIZE = 6;

    @Override
    public void refresh() {
        final McDownloadInfo item = rawData.getMcDownloadInfo();

        vName.setText(item.getAppName());
        String packageName = item.getPackageName();
        String localVersion = "";
        try {
            // A package that is not installed throws NameNotFoundException, which leaves
            // localVersion empty, so only the offered version is shown.
            PackageInfo packageInfo = SignatureUtil.getPackageInfo(getContext(), packageName);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reset on every refresh, so a rebound row does not keep the two-version layout from an
        // earlier item.
        vVersion1.setVisibility(View.GONE);
        vVersion2.setVisibility(View.GONE);
        if (StringUtil.isNotEmpty(localVersion)) {
            // Example: "2.0.1-beta" has 10 chars, which is more than 8, so it is shown as "2.0.1-"
            // + "..." = "2.0.1-...".
            if (localVersion.length() > DATA_WIDTH) {
                String temp = localVersion.substring(0, KEEP_SIZE);
                localVersion = temp + "...";
            }
            int color = getContext().getResources().getColor(R.color.btn_green);
            String curVersion = item.getVersionName();
            if (curVersion.length() > DATA_WIDTH) {
                String temp = curVersion.substring(0, KEEP_SIZE);
                curVersion = temp + "...";
            }
            // The offered version is tinted green over its full length and placed in vVersion3,
            // while vVersion1 gets the prefixed installed version.
            SpannableString sp = new SpannableString(curVersion);
            sp.setSpan(new ForegroundColorSpan(color), 0, curVersion.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            vVersion1.setVisibility(View.VISIBLE);
            vVersion2.setVisibility(View.VISIBLE);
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

        ImageLoader.getInstance().displayImage(item.getIconUrl(), vLogo);
        // Made visible before the status check, so a holder that hid the row for an earlier item
        // shows it again for the next one.
        vRoot.setVisibility(View.VISIBLE);
        // 16: ignore cancelled
        if (item.getInstallStatus() == 16) {
            setInstalledBtn();
        }
    }

    /**
     * Hides the entire row rather than a button; the row stays hidden until refresh runs for an
     * item with another status.
     */
    private void setInstalledBtn() {
        vRoot.setVisibility(View.GONE);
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
        case R.id.cancel_ignore_layout:
            centerEvent.setInstallStatus(16);
            currEventManager.post(centerEvent);
            break;

        default:
            break;
        }

    }

}
