/*
 * Shows the user's downloadable resources in a pull-to-refresh list and drives each entry's
 * download and install buttons. A refresh, started by a delayed thread on the first resume or by
 * pulling the list, asks the injected controller for the list. Its response handler filters the
 * data into items, fills in their download progress and posts them to uiHandler, which copies them
 * into the one list the adapter holds. A progress loader and a download-complete broadcast
 * receiver keep item statuses current, while button clicks start, cancel or install downloads
 * through the download task manager. Background results reach the UI only as uiHandler messages,
 * and refilling the list or batch status updates hold itemsLock.
 */
package com.lenovo.mgc.ui.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.download.ResourceListController;
import com.lenovo.mgc.db.ResourceItemManager;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;

/**
 * @描述 用户下载资源界面
 * @功能 显示下载资源列表
 */
public class ResourceListActivity extends RoboActivity {

    // 当前Item List
    private List<com.lenovo.mgc.ui.download.ResourceListItem> items;
    
    // Item List 锁
    private Object itemsLock = new Object();

    // 获取下载资源的网络服务类实例
    @Inject
    private ResourceListController resourceListController;

    // 资源列表请求的响应处理器
    private GetResourceListResponseHandler responseHandler;

    //当前下载资源列表
    private PullToRefreshListView listView;
    // 当前下载资源列表适配器
    private ResourceListAdapter listAdapter;
    //当前下载列表滚动事件监听器
    private OnListScrollListener scrollListener;
    //当前下载列表刷新事件监听器
    private OnListRefreshListener refreshListener;
    // 上次的滚动状态
    private int lastListViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    // 下载任务管理器实例
    private DownloadTaskManager downloadTaskManager;

    // 监听下载完成事件的广播接收器
    private ResourceListBroadcastReceiver broadcastReceiver;

    // Item的按钮事件监听器
    private ListItemOnClickListener listItemOnClickListener;

    // 下载资源数据库管理服务类实例
    @Inject
    private ResourceItemManager resourceItemManager;

    // 定时器 获取下载进度
    private ResourceDownloadProgressLoader progressLoader;

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "下载中心";
    /**
     * True until onResume has started the first automatic refresh; the back button and back key
     * set it again before finishing.
     */
    private boolean firstLoad = true;

    // UI线程消息处理器，负责对Handler传递过来的消息进行更新UI
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what, and each branch casts msg.obj to what its sender put there:
            // a String for toasts, the filtered item list, or a map from download id to progress.
            // Messages with other what values are ignored.
            if (msg.what == MSG_WHAT_SHOW_TOAST) {
                showToast((String) msg.obj);
            } else if (msg.what == MSG_WHAT_UPDATE_ITEMS) {
                updateList((List<ResourceListItem>) msg.obj);
                Log.d("rlist", "MSG_WHAT_UPDATE_ITEMS");
            } else if (msg.what == MSG_WHAT_UPDATE_ITEMS_BTN) {
                // Only re-binds rows, because the sender has already changed the items in place.
                listAdapter.notifyDataSetChanged();
                Log.d("rlist", "MSG_WHAT_UPDATE_ITEMS_BTN");
            } else if (msg.what == MSG_WHAT_UPDATE_PROGRESS) {
                updateProgress((Map<Long, DownloadProgress>) msg.obj);
                Log.d("rlist", "MSG_WHAT_UPDATE_PROGRESS");
            } else if (msg.what == MSG_WHAT_SET_REFRESH) {
                // Puts the list into its refreshing state once the first-load delay has passed.
                listView.setRefreshing();
                Log.d("rlist", "MSG_WHAT_SET_REFRESH");
            }
        }
    };

    // UI线程消息处理类型静态变量定义
    private static int MSG_WHAT_SHOW_TOAST = 1;
    /**
     * Message kinds for uiHandler; the values only need to differ from each other.
     */
    private static int MSG_WHAT_UPDATE_ITEMS = 2;
    private static int MSG_WHAT_UPDATE_ITEMS_BTN = 3;
    private static int MSG_WHAT_UPDATE_PROGRESS = 4;
    private static int MSG_WHAT_SET_REFRESH = 5;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * 初始化控件、Adapter、服务类、DownloadManager、监听器、广播接收器、定时器等
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resourcelist);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad = true;
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 设置监听下载列表滚动方向的滚动事件
        scrollListener = new OnListScrollListener();
        listView.setOnScrollListener(scrollListener);

        // 设置下载列表数据适配器
        items = new ArrayList<ResourceListItem>();
        // The adapter keeps this same list instance, so updateList must refill it in place rather
        // than assign a new list.
        listAdapter = new ResourceListAdapter(this, items);

        // 设置列表按钮事件监听器
        listItemOnClickListener = new ResourceListItemOnClickListener();
        // Must come before setAdapter, because the adapter gives the listener to each view holder
        // only when a row view is first inflated.
        listAdapter.setResourceListItemOnClickListener(listItemOnClickListener);

        listView.setAdapter(listAdapter);

        refreshListener = new OnListRefreshListener();
        listView.setOnRefreshListener(refreshListener);

        // 设置网络服务的响应处理器
        responseHandler = new GetResourceListResponseHandler();

        // Results of getResourceList come back through this handler.
        resourceListController.setResponseHandler(responseHandler);

        downloadTaskManager = new DownloadTaskManager(this, this.resourceItemManager);

        // 注册监听下载完成事件的广播接收器
        broadcastReceiver = new ResourceListBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy, so it is active for the activity's whole
        // lifetime.
        registerReceiver(broadcastReceiver, filter);

        // 定时器 获取下载进度
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        progressLoader = new ResourceDownloadProgressLoader(downloadManager, this.resourceItemManager);
        progressLoader.setMessageHandler(this.uiHandler);
        // The loader reports progress as messages to uiHandler and keeps going until stopLoader is
        // called in onDestroy.
        progressLoader.start();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     * 注销广播接收器、停止定时器
     */
    @Override
    protected void onDestroy() {
        // Each cleanup is guarded so a field that was never set is skipped; the loader is stopped
        // and dropped before super.onDestroy.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (progressLoader != null) {
            progressLoader.stopLoader();
            progressLoader = null;
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * 模拟点击返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned) and finishes the activity like the back
        // button; other keys get the default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            firstLoad = true;
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see roboguice.activity.RoboActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("rlist", "onResume init items");
        // Refreshes the download state of the items already shown before re-binding them; holds
        // itemsLock because updateList and the receiver change the same list.
        synchronized (this.itemsLock) {
            downloadTaskManager.initDownloadProgress(items);
        }
        listAdapter.notifyDataSetChanged();
        // Only the first resume starts the delayed refresh; later resumes just re-bind the
        // existing rows.
        if (firstLoad) {
            new RefreshThread(uiHandler).start();
            firstLoad = false;
        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /*
     * (non-Javadoc)
     * @see roboguice.activity.RoboActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears and refills the list the adapter already holds, then closes the pull-to-refresh
     * indicator if it is showing.
     */
    private void updateList(List<ResourceListItem> items) {
        if (this.items != null) {
            synchronized (this.itemsLock) {
                this.items.clear();
                this.items.addAll(items);
                listAdapter.notifyDataSetChanged();
            }
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * Applies a progress snapshot keyed by download id, and items with no entry in the map stay
     * unchanged. A failed item keeps its failed status and takes its install status from the
     * package version check: result 2 gives 3, result 1 gives 1, and anything else leaves it as it
     * is. Any other matched item is set to install status 4 and running, with the reported byte
     * count.
     */
    private void updateProgress(Map<Long, DownloadProgress> progresses) {
        synchronized (this.itemsLock) {
            for (ResourceListItem item : this.items) {
                DownloadProgress progress = progresses.get(item.getDownloadId());
                if (progress != null) {
                    if (item.getDownloadStatus() == DownloadManager.STATUS_FAILED) {
                        Log.d("rlist", "cancel download");
                        // 下载失败
                        int res = PackageInfoUtils.checkPackageVersion(this, item.getPackageName(), item.getVersionCode());
                        if (res == 2) {
                            item.setInstallStatus(3);
                        } else if (res == 1) {
                            item.setInstallStatus(1);
                        }
                        item.setDownloadStatus(DownloadManager.STATUS_FAILED);
                    } else {
                        item.setInstallStatus(4);
                        item.setDownloadStatus(DownloadManager.STATUS_RUNNING);
                        item.setCurrentBytes(progress.getCurrentBytes());
                        Log.d("rlist", "set progress at " + item.getAppName());
                    }
                }
            }
        }
        listAdapter.notifyDataSetChanged();
        Log.d("rlist", "ResourceList update progress");
    }

    /**
     * 安装资源
     * @param downloadId 资源id长整形数据
     */
    private void install(long downloadId) {
        // Opens the downloaded file with an ACTION_VIEW intent typed as an Android package. Any
        // exception from the lookup or from startActivity is logged and shown as a toast.
        try {
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = dm.getUriForDownloadedFile(downloadId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            com.lenovo.mgc.utils.Log.e(e.getMessage());
            Toast.makeText(this, R.string.attachmentopenerr, Toast.LENGTH_SHORT).show();
        }
    }

    private class OnListScrollListener implements AbsListView.OnScrollListener {

        //当滚动状态改变触发
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Big resources are skipped only while flinging; idle and touch scrolling both allow
            // them.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                listAdapter.setLoadBigResource(false);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                listAdapter.setLoadBigResource(true);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                listAdapter.setLoadBigResource(true);
            }

            // When a fling ends, re-binds the visible rows so those drawn without big resources
            // load them now. For example, going from FLING to IDLE sets the flag to true and then
            // notifies.
            if (lastListViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                listAdapter.notifyDataSetChanged();
            }
            lastListViewScrollState = scrollState;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    }

    private class OnListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Starts a new list request; the result arrives later in
            // GetResourceListResponseHandler.
            if (resourceListController != null) {
                resourceListController.getResourceList();
            }
        }
    }

    /*
     * 下载资源列表请求的响应处理器
     */
    private class GetResourceListResponseHandler implements ResourceListController.ResponseHandler {


        /**
         * Maps each known error type to a toast text and posts it to the UI thread; an
         * unrecognised type produces no toast.
         */
        public void onException(ResourceListController.ErrType errType) {
            String message = null;
            if (errType == ResourceListController.ErrType.localErr) {
                message = "本地异常";
            } else if (errType == ResourceListController.ErrType.NetworkErr) {
                message = "网络异常";
            } else if (errType == ResourceListController.ErrType.ServerErr) {
                message = "服务异常";
            } else if (errType == ResourceListController.ErrType.DataErr) {
                message = "数据解析失败";
            }
            if (message != null) {
                Message msg = new Message();
                msg.what = MSG_WHAT_SHOW_TOAST;
                msg.obj = message;
                uiHandler.sendMessage(msg);
            }
        }

        /**
         * Filters the raw data into list items and fills in their download progress before handing
         * them to the UI thread, so the shared list is not touched here.
         */
        public void onSuccess(List<IData> datas) {
            List<ResourceListItem> items = ResourceFilter.GetResources(ResourceListActivity.this, datas);
            if (downloadTaskManager != null) {
                downloadTaskManager.initDownloadProgress(items);
            }
            Message msg = new Message();
            msg.what = MSG_WHAT_UPDATE_ITEMS;
            msg.obj = items;
            uiHandler.sendMessage(msg);
        }
    }

    private class ResourceListBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                handleDownloadComplete(intent);
            }
        }

        private void handleDownloadComplete(Intent intent) {
            // The download id extra defaults to -1 when it is missing, and such broadcasts are
            // ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != -1) {
                Log.d("rlist", "DownloadComplete id=" + downloadId);
                if (ResourceListActivity.this.items != null) {
                    synchronized (ResourceListActivity.this.itemsLock) {
                        for (int i = 0; i < ResourceListActivity.this.items.size(); i++) {
                            ResourceListItem item = ResourceListActivity.this.items.get(i);
                            if (item.getDownloadId() != downloadId) {
                                continue;
                            }
                            // Stores the current status from the download task manager and derives
                            // the install status from it. Paused, pending or running give 4, and
                            // successful gives 5. Failed and unknown statuses take it from the
                            // package version check, and an unknown status is also stored as
                            // failed.
                            int status = downloadTaskManager.queryDownloadStatus(item);
                            item.setDownloadStatus(status);
                            switch (status) {
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING:
                                    item.setInstallStatus(4);
                                    break;
                                case DownloadManager.STATUS_FAILED: {
                                    int res = PackageInfoUtils.checkPackageVersion(ResourceListActivity.this, item.getPackageName(), item
                                            .getVersionCode());
                                    // A version check result of 3 leaves the install status
                                    // unchanged.
                                    if (res != 3) {
                                        if (res == 2) {
                                            item.setInstallStatus(3);
                                        } else if (res == 1) {
                                            item.setInstallStatus(1);
                                        }
                                    }
                                }
                                break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    item.setInstallStatus(5);
                                    break;
                                default: {
                                    int res = PackageInfoUtils.checkPackageVersion(ResourceListActivity.this, item.getPackageName(), item
                                            .getVersionCode());
                                    if (res != 3) {
                                        if (res == 2) {
                                            item.setInstallStatus(3);
                                        } else if (res == 1) {
                                            item.setInstallStatus(1);
                                        }
                                    }
                                    item.setDownloadStatus(DownloadManager.STATUS_FAILED);
                                }
                                break;
                            }
                            Log.d("rlist", "DownloadComplete update status " + item.getAppName() + " install=" + item.getInstallStatus() + " download=" + item.getDownloadStatus());
                            // Only the first item with a matching id is updated.
                            break;
                        }
                    }
                    // Posted whenever the list exists, even if no item matched, so the rows are
                    // re-bound on the UI thread.
                    Message msg = new Message();
                    msg.what = MSG_WHAT_UPDATE_ITEMS_BTN;
                    uiHandler.sendMessage(msg);
                }
            }
        }

    }

    private class ResourceListItemOnClickListener implements ListItemOnClickListener {

        @Override
        public void onClick(int position, int id) {
            Log.d("rlist", "p=" + position + " id=" + id);
            // Ignores clicks whose position is past the end of the current list.
            if (items != null && position < items.size()) {
                ResourceListItem clickedItem = items.get(position);
                switch (id) {
                    case R.id.btn_download:
                        int installStatus = clickedItem.getInstallStatus();
                        // Acts on install status: 1 or 3 start a download, 5 installs the finished
                        // file, and 4 cancels the download and marks it failed. Other values do
                        // nothing.
                        switch (installStatus) {
                            case 1:
                            case 3:
                                // The item's state changes only when download() reports that the
                                // task was started.
                                if (downloadTaskManager != null && downloadTaskManager.download(clickedItem)) {
                                    clickedItem.setInstallStatus(4);
                                    clickedItem.setDownloadStatus(DownloadManager.STATUS_PENDING);
                                    Message msg = new Message();
                                    msg.what = MSG_WHAT_UPDATE_ITEMS_BTN;
                                    uiHandler.sendMessage(msg);
                                }
                                break;
                            case 5:
                                install(clickedItem.getDownloadId());
                                break;
                            case 4: {
                                downloadTaskManager.cancel(clickedItem);
                                clickedItem.setInstallStatus(4);
                                clickedItem.setDownloadStatus(DownloadManager.STATUS_FAILED);
                                Message msg = new Message();
                                msg.what = MSG_WHAT_UPDATE_ITEMS_BTN;
                                uiHandler.sendMessage(msg);
                            }
                            break;
                        }
                        break;
                    case R.id.root:
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        // Opens the resource detail page, passing the resource id as the refId
                        // parameter.
                        paramsMap.put("refId", "" + clickedItem.getResourceId());
                        ActivityHelper.startDetailActivity(ResourceListActivity.this, "/legc3/notification/getResourceDetail", paramsMap);
                        break;
                }
            }
        }
    }

    /**
     * The action string the system DownloadManager broadcasts when a download finishes.
     */
    private static String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    private class RefreshThread extends Thread {

        private Handler handler;

        public RefreshThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Waits half a second, then asks the UI thread to show the refreshing state; an
                // interrupt only shortens the wait.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            Message msg = new Message();
            msg.what = MSG_WHAT_SET_REFRESH;
            handler.sendMessage(msg);
        }
    }
}
