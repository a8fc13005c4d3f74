/*
 * Shows the home list of group messages in a pull-to-refresh list, with a header holding a search
 * entry and an unread-announcement banner. On first load it renders the local database cache for
 * the user, or asks the server when the cache is empty. A refresh response goes through
 * DataAsyncTask, which computes unread counts against the application-wide message map, drops
 * stale cached entries, saves the result to the database on a separate thread, and then hands it
 * to the adapter. Row callbacks pin, unpin, remove or open a group. The static lists move a group
 * the user just posted in to the top when this screen is shown again. The hidden flag makes
 * onResume redraw from memory.
 */
package com.lenovo.mgc.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.legc.protocolv4.home.PAnnouncementMsg;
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
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.db.table.TMainFactoryCache;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.groups.GroupAnnouncementActivity;
import com.lenovo.mgc.ui.groups.SearchGroupsActivity;
import com.lenovo.mgc.ui.main.dialog.CancelTopPromptDialog;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.main.items.FactoryGroupViewHolderNew;
import com.lenovo.mgc.ui.update.UpdateNotifyActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.Grouphelper;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小组主页，所有小组列表
 *
 */
public class MainFactoryFragmentNew extends MgcPullToRefreshListFragment implements
        DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {
    /**
     * onSuccess and onFailure route responses by comparing the request url with these exact
     * strings, so an edited path changes both the request and its handling.
     */
    private String listUrl = "/hunter/index/getMessageListV5";
    private String setToTopUrl = "/hunter/index/setToTop";
    private String cancelUrl = "/hunter/index/cancelSetToTop";

    private String checkUpdateVersionUrl = "/legc3/checkupdate";



    /**
     * Shown when there are no rows and hidden otherwise; toggled by loadData, onFirstLoad and
     * onSuccess.
     */
    private LinearLayout emptyTip;
    private String content;

    private MgcApplication mgcApplication;
    private MainFactoryManager mainFactoryManager;
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    /**
     * Static, so it is shared by every instance of this fragment. It is set on pause and after any
     * successful response, and onResume redraws the list from memory while it is true.
     */
    private static boolean hidden = false;
    /**
     * Groups moved to the top by onActivityResult, newest first; homeMsgMapTemp indexes the same
     * messages by group id so a group is not added twice.
     */
    private static List<IData> msgTemp = new ArrayList<IData>();
    private static Map<String, IData> homeMsgMapTemp = new HashMap<String, IData>();

    /**
     * Keys of the messages loaded from cache in onFirstLoad. A refresh removes each key the server
     * returns, so any key still left afterwards marks a stale entry to purge.
     */
    private Map<String, PHomeMessage> clearPhomeMessage = new HashMap<String, PHomeMessage>();
    /**
     * When non-empty, loadData shows this list as it is, instead of rebuilding it from the
     * application's message map.
     */
    private static List<IData> allMsg = new ArrayList<IData>();
    private CancelTopPromptDialog cancelTopPromptDialog;

    private String userId;
    /**
     * Asks the next loadData to scroll to the first row; loadData resets it after scrolling.
     */
    private boolean isListTop = false;
    private int vibeRomVersion;
    private String incremental;
    /**
     * Taken from the result of a group activity and checked in onResume to decide whether to show
     * the task-finished dialog.
     */
    private boolean isNewUserTaskFinish;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, which is why the lint warning is suppressed.
        View view = inflater.inflate(R.layout.mgc_fragment_main_factory_new, null);
        emptyTip = (LinearLayout) this.findViewById(view, R.id.empty_tip);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isNewUserTaskFinish = false;
        // The static lists outlive fragment instances, so they are emptied before this instance
        // uses them.
        clearTemp();
        // The header is added before setListAdapter below, as ListView on older Android versions
        // requires.
        initHeader();
        mgcApplication = this.getMgcApplication();
        mainFactoryManager = MainFactoryManager.getInstance(getActivity().getApplicationContext());
        asyncHttpClient = new DefaultMgcAsyncHttpClient(
                getActivity(), this);
        hidden = false;
        isListTop = false;


        userId = MgcContextProxy.getLegcContext(getActivity())
                .getLoginUserId()
                + "";


        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Only PHomeMessage has a row type (view type 0); the adapter reports row actions back
        // through onCallBackItem.
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping vMapping = new ViewTypeMapping(0,
                R.layout.mgc_item_main_factory_group_new, FactoryGroupViewHolderNew.class);
        firstRef = true;
        viewTypeMappings.put(PHomeMessage.class.getName(), vMapping);
        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
        content = this.getActivity().getString(R.string.phome_msg_content);
        PDeviceInfo deviceInfo = DeviceInfoCollector.getDeviceInfo(getActivity());
        incremental = deviceInfo.getIncremental();

        // Both the derived version and the raw incremental string are sent as "code" and "rom" on
        // every refresh.
        vibeRomVersion = GroupVersionFilterUtils.getVibeRomVersionByIncremental(incremental);
        initDialog();
        // Fires the update check; the answer is handled in the checkUpdateVersionUrl branch of
        // onSuccess.
        checkVersion();
    }

    /**
     * Sends the session id and the installed version code. If the package lookup fails, the code
     * is sent as "0".
     */
    private void checkVersion() {
        Map<String, String> params = new HashMap<String, String>();
        String versionCode = "0";
        try {
            versionCode = PackageInfoUtils.getAppInfo(getActivity(), getActivity().getPackageName()).getVersionCode()+"";
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
        params.put("legcVersionCode", versionCode);
        asyncHttpClient.get(checkUpdateVersionUrl, params, false);
    }

    private View headView;
    private RelativeLayout searchLayout;
    private RelativeLayout unreadLayout;
    private RelativeLayout closeUnreadLayout;
    private PAnnouncementMsg unreadAnnouncement;

    /**
     * Builds the list header. The announcement banner starts hidden and is shown only by
     * showUnreadSystemNotification or setUnreadLayoutVisibility.
     */
    private void initHeader() {
        headView = getViewByLayoutInflater(R.layout.mgc_item_search, null);
        searchLayout = (RelativeLayout) headView.findViewById(R.id.search_layout);
        unreadLayout = (RelativeLayout) headView.findViewById(R.id.unread_announcement_layout);
        closeUnreadLayout = (RelativeLayout) headView.findViewById(R.id.closeUnreadLayout);
        unreadLayout.setVisibility(View.GONE);
        unreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupAnnouncementActivity.class);
                intent.putExtra(ConstantUtils.IS_UNREAD_ANNOUNCEMENT,
                        true);// 非主动点击读取未读系统通知
                startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchGroupsActivity.class);
                startActivity(intent);
            }
        });
        closeUnreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unreadLayout.setVisibility(View.GONE);
                // Clearing the global flag keeps the banner hidden when setUnreadLayoutVisibility
                // runs on later resumes.
                MgcApplication.ISUNREADANNOUNCEMENT = false;
            }
        });
        addHeaderView();
    }

    /**
     * Matches the banner to the global flag. The null check covers calls made before initHeader
     * has run.
     */
    private void setUnreadLayoutVisibility() {
        if (unreadLayout != null) {
            if (MgcApplication.ISUNREADANNOUNCEMENT) {
                unreadLayout.setVisibility(View.VISIBLE);
            } else {
                unreadLayout.setVisibility(View.GONE);
            }
        }
    }

    public void addHeaderView() {
        this.getListView().addHeaderView(headView);
    }

    /**
     * Result code 301 with the main-refresh flag means the user posted in a group, so that group
     * gets the current user's avatar and time and is moved to the top. Example: the map holds A, B
     * and C; returning from B gives msgTemp [B] and allMsg [B] plus the ordered {A, C}. Returning
     * from C next gives msgTemp [C, B] and allMsg [C, B, A].
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 301 && data != null) {
            boolean mainref = data.getBooleanExtra(ConstantUtils.MAINREF_KEY, false);
            // A missing extra reads as 0L, which becomes "0" and is rejected below.
            String groupId = data.getLongExtra(ConstantUtils.GROUP_ID_KEY, 0L) + "";
            if (mainref && !"0".equals(groupId)) {
                // Any exception here, including a group id absent from the map, cancels the scroll
                // and empties all temporary lists, so loadData falls back to the application map.
                try {
                    Map<String, PHomeMessage> msgMapTemp = new HashMap<String, PHomeMessage>();
                    Map<String, PHomeMessage> phMap = MgcApplication
                            .getInstance().getMainPhomeMessaes();
                    PHomeMessage pHomeMessage = phMap.get(groupId);
                    pHomeMessage.setLastTopicUserPic(MgcContextProxy
                            .getLegcContext(MgcApplication.getInstance())
                            .getLoginInfo().getAvatarFilename());
                    pHomeMessage.setLastTime(System.currentTimeMillis());
                    msgMapTemp.putAll(phMap);
                    msgMapTemp.remove(groupId);
                    allMsg.clear();
                    // Groups already promoted are removed from the remainder so each one appears
                    // only once.
                    if (homeMsgMapTemp != null && homeMsgMapTemp.size() > 0) {
                        for (Object keyObject : homeMsgMapTemp.keySet()) {
                            String key = (String) keyObject;
                            msgMapTemp.remove(key);
                        }
                    }

                    // Returning again from a group that is already promoted keeps its earlier
                    // place in msgTemp.
                    if (homeMsgMapTemp.get(groupId) == null) {
                        msgTemp.add(0, pHomeMessage);
                        homeMsgMapTemp.put(groupId, pHomeMessage);
                    }

                    List<IData> list = new ArrayList<IData>(
                            msgMapTemp.values());
                    Grouphelper.order(list);

                    allMsg.addAll(msgTemp);
                    allMsg.addAll(list);
                    // Applied on the following onResume: onPause set hidden while the group screen
                    // was open, so loadData runs and shows allMsg.
                    isListTop = true;
                } catch (Exception e) {
                    isListTop = false;
                    clearTemp();
                }
            }
            // Read for every 301 result, whether or not the group was promoted.
            isNewUserTaskFinish = data.getBooleanExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
        }
    }

    /**
     * Confirming the dialog stores "1" under the message key it was shown for;
     * checkCancelTopPrompt reads that property to avoid prompting again.
     */
    private void initDialog() {
        cancelTopPromptDialog = new CancelTopPromptDialog(getActivity(), new DialogOnClickListener() {
            @Override
            public void onClickAlertDialog(View view, Object obj) {
                MainFactoryFragmentNew.this.getMgcApplication().setProperty(obj.toString(), "1");
            }

        });
    }

    @Override
    public void onDestroy() {
        // Empties the static lists so a later instance does not start with this one's ordering.
        clearTemp();
        super.onDestroy();
    }

    private void clearTemp() {
        allMsg.clear();
        msgTemp.clear();
        homeMsgMapTemp.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from memory only after a pause or a successful response; the first display goes
        // through onFirstLoad instead.
        if (hidden) {
            loadData();
            hidden = false;
        }
        setUnreadLayoutVisibility();//查看通知后，红点消失
        if (isNewUserTaskFinish) {
            TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance()).getLoginInfo();
            int taskStatus = loginInfo.getTaskStatus();
            // The low three bits must all be set and bit 8 must be clear. Example: 7 passes, 5
            // fails (bit 2 missing), 15 fails (bit 8 set). The status request's answer updates the
            // stored login info in onSuccess.
            if ((taskStatus & 7) == 7 && (taskStatus & 8) == 0) {
                if (asyncHttpClient == null) {
                    asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
                }
                Map<String, String> params = new HashMap<String, String>();
                asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
                if (getActivity() != null) {
                    NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(getActivity());
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidden = true;
    }

    /**
     * Prefers the promoted ordering in allMsg; otherwise it copies the application's message map
     * and sorts it with Grouphelper.order. It then toggles the empty tip and replaces the
     * adapter's items.
     */
    public void loadData() {
        List<IData> list;
        if (allMsg.size() > 0) {
            list = allMsg;
        } else {
            Map<String, PHomeMessage> phMap = this
                    .getMgcApplication().getMainPhomeMessaes();
            list = new ArrayList<IData>(phMap.values());
            Grouphelper.order(list);
        }
        if (list.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
        this.getListAdapter().setItems(list);
        this.notifyDataSetChanged();
        if (isListTop) {
            pullToRefreshListView.getListView().setSelection(0);
            isListTop = false;
        }
    }

    /**
     * Sends the inherited minId/maxId bounds plus the ROM details. The REFRESH response is handled
     * by DataAsyncTask in onSuccess.
     */
    @Override
    protected void onRefresh() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", vibeRomVersion + "");
        map.put("rom", incremental);
        asyncHttpClient.refresh(listUrl, minId, maxId, map, false);
    }

    @Override
    protected void onLoadMore() {
        // Load-more sends no ROM parameters, and its response goes straight to updateItems.
        asyncHttpClient.loadMore(listUrl, minId, maxId);
    }

    @Override
    protected void onFirstLoad() {
        // Starts from cache type 2 for the current user. If the cache is empty, or nothing parses
        // from it, it falls back to a network refresh.
        clearTemp();
        List<TMainFactoryCache> mainFactoryCaches = mainFactoryManager.findAllDataByUserIdAndType(userId, 2);
        if (mainFactoryCaches == null || mainFactoryCaches.size() == 0) {
            onRefresh();
            return;
        }
        // Must be emptied before the parser fills it, or keys from an earlier load would purge
        // entries the server still returns.
        clearPhomeMessage.clear();
        List<IData> idatas = Grouphelper.loadDataParser2(mainFactoryCaches, this.getMgcApplication(), clearPhomeMessage);
        if (idatas != null && idatas.size() != 0) {
            emptyTip.setVisibility(View.GONE);
            this.updateItems(200, idatas, DefaultMgcAsyncHttpClient.RequestMode.LOCALLOAD);
        } else {
            onRefresh();
        }
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Marks the in-memory data as newer than what is drawn, so the next onResume redraws.
        hidden = true;
        if (listUrl.equals(url)) {
            List<IData> idatas = responseData.getData();
            int idatasSize = idatas == null ? 0 : idatas.size();
            if (idatasSize == 0) {
                emptyTip.setVisibility(View.VISIBLE);
            } else {
                emptyTip.setVisibility(View.GONE);
            }
            // A leading PAnnouncementMsg is taken out of idatas and drives the banner; any other
            // first item clears the banner and its global flag.
            if (idatas != null && idatasSize > 0) {
                IData data = idatas.get(0);
                if (data instanceof PAnnouncementMsg) {
                    unreadAnnouncement = (PAnnouncementMsg) idatas.get(0);
                    idatas.remove(0);
                    showUnreadSystemNotification();
                } else {
                    MgcApplication.ISUNREADANNOUNCEMENT = false;
                    unreadLayout.setVisibility(View.GONE);
                }
            }
            // Refresh responses are filtered and merged off the UI thread; load-more and local
            // responses go to updateItems unchanged.
            if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH.equals(requestMode)) {
                DataAsyncTask dataAsyncTask = new DataAsyncTask(1);
                dataAsyncTask.execute(responseData);
            } else {
                this.updateItems(statusCode, idatas, requestMode);
            }

        } else if (checkUpdateVersionUrl.equals(url)) {
            List<IData> iDatas = responseData.getData();
            if (iDatas != null && iDatas.size() > 0) {
                // The first item is cast to PUpdateResult, so this branch depends on the update
                // endpoint returning that type first.
                PUpdateResult pUpdateResult = (PUpdateResult) iDatas.get(0);
                if (pUpdateResult.isHaveUpdate()) {
                    int versionCodeForUpdate = MgcApplication.getInstance().getVersionCodeForUpdate();
                    // The update screen opens only when the offered version differs from the
                    // version code the application holds for updates.
                    if (versionCodeForUpdate != pUpdateResult.getVersionCode()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UpdateNotifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checkUpdateResult", pUpdateResult);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        } else if ("/hunter/profile/getTaskStatus".equals(url)) {
            // Stores the server's task status in the login info, so the bitmask test in onResume
            // uses the fresh value.
            LoginManager loginManager = new LoginManager(getActivity().getApplicationContext());
            List<IData> idatas = responseData.getData();
            if (idatas != null && idatas.size() > 0) {
                IData result = idatas.get(0);
                if (result != null && result instanceof PUserSimpleProfile) {
                    TLoginInfo loginInfo = loginManager.getLoginInfo();
                    loginInfo.setTaskStatus(((PUserSimpleProfile) result).getTaskStatus());
                    loginManager.updateLoginInfo(loginInfo);
                }
            }
        }
    }

    /**
     * Runs only while the fragment is attached, because getString and the toast need it. A
     * resource id of -1 means there is no specific message, so a generic one is used.
     */
    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        int errorResId = exception.getErrorResId();
        if (isAdded()) {
            if (errorResId == -1) {
                errorResId = R.string.unknown_code_error;
            }
            String msg = getString(errorResId);
            UIHelper.toastMessage(getActivity(), msg);
            if (listUrl.equals(url)) {
                // Only list requests stop the pull-to-refresh spinner; update and task-status
                // failures just show the toast.
                pullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Runs on a background thread from DataAsyncTask and is synchronized on the fragment. Type 3
     * pins and type 4 unpins through Grouphelper; for any other type it returns null.
     */
    private synchronized Object updateListViewData(int type, Object obj) {
        PHomeMessage mHomeMessage = null;
        if (3 == type) {
            mHomeMessage = (PHomeMessage) obj;
            Grouphelper.groupTop(mHomeMessage, this.getMgcApplication());
        } else if (4 == type) {
            mHomeMessage = (PHomeMessage) obj;
            Grouphelper.groupCancelTop(mHomeMessage, this.getMgcApplication());
        }
        return mHomeMessage;
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        Object typeObj = params.get(ConstantUtils.CALLITEMPARAMKEY_2);
        Object param2 = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        PHomeMessage mHomeMessage = null;
        if (param2 != null) {
            mHomeMessage = (PHomeMessage) param2;
        }
        int type = Integer.parseInt(typeObj.toString());
        if (2 == type) {
            listAdapter.remove(position);
            this.notifyDataSetChanged();
            DataAsyncTask dataAsyncTask = new DataAsyncTask(type);
            dataAsyncTask.execute(param2);
        } else if (3 == type) {
            DataAsyncTask dataAsyncTask = new DataAsyncTask(type);
            // Marks the message as pinned with rank 0 before the background step, so it is already
            // flagged when Grouphelper.groupTop runs.
            mHomeMessage.setSetToTop(true);
            mHomeMessage.setSetToTopRank(0L);
            dataAsyncTask.execute(param2);
        } else if (4 == type) {
            DataAsyncTask dataAsyncTask = new DataAsyncTask(type);
            dataAsyncTask.execute(param2);
        } else if (6 == type) {
            openActivity(mHomeMessage);
        }
    }

    /**
     * Records the clicked message through Grouphelper, then opens the group screen with a PGroup
     * built from the message's id, name, package and avatar.
     */
    private void openActivity(PHomeMessage mHomeMessage) {
        Grouphelper.changeCurrClickHomeMessage(mHomeMessage, this.getMgcApplication(), userId);

        PGroup pGroup = new PGroup();
        pGroup.setId(mHomeMessage.getGroupId());
        pGroup.setName(mHomeMessage.getName());
        pGroup.setPackageName(mHomeMessage.getPackageName());
        pGroup.setLogo(mHomeMessage.getAvatar());
        UIHelper.startGroupActivity(getActivity(), pGroup);
    }

    /**
     * Type 1 handles a refresh response; types 2 to 4 come from row callbacks. doInBackground
     * changes shared state off the UI thread, and onPostExecute sends server requests and redraws
     * on the UI thread.
     */
    private class DataAsyncTask extends AsyncTask<Object, Integer, Object> {
        private int type = 1;

        public DataAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Object output;
            if (1 == type) {
                // A fresh server list replaces any promoted ordering, so the temporary lists are
                // emptied first.
                clearTemp();
                Map<String, PHomeMessage> homeMsgCacheMap = mgcApplication.getMainPhomeMessaes();
                List<IData> list = new ArrayList<IData>();
                PDataResponse response = (PDataResponse) params[0];
                output = response;

                List<IData> resIDatas = response.getData();
                int resIDatasSize = resIDatas.size();
                for (int i = 0; i < resIDatasSize; i++) {
                    IData iData = resIDatas.get(i);
                    if (iData instanceof PHomeMessage) {
                        PHomeMessage pMessage = (PHomeMessage) iData;
                        // Only group messages are kept; other items are left out of the list that
                        // replaces the response data below.
                        if (pMessage.isGroup()) {
                            PHomeMessage homeMsgCache = homeMsgCacheMap.get(pMessage
                                    .getSetToTopKey());
                            // Unread count is serverMaxId minus the cached clientMaxId. Example:
                            // server 120 and cached 100 give 20 unread, and clientMaxId stays 100.
                            // A server value of 0 adopts 100 and gives 0 unread. An uncached group
                            // starts with clientMaxId equal to serverMaxId.
                            if (homeMsgCache != null) {
                                long msgNum = 0;
                                if (pMessage.getServerMaxId() == 0) {
                                    pMessage.setServerMaxId(homeMsgCache.getClientMaxId());
                                } else {
                                    msgNum = pMessage.getServerMaxId()
                                            - homeMsgCache.getClientMaxId();
                                }
                                pMessage.setMsgNum(msgNum);
                                pMessage.setClientMaxId(homeMsgCache.getClientMaxId());
                            } else {
                                pMessage.setClientMaxId(pMessage.getServerMaxId());
                            }
                            mgcApplication.setMainPhomeMessaes(pMessage);
                            // The key is still on the server, so it is no longer a purge
                            // candidate.
                            clearPhomeMessage.remove(pMessage.getSetToTopKey());
                            list.add(pMessage);
                            // 首页的群即已加入的群
                            PGroup group = new PGroup();
                            group.setId(pMessage.getGroupId());
                            group.setName(pMessage.getName());
                            group.setPackageName(pMessage.getPackageName());
                            group.setLogo(pMessage.getAvatar());
                            group.setStatus(2);
                            mgcApplication.addOneFollowedGroup(group);
                        }
                    }
                }
                // Any key left came from the cache but not from the server. The whole database
                // cache is cleared and those messages are removed from the application map;
                // onPostExecute then writes the kept messages again.
                if (clearPhomeMessage.size() > 0) {
                    mainFactoryManager.clearAllCache();
                    for (String clearMsgKey : clearPhomeMessage.keySet()) {
                        mgcApplication.removeMainPhomemessage(clearMsgKey);
                    }
                }
                clearPhomeMessage.clear();
                // The response list is refilled in place, so onPostExecute persists and shows only
                // the filtered groups.
                resIDatas.clear();
                resIDatas.addAll(list);

            } else {
                output = updateListViewData(type, params[0]);
            }
            return output;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (type) {
                case 1:
                    if (result != null) {
                        final PDataResponse response = (PDataResponse) result;
                        // Database writes run on their own thread to keep the UI thread free. The
                        // cast holds because the list was filtered to PHomeMessage.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<IData> resIDatas = response.getData();
                                int resIDatasSize = resIDatas.size();
                                for (int i = 0; i < resIDatasSize; i++) {
                                    IData iData = resIDatas.get(i);
                                    PHomeMessage pMessage = (PHomeMessage) iData;
                                    mainFactoryManager.saveOrUpdate(userId, pMessage);
                                }
                            }
                        }).start();
                        updateItems(response.getStatusCode(), response.getData(),
                                DefaultMgcAsyncHttpClient.RequestMode.REFRESH);
                    }
                    break;
                case 3:// 置顶
                    PHomeMessage topPHomeMessage = (PHomeMessage) result;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("toTopItem", topPHomeMessage.getSetToTopKey());
                    params.put("mSessionId", MgcContextProxy
                            .getLegcContext(getActivity()).getSessionId());
                    // The server is told after the local state has changed, and loadData redraws
                    // at once without waiting for the reply.
                    asyncHttpClient.get(setToTopUrl, params, false);
                    loadData();
                    break;
                case 4:// 取消置顶
                    PHomeMessage stopPHomeMessage = (PHomeMessage) result;
                    Map<String, String> cparams = new HashMap<String, String>();
                    cparams.put("toTopItem", stopPHomeMessage.getSetToTopKey());
                    cparams.put("mSessionId", MgcContextProxy
                            .getLegcContext(getActivity()).getSessionId());
                    asyncHttpClient.get(cancelUrl, cparams, false);
                    loadData();

                    // For some fixed keys, unpinning may show an explanatory prompt.
                    checkCancelTopPrompt(stopPHomeMessage.getName(), stopPHomeMessage.getSetToTopKey());
                    break;
                default:
                    break;
            }
        }

        /**
         * Prompts only for the three fixed keys, and only until the user has confirmed the dialog,
         * which stores "1" for that key.
         */
        private void checkCancelTopPrompt(String title, String key) {
            if ("mynotification".equals(key)
                    || "resource".equals(key) || "sysnotification".equals(key)) {
                String value = MainFactoryFragmentNew.this.getMgcApplication()
                        .getProperty(key);
                if (!"1".equals(value)) {
                    cancelTopPromptDialog.show(title, key);
                }
            }
        }
    }

    /**
     * Setting the global flag keeps the banner visible when setUnreadLayoutVisibility runs on
     * resume.
     */
    public void showUnreadSystemNotification() {
        MgcApplication.ISUNREADANNOUNCEMENT = true;
        unreadLayout.setVisibility(View.VISIBLE);
    }
}
