/*
 * Binds one installed-app row to a DownloadInstalledInfo. refresh shows the name, version, date,
 * size and icon drawable, collapses the function list, and shows the open button only when
 * DownloadUtils reports the package can be run. A row tap toggles the function list and posts a
 * DownloadInstalledEvent with status 17. The open button launches the app, and the two
 * function-list entries open the system app manager or the version history screen for the package.
 * onCreate must run before updateView, and setCurrEventManager must be called before any row tap.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mgcdownload.DownloadInstalledEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DownloadUtils;

public class DownloadInstalledViewHolder extends ViewHolder implements View.OnClickListener {

    public View vRoot;
    /**
     * Set only by updateView; refresh and onClick read the installed-app info from it.
     */
    public DownloadInstalledRawData rawData;

    /**
     * Used only when the row is tapped, and posted to without a null check.
     */
    private CurrEventManager currEventManager;

    private ImageView vLogo;
    private TextView vName;
    public View vBtnDownload;
    private TextView vDate;
    private TextView vSize;
    private TextView vVersion;

    private ImageView vLevel;
    private TextView packageName;
    /**
     * Collapsed on every refresh and toggled open or closed by each row tap.
     */
    private LinearLayout functionList;

    private LinearLayout productAppManager;
    private LinearLayout productHistoryVersion;

    @Override
    public void onCreate(View view) {

        packageName = (TextView) view.findViewById(R.id.package_name);

        vLogo = (ImageView) view.findViewById(R.id.logo);
        vName = (TextView) view.findViewById(R.id.name);
        vBtnDownload = view.findViewById(R.id.btn_download);

        vVersion = (TextView) view.findViewById(R.id.version);
        vDate = (TextView) view.findViewById(R.id.date);
        vSize = (TextView) view.findViewById(R.id.size);
        vRoot = view.findViewById(R.id.root);
        functionList = (LinearLayout) view.findViewById(R.id.function_list);

        productAppManager = (LinearLayout) view.findViewById(R.id.product_app_manager);
        productHistoryVersion = (LinearLayout) view.findViewById(R.id.product_history_version);
        vLevel = (ImageView) view.findViewById(R.id.level);

        vRoot.setOnClickListener(this);
        vBtnDownload.setOnClickListener(this);

        productAppManager.setOnClickListener(this);
        productHistoryVersion.setOnClickListener(this);

    }

    @Override
    public void refresh() {

        // Reset to invisible first, so a holder reused from a launchable app does not keep its
        // button; INVISIBLE keeps the button's space in the layout.
        vBtnDownload.setVisibility(View.INVISIBLE);

        final DownloadInstalledInfo item = rawData.getDownloadInstalledInfo();

        vName.setText(item.getAppName());
        vVersion.setText(item.getVersionName());
        vDate.setText(DateUtil.getDateTimeString(item.getCreateTime()));
        vSize.setText(DataSizeUtil.transforSize(item.getSize()));
        // The icon is an already loaded drawable on the info object and is set directly, not
        // fetched by URL.
        vLogo.setImageDrawable(item.getmIcon());

        vRoot.setVisibility(View.VISIBLE);

        functionList.setVisibility(View.GONE);

        packageName.setText(item.getPackageName());

        // only show the open button for apps that can be launched
        String packageName = item.getPackageName();
        // The local String hides the packageName TextView field for the rest of this method.
        if (DownloadUtils.canRunApp(getContext(), packageName)) {
            vBtnDownload.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void updateView(RawData rawData) {
        if (rawData instanceof DownloadInstalledRawData) {
            this.rawData = (DownloadInstalledRawData) rawData;
            refresh();
        }

    }

    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        DownloadInstalledInfo mc = rawData.getDownloadInstalledInfo();
        DownloadInstalledEvent downloadInstalledEvent = new DownloadInstalledEvent(mc);
        switch (vId) {

        case R.id.btn_download:
            DownloadUtils.openApp(getContext(), mc.getPackageName());
            break;
        case R.id.root:
            functionList
                    .setVisibility(functionList.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

            downloadInstalledEvent.setInstallStatus(17);
            currEventManager.post(downloadInstalledEvent);
            break;
        case R.id.product_app_manager:
            DownloadUtils.openSystemAppManage(getContext(), mc.getPackageName());
            break;
        case R.id.product_history_version:
            // The version code is passed as text, together with the package name, to the history
            // screen.
            ActivityHelper.startDownloadHistoryActivity(getContext(), mc.getVersionCode() + "",
                    mc.getPackageName());
            break;
        default:
            break;

        }

    }

}
