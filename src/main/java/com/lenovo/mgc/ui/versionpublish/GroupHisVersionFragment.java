/*
 * Shows a pull-to-refresh list of a group's history versions and drives downloading, installing
 * and opening each entry. onActivityCreated builds request parameters from the host
 * GroupHisVersionActivity's group and the matching package on this device. onRefresh sends them to
 * the resource endpoint, and onSuccess filters the reply into DownloadInfo items plus a cache
 * keyed by resource ID. Row button taps arrive in onCallBackItem, while download progress arrives
 * as broadcasts that DownloadBroadcastReceiver feeds through onReceive into AsynDownloadTask.
 * Replies to group-join and download-record requests also update the task status bits stored in
 * the login record.
 */
package com.lenovo.mgc.ui.versionpublish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PPackageInfo;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.DownloadServiceConn;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.versionpublish.items.GroupHisVersionViewHolder;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 重版本列表加载Fragment
 *
 */
public class GroupHisVersionFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

    /**
     * Created in onActivityCreated, so no request can be made before that. Every reply comes back
     * through onSuccess or onFailure together with its request URL, which is how the handlers tell
     * requests apart.
     */
    private DefaultMgcAsyncHttpClient asyncHttpClient;

    /**
     * onSuccess matches this by substring rather than equality, because joinGroup appends a
     * "?gid=" query to it.
     */
    private String joinGroupUrl = "/hunter/group/joinGroup";

    private DownloadBroadcastReceiver myBroadcastReceiver;

    /**
     * Endpoint for the list itself; onSuccess and onFailure compare the reported URL to it
     * exactly.
     */
    private String protocolUrl = "/hunter/group/getResource";

    /** 下载记录 **/
    private String downloadRecordUrl = "/hunter/downloadRecord";

    /**
     * Parameters for every list refresh, filled once in onActivityCreated: the package info JSON
     * when present, the session ID and the group ID.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();

    /**
     * Maps a resource ID to its list item and is refilled on every list reply. A broadcast for a
     * resource, or a blocked download, uses it to find the item whose status must change.
     */
    private Map<Long, IData> downloadInfoCache = new ConcurrentHashMap<Long, IData>();

    /**
     * Maps an install request code to the item handed to the installer, so onActivityResult can
     * tell which package the result belongs to. Each entry is removed once it has been used.
     */
    private Map<Integer, DownloadInfo> installCache = new HashMap<Integer, DownloadInfo>();

    /**
     * The same connection object is passed to bindService in onStart and to unbindService in
     * onDestroy.
     */
    private ServiceConnection conn = new DownloadServiceConn();

    /** 请求码 **/
    private int installFlag = 1;

    /**
     * Maps a group ID string to the item whose download started a join request. The join reply
     * takes the entry back out to show the group name in its toast.
     */
    private Map<String, DownloadInfo> groupCache = new HashMap<String, DownloadInfo>();

    /**
     * Reads and saves the stored login record whose task status bits the join, record and status
     * branches update.
     */
    private LoginManager loginManager;
    /**
     * One client serves four endpoints, so this method dispatches on the request URL: the list
     * reply, the download-record reply, the task-status reply and the join-group reply.
     */
    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        if (protocolUrl.equals(url)) {
            // Cleared first so that entries from an earlier reply do not survive this one. The
            // filter utility receives the map together with the raw list.
            downloadInfoCache.clear();
            List<IData> list = responseData.getData();
            List<IData> downloadInfos = GroupVersionFilterUtils.getDownloadInfoHisVersion(getActivity(), list, downloadInfoCache);
            // The filtered list, not the raw reply, becomes the adapter's items.
            updateItems(statusCode, downloadInfos, requestMode);
        } else if (downloadRecordUrl.equals(url)) {
            if (responseData.getData() != null && responseData.getData().size() > 0) {
                List<IData> idatas = responseData.getData();
                IData result = idatas.get(0);
                if (result != null && result instanceof PUserSimpleProfile) {

                    // The server value is adopted only while the stored status is below 7 and its
                    // bit 2 is clear. For example, a stored 1 is replaced by the server's value,
                    // while a stored 3 (3 & 2 = 2) or 7 is left alone.
                    int taskStatusBefore = loginManager.getLoginInfo().getTaskStatus();

                    int taskStatusResponse = ((PUserSimpleProfile) result).getTaskStatus();
                    TLoginInfo loginInfo = loginManager.getLoginInfo();
                    if (taskStatusBefore < 7 && (taskStatusBefore & 2) == 0) {
                        loginInfo.setTaskStatus(taskStatusResponse);
                        loginManager.updateLoginInfo(loginInfo);
                        // The low three bits all set, as in 7 or 15, shows the completion dialog
                        // before the status is fetched again.
                        if ((taskStatusResponse & 7) == 7) {
                            new NewUserTaskFinishedDialog(getActivity()).show();

                            //新手任务全部完成后，请求后台重新取值
                            Map<String, String> params = new HashMap<String, String>();
                            asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
                        }
                    }
                }
            }
        } else if ("/hunter/profile/getTaskStatus".equals(url)) {
            // The server's task status is stored as it is, without the bit checks used in the
            // download-record branch.
            List<IData> idatas = responseData.getData();
            if (idatas != null && idatas.size() > 0) {
                IData result = idatas.get(0);
                if (result != null && result instanceof PUserSimpleProfile) {
                    TLoginInfo loginInfo = loginManager.getLoginInfo();
                    loginInfo.setTaskStatus(((PUserSimpleProfile) result).getTaskStatus());
                    loginManager.updateLoginInfo(loginInfo);
                }
            }
        } else if (url.indexOf(joinGroupUrl) != -1) {
            //组ID
            int startIndex = url.indexOf("=");
            // The group ID is everything after the first '='. For the URL built by joinGroup,
            // "/hunter/group/joinGroup?gid=42", this yields "42", the same key joinGroup stored in
            // groupCache.
            if (startIndex != -1) {
                String gId = url.substring(startIndex + 1);
                //如果成功，成功提示
                DownloadInfo downloadInfo = groupCache.get(gId);
                // Because the entry is removed here, only the first reply for a stored group shows
                // a toast. A join that joinGroup did not record shows no toast but still updates
                // the task bits below.
                if (downloadInfo != null) {
                    groupCache.remove(gId);
                    String info = getString(R.string.add_group_success, downloadInfo.getGroupName());
                    Toast toast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                //新手任务第一次加群
                TLoginInfo loginInfo = loginManager.getLoginInfo();
                int taskStatus = loginInfo.getTaskStatus();
                // Sets bit 1 only once; for example, a stored 4 becomes 5 and is saved, while a
                // stored 5 is left unchanged.
                if ((taskStatus & 1) == 0) {
                    taskStatus = taskStatus | 1;
                    loginInfo.setTaskStatus(taskStatus);
                    loginManager.updateLoginInfo(loginInfo);
                }
            }
        }
    }

    /**
     * One-time setup that the other methods depend on: the receiver registration, the HTTP client,
     * the adapter mapping, the refresh parameters and loginManager. onSuccess and the row
     * callbacks use asyncHttpClient and loginManager, so they cannot work before this has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Request codes restart at 1 each time the fragment's activity is created.
        installFlag = 1;
        //注册广播接收
        myBroadcastReceiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach DownloadBroadcastReceiver; onDestroy unregisters
        // the receiver.
        intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);


        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        Map<String, ViewTypeMapping> mappings = new HashMap<String, ViewTypeMapping>();
        // View type 0 is the only one registered, so every DownloadInfo row uses the
        // history-version layout and GroupHisVersionViewHolder. The adapter gets this fragment as
        // its callback, which routes button taps to onCallBackItem.
        ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_his_version_publish, GroupHisVersionViewHolder.class);
        mappings.put(DownloadInfo.class.getName(), vMapping);

        setListAdapter(new MgcMultiListAdapter(getActivity(), mappings, this));

        // The cast means this fragment works only inside GroupHisVersionActivity.
        GroupHisVersionActivity detailActivity = (GroupHisVersionActivity) getActivity();
        PGroup pGroup = detailActivity.getGroup();

        // This is null when the group is missing or has no package name, and in that case the
        // parameter is left out.
        String packageInfoJson = getPackageInfoToStr(pGroup) ;
        if (packageInfoJson != null) {
            paramsMap.put("packageInfo", packageInfoJson);
        }
        paramsMap.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());

        if (pGroup != null) {

            // The group ID is sent as a decimal string.
            paramsMap.put(ConstantUtils.GROUP_ID_KEY, pGroup.getId()+"");
        }

        loginManager = new LoginManager(getActivity().getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        //与service绑定操作
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the JSON package description sent with the list request: package name, device model,
     * SDK level, signature, installed version code, install flag and a ROM version parsed from the
     * build's incremental string. If the home-message map, keyed by group ID string, has an entry
     * for this group, that entry's package name replaces the group's own.
     */
    private String getPackageInfoToStr(PGroup pGroup) {
        String packageInfoJson = null;
        String packageName = pGroup != null ? pGroup.getPackageName() : null;
        if (pGroup == null || StringUtils.isBlank(packageName)) {
            return packageInfoJson;
        }
        Map<String, PHomeMessage> pHomeMessage = MgcApplication.getInstance().getMainPhomeMessaes();
        if (pHomeMessage != null) {
            PHomeMessage pHomeMessage1 = pHomeMessage.get(pGroup.getId() + "");
            if (pHomeMessage1 != null) {
                String packageNameMessage = pHomeMessage1.getPackageName();
                if (!packageName.equals(packageNameMessage)) {
                    packageName = packageNameMessage;
                }
            }
        }
        PPackageInfo packageInfo = new PPackageInfo();
        packageInfo.setModel(Build.MODEL);
        packageInfo.setPackageName(packageName);
        packageInfo.setSdkInt(Build.VERSION.SDK_INT);
        String signature = SignatureUtil.getSignatureSN(getActivity(), packageName);
        packageInfo.setSignature(signature);
        int versionCode = GroupVersionFilterUtils.getVersionCode(getActivity(), packageName);
        // The utility's 0 is taken to mean the package is not installed; any other value marks it
        // installed and is sent as the version code.
        if (versionCode == 0) {
            packageInfo.setInstall(false);
        } else {
            packageInfo.setInstall(true);
        }
        packageInfo.setVersionCode(versionCode);

        int vibeRomVersion = GroupVersionFilterUtils.getVibeRomVersionByIncremental(Build.VERSION.INCREMENTAL);
        packageInfo.setVibeRomVersion(vibeRomVersion);

        packageInfoJson = DataHelper.toJson(packageInfo);
        return packageInfoJson;
    }

    /**
     * Unregisters the receiver once, nulling it so that a repeat call skips it, then unbinds the
     * service before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (myBroadcastReceiver != null) {
            getActivity().unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
        getActivity().unbindService(conn);
        super.onDestroy();
    }


    /**
     * Calls the task's doInBackground and then onPostExecute directly, one after the other, on the
     * calling thread. The row lookup, the item update and the progress redraw therefore all finish
     * within this call.
     */
    private void onReceive(TransferBean transferBean) {
        AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
        asynDownloadTask.onPostExecute(asynDownloadTask.doInBackground(transferBean));
    }

    @Override
    protected void onRefresh() {
        // Sends the base list fragment's minId and maxId with the fixed parameters; onFirstLoad
        // issues the same request.
        asyncHttpClient.refresh(protocolUrl, minId, maxId, paramsMap, false);
    }

    /**
     * The whole list comes from refresh, so loading more adds nothing.
     */
    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onFirstLoad() {
        onRefresh();
    }

    /**
     * Only a failed list request reaches the user, through the base class's handler with the
     * exception's message resource. Failures of join, record and task-status requests are ignored.
     */
    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        if (protocolUrl.equals(url)) {
            onFailure(exception.getErrorResId());
        }
    }

    /**
     * The row callback's params carry the item under CALLITEMPARAMKEY_1 and the row's install
     * status under CALLITEMPARAMKEY_2, which must parse as an int from its toString. The status
     * picks the action: stop, start, continue, install or open. Any other status does nothing.
     */
    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        DownloadInfo downloadInfo = (DownloadInfo) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        int installstatus = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
        switch (installstatus) {
            case InstallStatus.DOWNLOAD_STATUS_PAUSED:
                DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, true);
                break;
            case InstallStatus.DOWNLOAD_REQUEST://下载按钮
                // A new download starts only when no other row is downloading. When it starts, the
                // item's group is also joined and the download is recorded with the server.
                if (!checkCurrHaveDownload(downloadInfo.getResourceId())) {
                    DownloadUtils.startDownloadService(getActivity(), downloadInfo);
                    joinGroup(downloadInfo);
                    downloadRecord(downloadInfo.getResourceId() + "");
                } else {
                    //已有其他下载，恢复当前条目的初始状态
                    downloadInfo.setInstallStatus(downloadInfo.getInitInstallStatus());
                    // The cached item for this resource ID is reset as well. The list is redrawn
                    // only when such a cached DownloadInfo exists.
                    IData data = downloadInfoCache.get(downloadInfo.getResourceId());
                    if (data != null && data instanceof DownloadInfo) {
                        DownloadInfo downloadInfo1 = (DownloadInfo) data;
                        downloadInfo1.setInstallStatus(downloadInfo.getInitInstallStatus());
                        notifyDataSetChanged();
                    }
                }
                break;
            case InstallStatus.CONTINUE_DOWNLOAD_REQUEST:
                DownloadUtils.startContinueDownloadService(getActivity(), downloadInfo);
                break;
            case InstallStatus.WAIT_FOR_INSTALL://安装
                install(downloadInfo);
                break;
            case InstallStatus.OPEN_APP://打开
                DownloadUtils.openApp(getActivity(), downloadInfo.getPackageName());
                break;
        }
    }

    /**
     * Skipped for items that are already joined. The item is stored in groupCache before the
     * request so the reply can name the group, and the group ID goes both into the URL query and
     * into the parameters.
     */
    private void joinGroup(DownloadInfo downloadInfo) {
        if (!downloadInfo.isJoined()) {
            groupCache.put(downloadInfo.getGroupId() + "", downloadInfo);
            //加v群
            asyncHttpClient.get(joinGroupUrl + "?gid=" + downloadInfo.getGroupId(), getParams(downloadInfo.getGroupId() + ""), false);
        }
    }

    /**
     * Join parameters: this app's version code, the session ID, the group ID and the stored task
     * status. The status is sent only while it is below 7, so 5 is sent but 7 is not.
     */
    private Map<String, String> getParams(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        int versionCode = getMgcApplication().getPackageInfo().versionCode;
        params.put("legcVersionCode", versionCode + "");
        params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
        params.put(ConstantUtils.GROUP_ID_KEY, groupId);

        int taskStatus = loginManager.getLoginInfo().getTaskStatus();
        if (taskStatus < 7) {
            params.put("taskStatus", taskStatus + "");
        }
        return params;
    }
    /**
     * Posts one resource ID with the session ID and device model, adding the task status under the
     * same below-7 rule as getParams. The downloadRecordUrl branch of onSuccess handles the reply.
     */
    private void downloadRecord(String resourceId) {
        //新手任务第一次下载记录
        Map<String, String> params = new HashMap<String, String>();
        params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
        params.put("resIds", resourceId);
        params.put("model", DownloadUtils.getCurrmode());

        int taskStatus = loginManager.getLoginInfo().getTaskStatus();
        if (taskStatus < 7) {
            params.put("taskStatus", taskStatus + "");
        }
        asyncHttpClient.post(downloadRecordUrl, params, false);
    }

    /**
     * 如果当前有一个下载
     *
     * @return true已经有下载，false 没有下载
     */
    private boolean checkCurrHaveDownload(long resourceId) {
        // Scans every list item except the requested resource, and the first other item that is
        // paused, waiting or in the download list shows a toast and returns true. Items in any
        // other status never block. Any exception during the scan, such as an item that is not a
        // DownloadInfo failing the cast, ends the scan with false.
        boolean hasDownload = false;
        try {
            List<IData> lists = getItems();
            for (IData idata : lists) {
                DownloadInfo downloadInfo = (DownloadInfo) idata;
                int installstatus = downloadInfo.getInstallStatus();
                if (resourceId != downloadInfo.getResourceId()) {
                    switch (installstatus) {
                        case InstallStatus.DOWNLOAD_STATUS_PAUSED:
                        case InstallStatus.DOWNLOAD_STATUS_WAITING:
                        case InstallStatus.IN_DOWNLOAD_LIST:
                            Toast.makeText(getActivity(), R.string.history_version_download_msg, Toast.LENGTH_SHORT).show();
                            return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasDownload;
    }

    /**
     * Installs only when the downloaded file exists and the package manager can parse it as a
     * package archive. Otherwise it shows a failure toast, sends request type 5 with the download
     * and resource IDs to DownloadService, and pushes a status 8 TransferBean through onReceive so
     * the row updates at once.
     */
    private void install(DownloadInfo mcDownloadInfo) {
        boolean isinstall = true;
        File file = new File(mcDownloadInfo.getLocalFile());
        if (!file.exists()) {
            isinstall = false;
        }
        PackageManager pm = getActivity().getPackageManager();
        if (pm == null) {
            isinstall = false;
        }
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, which also
        // leads to the failure branch.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFile(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            isinstall = false;
        }

        if (isinstall) {

            installApp(file, mcDownloadInfo);
        } else {
            Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
            //删除文件下载记录 、本地文件
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
            intent.putExtra("request_type", 5);
            intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId() + "");
            getActivity().startService(intent);

            TransferBean transferBean = new TransferBean();
            transferBean.setResourceId(mcDownloadInfo.getResourceId() + "");
            transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
            transferBean.setDownloadStatus(8);
            onReceive(transferBean);

        }
    }

    /**
     * Opens the system installer with ACTION_VIEW and the package-archive MIME type. The item is
     * stored under the current request code before the code is incremented, so the first install
     * uses code 1 and the next uses code 2.
     */
    public void installApp(File file, DownloadInfo mcDownloadInfo) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int requestCode = installFlag;
        installCache.put(requestCode, mcDownloadInfo);
        startActivityForResult(intent, requestCode);
        installFlag++;
    }

    /**
     * Looks up the item by request code whatever the resultCode, then asks the filter utility for
     * the package's install status against the item's version code. Only an INSTALLED result sends
     * request type 2 and the package name to DownloadService. The isAdded check keeps getActivity
     * from being used after the fragment is detached, when it returns null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DownloadInfo info = installCache.get(requestCode);
        if (info != null) {
            installCache.remove(requestCode);
            if (isAdded()) {
                int status = GroupVersionFilterUtils.installStatus(getActivity(), info.getPackageName(), info.getVersionCode());
                if (status == InstallStatus.INSTALLED) {
                    Intent intent = new Intent(getActivity(), DownloadService.class);
                    intent.putExtra("request_type", 2);
                    intent.putExtra("packagename", info.getPackageName());
                    getActivity().startService(intent);
                }
            }
        }
    }

    /**
     * Applies one TransferBean to the list. It finds the visible row whose resource_id text equals
     * the bean's resource ID, updates that row's item, and then updates the cached item for the
     * same ID.
     */
    private final class AsynDownloadTask extends MgcAsyncTask<TransferBean, Integer, GroupHisVersionViewHolder> {

        @Override
        protected GroupHisVersionViewHolder doInBackground(TransferBean... params) {
            //更新列表中对应条目的下载状态
            GroupHisVersionViewHolder groupHisVersionViewHolder = null;
            if (params != null && params[0] != null) {
                ListView alistView = getListView();

                TransferBean transferBean = params[0];
                if (alistView != null) {
                    // Only rows currently on screen are searched. An off-screen item is therefore
                    // updated through updateData alone, and no holder is returned for it.
                    int childCount = alistView.getChildCount();
                    for (int i = 0; i < childCount; i++) {

                        View view = alistView.getChildAt(i);
                        if (view != null) {
                            TextView tv = (TextView) view.findViewById(R.id.resource_id);
                            if (tv != null) {
                                String resourceId = tv.getText().toString();
                                if (resourceId.equals(transferBean.getResourceId())) {
                                    groupHisVersionViewHolder = (GroupHisVersionViewHolder) view.getTag();
                                    DownloadInfo downloadInfo = groupHisVersionViewHolder.downloadInfo;

                                    DownloadUtils.setInstallStatus(getActivity(), downloadInfo, transferBean);

                                    break;
                                }
                            }
                        }
                    }
                    // Runs even when no visible row matched, so the cached item always receives
                    // the bean's status.
                    updateData(transferBean);
                }
            }
            return groupHisVersionViewHolder;
        }

        private void updateData(TransferBean transferBean) {
            // The cache is keyed by Long, so the bean's resource ID string is parsed; a
            // non-numeric ID throws NumberFormatException.
            IData idata = downloadInfoCache.get(Long.valueOf(transferBean.getResourceId()));

            if (idata != null) {
                DownloadInfo downloadInfo = (DownloadInfo) idata;
                DownloadUtils.setInstallStatus(getActivity(), downloadInfo, transferBean);
            }
        }

        @Override
        protected void onPostExecute(GroupHisVersionViewHolder result) {
            // Null means no visible row matched, so there is no progress to redraw.
            if (result != null) {
                result.changeProgress();
            }
        }
    }

    /**
     * Forwards the serialized "transfer_bean" extra to the fragment's onReceive. Intents without a
     * TransferBean are ignored.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra("transfer_bean");
                if (serializable instanceof TransferBean) {
                    TransferBean transferBean = (TransferBean) serializable;
                    GroupHisVersionFragment.this.onReceive(transferBean);
                }
            }
        }
    }
}
