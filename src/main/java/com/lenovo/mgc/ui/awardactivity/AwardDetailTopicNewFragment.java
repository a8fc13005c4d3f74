/*
 * Shows a reward activity's detail page as a pull-to-refresh list with a cover image header, a
 * header item built from the activity and its optional app resource, and the activity's topics.
 * onSuccess reshapes each refresh response before updateItems stores it, and updateMinIdAndMaxId
 * derives the paging bounds that onRefresh and onLoadMore send next. One HTTP client reports every
 * reply to onSuccess or onFailure, which tell requests apart by URL: list, group join, download
 * record, lottery draw, topic delete and like. Item taps reach onCallBackItem as numeric type
 * codes, and download progress arrives as broadcasts that update the header's DownloadInfo.
 * canDrawLottery, drawLotteryResult and isLottery are shared by the share, scratch card and
 * lottery paths.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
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
import com.lenovo.mgc.ui.awardactivity.items.AwardActivityDetailHeaderViewHolder;
import com.lenovo.mgc.ui.awardactivity.items.AwardActivityTopicViewHolder;
import com.lenovo.mgc.ui.detail.model.ResourceHeaderInfo;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.scratchcard.NoCratchcardDialog;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardDetailTopicNewFragment extends MgcPullToRefreshListFragment implements
        DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener, View.OnClickListener {
    /**
     * Comment id from the launching intent, -1 when absent; sent with every refresh.
     */
    protected long commentId;
    /**
     * Notify key from the launching intent; only onRefresh puts it into the request map.
     */
    protected String notifyKey;
    /**
     * Activity id from the launching intent, 0 when absent; sent as "refId" for list paging and
     * reused as the activity id for the lottery, introduction and rank screens.
     */
    protected long refId;

    public static final String ANNOUNCEMENT_3G_URL = "announcement_3g_url";

    /**
     * Created in onActivityCreated with this fragment as its listener, so every reply comes back
     * to onSuccess or onFailure with the request URL.
     */
    protected DefaultMgcAsyncHttpClient asyncHttpClient;
    /**
     * List endpoint; onSuccess and onFailure compare the reply URL against it to recognise list
     * responses.
     */
    private String protocol = "/hunter/activity/getActivityTopicWithResource";

    /**
     * Shared by refresh and load-more requests. onLoadMore only overwrites refId, so notifyKey and
     * commentId put by an earlier refresh are still sent with later load-more requests.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Set from the first item of a refresh response and null until then; publishing, sharing and
     * handleHeadView do nothing while it is null.
     */
    protected PActivity pActivity;

    /**
     * True when the server reports lottery state 1, after a share, or after draw states 3 and 4;
     * decides whether a scratch card tap asks the server for a draw or opens the result screen.
     */
    private boolean canDrawLottery;
    /**
     * Last stored lottery outcome; -2 makes a scratch card tap show the no-card dialog instead of
     * opening ScratchCardActivity, and the value is also passed to ShareActivity.
     */
    private int drawLotteryResult;
    /**
     * Index of the last PTopic examined while matching a like response; used to pick the topic
     * whose row is redrawn.
     */
    private int supportPositionForBackUp;
    private ImageView coverImage;

    /**
     * Row view whose like button was tapped, kept so the like response can redraw that row
     * directly.
     */
    private View supportTopicView;

    private RelativeLayout shareButton;
    /**
     * Screen density, used by the scroll listener to turn its 191 and 100 unit heights into
     * pixels.
     */
    private Float scale;
    private RelativeLayout actionBarLayout;
    private LoginManager loginManager;
    private View headView;
    /**
     * List position of the topic being commented on, read back when the editor returns with
     * request code 302.
     */
    private int commentPosition;
    /**
     * Header item rebuilt on each refresh that returns items; the download receiver and
     * AsynDownloadTask update its DownloadInfo in place.
     */
    private ResourceHeaderInfo resourceHeaderInfo;
    private String joinGroupUrl = "/hunter/group/joinGroup";
    private String downloadRecordUrl = "/hunter/downloadRecord";
    private TextView actionBarTitle;
    /**
     * Holder of the header row, looked up when a download starts; while it is set, progress
     * redraws only that row instead of the whole list.
     */
    private AwardActivityDetailHeaderViewHolder viewHolder;
    /**
     * Resource id of the header's app, used by item action 26 to open that resource's page.
     */
    private long pResourceRefId;
    private DownloadBroadcastReceiver myBroadcastReceiver;
    /**
     * App name kept by joinGroup for the success toast.
     */
    private String groupName = "";
    /**
     * Set while a draw request is pending so repeated taps send no second request; cleared in
     * onResume, onFailure and processDrawLottery.
     */
    private boolean isLottery = false;
    private LinearLayout emptyTip;

    /**
     * Whether the activity is closed, taken from the last refresh and passed to
     * ScratchCardActivity as "isClose".
     */
    private boolean isActivityClose;
    /**
     * Group of the activity, 0 when the server sends none; sent with draw requests and passed to
     * ScratchCardActivity.
     */
    private long groupId;

    private ServiceConnection conn = new DownloadServiceConn();
    private LinearLayout actionBarLogoLayout;
    private RelativeLayout coverImageLayout;
    private LinearLayout shareButtonCoverImage;
    private LinearLayout backButton;
    private NoCratchcardDialog cratchcardDialog;
    private View publishTopic;
    private Handler mHandler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
        // The service is started before it is bound, so it keeps running on its own after the
        // binding is released.
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The overlay action bar starts fully transparent; MyScrollListener fades it in as the
        // cover image scrolls away. The logo closes the activity through its own listener, while
        // publish, scratch card and share taps go to onClick.
        View view = inflater.inflate(R.layout.fragment_award_activity_detail_content, null);
        publishTopic = findViewById(view, R.id.publish_topic);
        emptyTip = (LinearLayout) findViewById(view, R.id.empty_tip);
        actionBarLayout = (RelativeLayout) findViewById(view, R.id.actionBarLayout);
        actionBarLayout.setAlpha(0.0f);
        actionBarTitle = (TextView) findViewById(view, R.id.action_bar_title_name);
        actionBarTitle.setText(getString(R.string.activity_detail));
        shareButton = (RelativeLayout) findViewById(view, R.id.share);
        actionBarLogoLayout = (LinearLayout) findViewById(view, R.id.action_bar_logo_layout);
        publishTopic.setOnClickListener(this);
        findViewById(view, R.id.scratch_card_iv).setOnClickListener(this);
        actionBarLogoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        shareButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Density is read before the scroll listener is attached, since onScroll multiplies by it.
        scale = getActivity().getResources().getDisplayMetrics().density;
        cratchcardDialog = new NoCratchcardDialog(getActivity());
        loginManager = new LoginManager(getActivity().getApplicationContext());
        // The receiver is registered here and unregistered in onDestroy, so download broadcasts
        // are handled for the fragment's whole lifetime.
        registerDefaultClientDownloadReceiver();
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        firstResume = true;
        firstRef = false;
        // Intent extras are read before the first load because onRefresh sends them.
        refId = getActivity().getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0);
        notifyKey = getActivity().getIntent().getStringExtra(ConstantUtils.NOTIFY_KEY);
        commentId = getActivity().getIntent().getLongExtra(ConstantUtils.COMMENT_ID, -1);

        // The header view is added before the adapter is set, which older ListView versions
        // require.
        initHeader();
        setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter chooses a row layout by each item's class name: PTopic items use type 0, the
        // ResourceHeaderInfo built in onSuccess uses type 1.
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_award_activity_topic,
                AwardActivityTopicViewHolder.class);
        viewTypeMappings.put(PTopic.class.getName(), vMapping);

        ViewTypeMapping vMapping1 = new ViewTypeMapping(1,
                R.layout.mgc_item_award_activity_announcement_header,
                AwardActivityDetailHeaderViewHolder.class);
        viewTypeMappings.put(ResourceHeaderInfo.class.getName(), vMapping1);

        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
        FragmentActivity activity = getActivity();
        // When hosted by AwardDetailTopicNewActivity, the host's "action_bar" fragment is hidden
        // because this fragment's layout carries its own action bar.
        if (activity != null && activity instanceof AwardDetailTopicNewActivity) {
            Fragment fragment = ((AwardDetailTopicNewActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("action_bar");
            if (fragment != null) {
                fragment.getView().setVisibility(View.GONE);
            }

        }
        setOnScrollListener(new MyScrollListener());
    }

    private void initHeader() {
        // The cover image header is a list header view, so it scrolls with the list;
        // MyScrollListener measures its top offset to fade the action bar.
        headView = getViewByLayoutInflater(R.layout.mgc_item_award_activity_cover_image, null);
        coverImageLayout = (RelativeLayout) headView.findViewById(R.id.cover_image_layout);
        backButton = (LinearLayout) findViewById(headView, R.id.back_button);
        shareButtonCoverImage = (LinearLayout) findViewById(headView, R.id.share_button);
        coverImage = (ImageView) findViewById(headView, R.id.cover_image);
        // Tapping the cover opens the activity introduction; back and share taps are handled in
        // onClick.
        coverImageLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButtonCoverImage.setOnClickListener(this);
        getListView().addHeaderView(headView);

    }

    private void registerDefaultClientDownloadReceiver() {
        myBroadcastReceiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each broadcast under this action carries the TransferBean that DownloadBroadcastReceiver
        // forwards.
        intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pending-draw guard so a draw can be requested again after returning from
        // another screen.
        isLottery = false;
    }

    @Override
    public void onDestroy() {
        // The null check and reset keep the receiver from being unregistered twice.
        if (myBroadcastReceiver != null) {
            getActivity().unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
        // unbindService throws when the connection is not bound; that exception is swallowed so
        // destruction continues.
        try {
            getActivity().unbindService(conn);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Forwards only intents whose "transfer_bean" extra is a TransferBean; others are ignored.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra("transfer_bean");
                if (serializable instanceof TransferBean) {
                    TransferBean transferBean = (TransferBean) serializable;
                    AwardDetailTopicNewFragment.this.onReceive(transferBean);
                }
            }
        }

    }

    /**
     * Acts only on broadcasts for the header's app: its numeric resource id is turned into text
     * and compared, so 1234 matches a bean with "1234". Nothing happens before a refresh has built
     * a header carrying download info.
     */
    public void onReceive(TransferBean transferBean) {
        if (resourceHeaderInfo != null) {
            DownloadInfo downloadInfo = resourceHeaderInfo.getDownloadInfo();
            if (downloadInfo != null) {
                String resourceId = downloadInfo.getResourceId() + "";
                if (resourceId.equals(transferBean.getResourceId())) {
                    AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
                    asynDownloadTask.execute(transferBean);
                }
            }
        }
    }

    /**
     * Applies a download update off the main thread, then redraws on it.
     */
    private final class AsynDownloadTask extends MgcAsyncTask<TransferBean, Integer, Void> {

        @Override
        protected Void doInBackground(TransferBean... params) {
            // Merges the bean's status into the header's DownloadInfo through
            // DownloadUtils.setInstallStatus and stores it back on the header.
            if (resourceHeaderInfo != null) {
                if (params != null && params[0] != null) {
                    TransferBean transferBean = params[0];
                    DownloadInfo downloadInfo = resourceHeaderInfo.getDownloadInfo();
                    DownloadUtils.setInstallStatus(getActivity(), downloadInfo, transferBean);
                    resourceHeaderInfo.setDownloadInfo(downloadInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // With the header's holder known, only its progress view changes; otherwise the whole
            // list is redrawn.
            if (viewHolder != null) {
                viewHolder.changeProgress();
            } else {
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRefresh() {
        // minId and maxId are the bounds computed by updateMinIdAndMaxId from the items already
        // shown.
        map.put("refId", refId + "");
        map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
        map.put(ConstantUtils.COMMENT_ID, commentId + "");
        asyncHttpClient.refresh(protocol, minId, maxId, map, false);
    }

    @Override
    protected void onLoadMore() {
        map.put("refId", refId + "");
        asyncHttpClient.loadMore(protocol, minId, maxId, map);
    }

    @Override
    protected void onFirstLoad() {
        // The first load is an ordinary refresh with the intent's ids.
        onRefresh();
    }

    private void joinGroup(DownloadInfo downloadInfo) {
        // Only sends the request when the user has not joined yet; the app name is kept for the
        // toast shown on success.
        if (!downloadInfo.isJoined()) {
            groupName = downloadInfo.getAppName();
            asyncHttpClient.get(joinGroupUrl, getParams(downloadInfo.getGroupId() + ""), false);
        }
    }

    /**
     * Reports a started download; the reply is handled in the downloadRecordUrl branch of
     * onSuccess.
     */
    private void downloadRecord(String resourceId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
        params.put("resIds", resourceId);
        params.put("model", DownloadUtils.getCurrmode());
        int taskStatus = loginManager.getLoginInfo().getTaskStatus();
        // Task status is only sent while below 7; the code treats a value with its three low bits
        // set (7) as all new-user tasks finished.
        if (taskStatus < 7) {
            params.put("taskStatus", taskStatus + "");
        }
        asyncHttpClient.post(downloadRecordUrl, params, false);
    }

    private Map<String, String> getParams(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        // Builds the join request from the app version code, session id, group id and, while below
        // 7, the task status.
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

    private void install(DownloadInfo mcDownloadInfo) {
        File file = new File(mcDownloadInfo.getLocalFile());
        // Stays true only when the file exists and parses as a package archive; any failing check
        // sends the reset path below.
        boolean isinstall = true;
        if (!file.exists()) {
            isinstall = false;
        }
        PackageManager pm = getActivity().getPackageManager();
        if (pm == null) {
            isinstall = false;
        }
        PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFile(),
                PackageManager.GET_ACTIVITIES);
        if (pi == null) {
            isinstall = false;
        }

        if (isinstall) {
            DownloadUtils.installApp(getActivity(), file);
        } else {
            // the package is unusable: ask the service to drop it and reset the state
            Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
            // Request type 5 with the download and resource ids is the message sent to
            // DownloadService for a package that cannot be installed.
            intent.putExtra("request_type", 5);
            intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId() + "");
            getActivity().startService(intent);
            // A locally built bean with status 8 goes through onReceive, the same path as a
            // service broadcast, so the header is updated without waiting for the service.
            TransferBean transferBean = new TransferBean();
            transferBean.setResourceId(mcDownloadInfo.getResourceId() + "");
            transferBean.setDownloadId(mcDownloadInfo.getDownloadId());
            transferBean.setDownloadStatus(8);
            onReceive(transferBean);
        }
    }

    public PActivity getpActivity() {
        return pActivity;
    }

    @Override
    public void onClick(View v) {
        // Every case checks for an attached or loaded state before acting, since taps can arrive
        // before the first refresh.
        switch (v.getId()) {
        case R.id.action_bar_logo_layout:
        case R.id.back_button:
            if (isAdded()) {
                getActivity().finish();
            }
            break;
        case R.id.publish_topic:
            // The editor gets the group as JSON and the activity id; request code 404 brings the
            // result back to onActivityResult.
            if (pActivity != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("group", DataHelper.toJson(pActivity.getpGroup()));
                params.put("activity_id", pActivity.getId() + "");
                UIHelper.startEditorActivity(this, params, 404);
            }
            break;
        case R.id.share_button:
        case R.id.share:
            Intent intentShare = new Intent(getActivity(), ShareActivity.class);
            if (pActivity != null) {
                // Sharing re-enables drawing, so the next scratch card tap asks the server for a
                // draw; the activity id is committed to shared preferences before the share screen
                // opens.
                canDrawLottery = true;
                SharedPreferences preferences = getActivity().getApplication()
                        .getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
                                Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(ConstantUtils.SHARE_ACTIVITY_ID, pActivity.getId());
                editor.commit();
                intentShare.putExtra("flag", true);
                intentShare.putExtra(ShareActivity.SHARE_3G_URL, pActivity.getExternalPageUrl());
                intentShare.putExtra(ShareActivity.SHARE_TITLE, pActivity.getTitle());
                intentShare
                        .putExtra(ShareActivity.GROUP_NAME, getString(R.string.share_new_activity_title));
                intentShare.putExtra("drawLotteryResult", drawLotteryResult);
                startActivity(intentShare);
            }
            break;
        // Three outcomes: drawing allowed and none pending sends drawLotteryV2; not allowed with
        // stored result -2 shows the no-card dialog; otherwise the stored result opens
        // ScratchCardActivity.
        case R.id.scratch_card_iv:
            if (canDrawLottery) {
                if (!isLottery) {
                    isLottery = true;
                    MobclickAgent.onEvent(getActivity(), "activity_detail_lottery");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("activityId", refId + "");
                    params.put("groupId", groupId + "");
                    params.put("mSessionId", MgcApplication.getInstance().getSessionId());
                    asyncHttpClient.get("/hunter/activity/drawLotteryV2", params, false);
                }
            } else {
                if (drawLotteryResult == -2) {
                    cratchcardDialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), ScratchCardActivity.class);
                    intent.putExtra("result", drawLotteryResult);
                    intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
                    intent.putExtra("isClose", isActivityClose);
                    intent.putExtra(ShareActivity.SHARE_3G_URL, pActivity.getExternalPageUrl());
                    intent.putExtra(ShareActivity.GROUP_NAME, pActivity.getGroupName());
                    intent.putExtra("groupId", groupId);
                    intent.putExtra(ShareActivity.SHARE_TITLE, pActivity.getTitle());
                    startActivity(intent);
                }
            }
            break;
        case R.id.cover_image_layout:
            // Opens the activity's introduction page, the same target as item action 23.
            Intent intent = new Intent(getActivity(), AwardActivityIntroduction.class);
            intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
            intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/activity/getActivityPage");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // A refresh reply is reshaped: [PActivity, PResource, topic A, topic B] becomes [header,
        // topic A, topic B]. With no PResource after the activity, as in [PActivity, topic A], the
        // activity is dropped and no header is inserted, leaving [topic A]. Load-more replies pass
        // through unchanged.
        if (protocol.equals(url)) {
            List<IData> idatas = responseData.getData();
            if (requestMode.equals(DefaultMgcAsyncHttpClient.RequestMode.REFRESH)) {
                if (idatas == null) {
                    return;
                }
                if (idatas.size() > 0) {
                    resourceHeaderInfo = new ResourceHeaderInfo();
                    IData idata0 = idatas.get(0);
                    if (idata0 instanceof PActivity) {
                        PActivity pActivity = (PActivity) idata0;
                        // A missing group id is stored as 0.
                        groupId = pActivity.getGroupId() == null ? 0 : pActivity.getGroupId();
                        // Lottery state 1 allows drawing; any other state is kept as
                        // drawLotteryResult, so a later tap opens the result screen or the no-card
                        // dialog.
                        canDrawLottery = pActivity.getLotteryState() == 1;
                        isActivityClose = pActivity.isClose();
                        if (!canDrawLottery) {
                            drawLotteryResult = pActivity.getLotteryState();
                        }

                        this.pActivity = pActivity;
                        PUser pUser = pActivity.getOwner();
                        if (pUser != null) {
                            resourceHeaderInfo.setNickName(pUser.getNickname());
                        }
                        resourceHeaderInfo.setTitle(pActivity.getGroupName());
                        resourceHeaderInfo.setCreateTime(pActivity.getCreateTime());
                        resourceHeaderInfo.setActivityLevel(pActivity.getActiveLevel());
                        resourceHeaderInfo.setClose(pActivity.isClose());
                        resourceHeaderInfo
                                .setGroupLogoFilePath(pActivity.getpGroup().getLogo().getFileName());
                        resourceHeaderInfo.setBeginTime(pActivity.getBeginDate());
                        resourceHeaderInfo.setEndTime(pActivity.getEndDate());
                        resourceHeaderInfo.setTopicCount(pActivity.getTopicCount());
                        resourceHeaderInfo.setCoverUrl(pActivity.getCoverUrl());
                        // The activity is removed so that the next item, if it is a PResource,
                        // sits at index 0 to be examined.
                        idatas.remove(0);

                    }

                    if (idatas.size() >= 1) {
                        IData idata = idatas.get(0);
                        if (idata instanceof PResource) {
                            PResource pResource = (PResource) idata;
                            // GroupVersionFilterUtils turns the resource into download info; when
                            // none comes back the header carries no download part but still
                            // replaces the resource.
                            DownloadInfo downloadInfo = GroupVersionFilterUtils.getDownloadInfo(
                                    getActivity(), pResource);
                            if (downloadInfo != null) {
                                pResourceRefId = downloadInfo.getResourceId();
                                // skip the download header when this very app is already installed
                                if (!(downloadInfo.getInitInstallStatus() == 2 && downloadInfo
                                        .getPackageName().equals(AppConfig.CURR_PACKAGENAME))) {
                                    resourceHeaderInfo.setDownloadInfo(downloadInfo);
                                    resourceHeaderInfo.setAppDes(pResource.getContent());
                                }
                            }
                            idatas.remove(0);
                            idatas.add(0, resourceHeaderInfo);
                        }
                    }

                }
                // Only the header left means the activity has no topics, so the empty tip is
                // shown; for example [PActivity, PResource] ends as [header] and shows the tip.
                if (idatas.size() == 1 && idatas.get(0) instanceof ResourceHeaderInfo) {
                    emptyTip.setVisibility(View.VISIBLE);
                } else {
                    if (emptyTip.getVisibility() == View.VISIBLE)
                        emptyTip.setVisibility(View.GONE);
                }
            }
            // Runs for refreshes and load-mores alike, then the items are stored and paging bounds
            // updated through updateItems.
            handleHeadView();
            updateItems(statusCode, idatas, requestMode);
        } else if (url.equals(joinGroupUrl)) {
            String info = getString(R.string.add_group_success, groupName);
            Toast toast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            TLoginInfo loginInfo = loginManager.getLoginInfo();
            int taskStatus = loginInfo.getTaskStatus();
            if ((taskStatus & 1) == 0) {
                taskStatus = taskStatus | 1;
                loginInfo.setTaskStatus(taskStatus);
                loginManager.updateLoginInfo(loginInfo);
            }
        } else if (downloadRecordUrl.equals(url)) {
            // A stored no-card result (-2) is lifted by recording a download, so the next scratch
            // card tap requests a draw.
            if (!canDrawLottery && (drawLotteryResult == -2)) {
                canDrawLottery = true;
            }
            if (responseData.getData() != null && responseData.getData().size() > 0) {
                List<IData> idatas = responseData.getData();
                IData result = idatas.get(0);
                if (result != null && result instanceof PUserSimpleProfile) {
                    int taskStatusBefore = loginManager.getLoginInfo().getTaskStatus();
                    int taskStatusResponse = ((PUserSimpleProfile) result).getTaskStatus();
                    TLoginInfo loginInfo = loginManager.getLoginInfo();
                    // The server's task status is adopted only while the local value is below 7
                    // and its bit 2 is clear; when the adopted value has bits 1, 2 and 4 all set,
                    // the finished dialog is shown and the status is fetched again.
                    if (taskStatusBefore < 7
                            && (taskStatusBefore & 2) == 0) {
                        loginInfo.setTaskStatus(taskStatusResponse);
                        loginManager.updateLoginInfo(loginInfo);
                        if ((taskStatusResponse & 7) == 7) {
                            new NewUserTaskFinishedDialog(getActivity()).show();
                            Map<String, String> params = new HashMap<String, String>();
                            asyncHttpClient.get("/hunter/profile/getTaskStatus", params,
                                    false);
                        }
                    }
                }
            }
        } else if ("/hunter/activity/drawLotteryV2".equals(url)) {
            // Drawing is disabled before the result is processed; processDrawLottery turns it back
            // on for states 3 and 4.
            if (isAdded()) {
                canDrawLottery = false;
                List<IData> iDatas = responseData.getData();
                if (iDatas != null && iDatas.size() > 0) {
                    IData idata = iDatas.get(0);
                    if (idata instanceof PDrawLottery) {
                        processDrawLottery((PDrawLottery) idata);
                    }
                }
            }
        } else if ("/legc3/index/delTopicByTopicId".equals(url)) {
            Toast.makeText(getActivity(), R.string.del_topic_success, Toast.LENGTH_SHORT).show();
            // removeDeletedTopic takes the deleted topic out of the items before the list is
            // redrawn.
            removeDeletedTopic(responseData);
            notifyDataSetChanged();
        } else if ("/hunter/likeTopic/changeLike".equals(url)) {
            List<IData> datas = responseData.getData();
            if (!datas.isEmpty()) {
                IData data = datas.get(0);
                if (data instanceof PLike) {
                    PLike pLike = (PLike) data;
                    Long refId = pLike.getRefId();
                    List<IData> items = getItems();
                    // Scans the items for the PTopic whose id matches the like, clears its
                    // in-progress flag and stores the server's like state;
                    // supportPositionForBackUp ends on the matching topic when one is found.
                    for (int i = 0; i < items.size(); i++) {
                        IData iData = items.get(i);
                        if (iData instanceof PTopic) {
                            supportPositionForBackUp = i;
                            PTopic topic = (PTopic) iData;
                            if (topic.getId() == refId) {
                                topic.setLiking(false);
                                topic.setLike(pLike.isLike());
                                break;
                            }
                        }
                    }
                    // The saved row view from the tap is redrawn directly rather than through the
                    // adapter.
                    updateSupportButton((PTopic) getItems().get(supportPositionForBackUp),
                            supportTopicView);
                } else if (data instanceof TopicInexistence) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.topic_already_del_nolike,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void handleHeadView() {
        // This runs after every list response, refreshes and load-mores alike, and does nothing
        // until pActivity is set.
        if (pActivity == null) {
            return;
        }
        // An empty cover URL hides the cover area; otherwise the image is loaded into it.
        if (TextUtils.isEmpty(pActivity.getCoverUrl())) {
            coverImageLayout.setVisibility(View.GONE);
        } else {
            coverImageLayout.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(pActivity.getCoverUrl(), coverImage);
        }
    }

    /**
     * Updates the like icon and count in the given row and mirrors the change in the topic. A like
     * shows count + 1, plays the like animation and adds the current user to the topic's follow
     * users; an unlike with count 3 shows "2", with count 1 shows the "support" label, and with
     * count 0 leaves the count untouched.
     */
    public void updateSupportButton(PTopic topic, View view) {
        ImageView supportIcon = (ImageView) view.findViewById(R.id.support_icon);
        TextView supportCount = (TextView) view.findViewById(R.id.support_count);
        TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity()).getLoginInfo();
        if (topic.isLike()) {
            if (supportIcon != null) {
                supportIcon.setImageResource(R.drawable.icon_support_selected);
                Animation followAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.on_like);
                supportIcon.startAnimation(followAnim);
            }
            if (supportCount != null) {
                // The count and follow users are only changed when the count view exists in the
                // row.
                supportCount.setText((topic.getLikeCount() + 1) + "");
                supportCount.setTextColor(getActivity().getResources().getColor(
                        R.color.support_clicked_color));
                topic.setLikeCount(topic.getLikeCount() + 1);
                PUser user = new PUser();
                user.setNickname(loginInfo.getNickname());
                user.setUserId(loginInfo.getUserId());
                PImage image = new PImage();
                image.setFileName(loginInfo.getAvatarFilename());
                user.setAvatar(image);
                user.setLevel(loginInfo.getLevel());
                topic.getFollowUsers().add(user);
            }
        } else {
            if (supportIcon != null)
                supportIcon.setImageResource(R.drawable.icon_support);
            if (supportCount != null && topic.getLikeCount() > 0) {
                if (topic.getLikeCount() - 1 == 0) {
                    supportCount.setText(getString(R.string.support));
                } else {
                    supportCount.setText((topic.getLikeCount() - 1) + "");
                }
                supportCount.setTextColor(getActivity().getResources().getColor(
                        R.color.text_color_light_gray));
                topic.setLikeCount(topic.getLikeCount() - 1);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // Any failure while attached clears the pending-draw guard so the scratch card can be
        // tapped again; list failures go to the base class with the error's string resource.
        if (isAdded()) {
            isLottery = false;
            if (protocol.equals(url)) {
                int errorResId = exception.getErrorResId();
                onFailure(errorResId);
            } else if ("/hunter/followTopic/changeFollow".equals(url)) {
                UIHelper.toastMessage(getActivity(), R.string.support_or_cancel_support_error);
            } else if ("/legc3/comment/thanksForReply".equals(url)) {
                UIHelper.toastMessage(getActivity(), R.string.reply_comment_error);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        // The item object comes under CALLITEMPARAMKEY_1 and the action code, parsed as an int,
        // under CALLITEMPARAMKEY_2; each case casts the item to the type that action carries.
        Object iData = params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();
        int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
        switch (type) {
        case 9:
            // start downloading the app shown in the header
            DownloadInfo downloadInfoRequest = (DownloadInfo) iData;
            MobclickAgent.onEvent(getActivity(), "award_download_app");
            ListView aListView = getListView();
            // The header holder is searched among the first three child rows, but the loop stops
            // at the first row present; it is cached only when that row holds the header,
            // otherwise progress redraws the whole list.
            if (viewHolder == null) {
                for (int i = 0; i < 3; i++) {
                    View viewOne = aListView.getChildAt(i);
                    if (viewOne != null) {
                        ViewHolder viewHolder = (ViewHolder) viewOne.getTag();
                        if (viewHolder != null
                                && viewHolder instanceof AwardActivityDetailHeaderViewHolder) {
                            viewHolder = (AwardActivityDetailHeaderViewHolder) viewHolder;
                            this.viewHolder = (AwardActivityDetailHeaderViewHolder) viewHolder;
                        }
                        break;
                    }
                }
            }
            DownloadUtils.startDownloadService(getActivity(), downloadInfoRequest);
            // Every download start is also reported to the server through downloadRecord.
            downloadRecord(downloadInfoRequest.getResourceId() + "");
            break;
        case 12:
            // continue a paused download
            DownloadInfo downloadInfo = (DownloadInfo) iData;
            DownloadUtils.startContinueDownloadService(getActivity(), downloadInfo);
            break;
        case 7:
            // pause the running download
            DownloadInfo downloadInfoPaused = (DownloadInfo) iData;
            DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfoPaused, true);
            break;
        case 10:
            // open the installed app
            DownloadInfo downloadInfoOpen = (DownloadInfo) iData;
            DownloadUtils.openApp(getActivity(), downloadInfoOpen.getPackageName());
            break;
        case 5:
            // install the downloaded package
            DownloadInfo downloadInfoInatall = (DownloadInfo) iData;
            install(downloadInfoInatall);
            break;
        case 8:
            // write a comment on a topic
            PTopic pTopicComment = (PTopic) iData;
            commentPosition = position;
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("protocol", "/legc3/comment/submitComment");
            intent.putExtra("type", "/legc3/index/getTopicDetail");
            intent.putExtra("refId", pTopicComment.getId() + "");
            PGroup group = new PGroup();
            group.setId(pTopicComment.getGroupId());
            intent.putExtra("group", DataHelper.toJson(group));
            startActivityForResult(intent, 302);
            break;
        case 23:
            // Same target as tapping the cover image.
            Intent intentCover = new Intent(getActivity(), AwardActivityIntroduction.class);
            intentCover.putExtra(ConstantUtils.REF_ID_KEY, refId);
            intentCover.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/activity/getActivityPage");
            startActivity(intentCover);
            break;
        case 25:
            // Opens the influence ranking for this activity.
            Intent intentWatchList = new Intent(getActivity(), AwardActivityInflunceRank.class);
            intentWatchList.putExtra("activityId", refId);
            startActivity(intentWatchList);
            break;
        case 26:
            // Opens the page of the header's app resource, whose id was kept in pResourceRefId
            // during refresh.
            Intent intentAppDetail = new Intent(getActivity(), AwardActivityIntroduction.class);
            intentAppDetail.putExtra(ConstantUtils.REF_ID_KEY, pResourceRefId);
            intentAppDetail.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/resource/getResourcePage");
            startActivity(intentAppDetail);
            break;
        case 24:
            // like or unlike a topic
            PTopic pTopicSupport = (PTopic) iData;
            // The like state to send comes from the row; the row view is kept so the reply can
            // redraw it.
            boolean isLiked = (Boolean) params.get("isLiked");
            Map<String, String> likeTopicMap = new HashMap<String, String>();
            supportTopicView = view;
            likeTopicMap.put("refId", pTopicSupport.getId() + "");
            likeTopicMap.put("isLike", isLiked + "");
            asyncHttpClient.get("/hunter/likeTopic/changeLike", likeTopicMap, false);
            break;
        case 27:
            // Same flow as the share buttons in onClick, including re-enabling drawing.
            Intent intentShare = new Intent(getActivity(), ShareActivity.class);
            if (pActivity != null) {
                canDrawLottery = true;
                SharedPreferences.Editor editor = getActivity().getApplication()
                        .getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
                                Context.MODE_PRIVATE).edit();
                editor.putLong(ConstantUtils.SHARE_ACTIVITY_ID, pActivity.getId());
                editor.commit();
                intentShare.putExtra("flag", true);
                intentShare.putExtra(ShareActivity.SHARE_3G_URL, pActivity.getExternalPageUrl());
                intentShare.putExtra(ShareActivity.SHARE_TITLE, pActivity.getTitle());
                intentShare.putExtra(ShareActivity.GROUP_NAME, getString(R.string.share_new_activity_title));
                intentShare.putExtra("drawLotteryResult", drawLotteryResult);
                startActivity(intentShare);
            }
            break;
        case 28:
            if (isAdded()) {
                getActivity().finish();
            }
            break;
        case 2:
            // delete a topic
            PTopic pTopic = (PTopic) iData;
            // Sends the delete request; the topic leaves the list only when the success reply
            // arrives.
            long topicId = pTopic.getId();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("mSessionId", mSessionId);
            paramsMap.put("topicId", topicId + "");
            asyncHttpClient.get("/legc3/index/delTopicByTopicId", paramsMap, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 302:
            // 401: the user was not logged in, no comment was written
            if (401 != resultCode) {
                // Adds one to the commented topic's count in place, for example 4 becomes 5, using
                // the position saved when the editor was opened.
                IData idata = getItems().get(commentPosition);
                if (idata instanceof PTopic) {
                    PTopic topic = (PTopic) idata;
                    long count = topic.getCommentsCount();
                    topic.setCommentsCount(++count);
                }
            }
            break;
        case 404:
            if (data != null) {
                // "mainref" from the editor reloads the list; a finished new-user task with bits
                // 1, 2 and 4 set shows the finished dialog and fetches the status again.
                boolean refresh = data.getBooleanExtra("mainref", false);
                if (refresh) {
                    onRefresh();
                }
                boolean isNewUserTaskFinish = data.getBooleanExtra(
                        ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
                TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance())
                        .getLoginInfo();
                int taskStatus = loginInfo.getTaskStatus();
                if (isNewUserTaskFinish && (taskStatus & 7) == 7) {
                    new NewUserTaskFinishedDialog(getActivity()).show();
                    Map<String, String> params = new HashMap<String, String>();
                    asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
                }
            }
            break;
        case 416:
            // Result 417 carries a topic position and new status; the topic at that adapter
            // position gets the status and the list is redrawn, while a missing position (-1)
            // changes nothing.
            if (417 == resultCode) {
                int topicPosition = data.getIntExtra(ConstantUtils.POSITION, -1);
                int topicStatus = data.getIntExtra(ConstantUtils.TOPIC_STATUS, -1);
                if (topicPosition >= 0) {
                    IData idata = (IData) listAdapter.getItem(topicPosition);
                    if (idata != null && idata instanceof PTopic) {
                        ((PTopic) idata).setStatus(topicStatus);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Maps the server's lottery state to the stored result and the next screen. -6, -1, -4 and -3
     * are stored as is; -2 is stored and shows the no-card dialog; 1 is stored as -3 and 2 as -4;
     * 3 and 4 leave the stored result and allow drawing again. For example after state 1 a later
     * tap, with drawing disabled, opens ScratchCardActivity with -3 instead of drawing again.
     */
    public void processDrawLottery(PDrawLottery drawLottery) {
        isLottery = false;
        int result = drawLottery.getLotteryState();
        switch (result) {
        case -6:
        case -1:
            drawLotteryResult = result;
            startScratchCardActivity(result);
            break;
        case -4:
        case -3:
            drawLotteryResult = result;
            startScratchCardActivity(result);
            break;
        case -2:
            drawLotteryResult = result;
            cratchcardDialog.show();
            break;
        case 1:
            MobclickAgent.onEvent(getActivity(), "activity_detail_lottery_success");
            drawLotteryResult = -3;
            startScratchCardActivity(result);
            break;
        case 2:
            drawLotteryResult = -4;
            startScratchCardActivity(result);
            break;
        case 3:
            canDrawLottery = true;
            startScratchCardActivity(result);
            break;
        case 4:
            canDrawLottery = true;
            startScratchCardActivity(result);
            break;
        // Unknown states only clear the pending flag, leaving drawing disabled as the caller set
        // it.
        default:
            break;
        }
    }

    /**
     * Passes the raw server state as "result", which may differ from the stored drawLotteryResult;
     * pActivity must already be set.
     */
    private void startScratchCardActivity(int result) {
        Intent intent = new Intent(getActivity(), ScratchCardActivity.class);
        intent.putExtra("result", result);
        intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
        intent.putExtra("isClose", isActivityClose);
        intent.putExtra(ShareActivity.SHARE_3G_URL, pActivity.getExternalPageUrl());
        intent.putExtra("groupId", groupId);
        intent.putExtra(ShareActivity.GROUP_NAME, pActivity.getGroupName());
        startActivity(intent);
    }

    private class MyScrollListener implements AbsListView.OnScrollListener {

        private int index;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getFirstVisiblePosition() == 0) {
                actionBarLayout.setAlpha(0.0f);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // With density 2 the cover is 382 px and the bar threshold 200 px; a header scrolled
            // 291 px up gives alpha (291 - 200) / (382 - 200) = 0.5.
            Float coverImageHeight = 191 * scale;
            int coverImageHeightInt = coverImageHeight.intValue();
            Float actionBarHeight = 100 * scale;
            int actionBarHeightInt = actionBarHeight.intValue();
            // While the cover header or the first row is the first visible item, alpha follows the
            // scroll; further down the bar is fully opaque.
            if (firstVisibleItem <= 1) {
                // fade the action bar in while the cover image scrolls away
                int scroll = -headView.getTop();
                // Below the threshold the bar is transparent; at exactly the threshold or at and
                // beyond the cover height the alpha is left unchanged.
                if (scroll > actionBarHeightInt && scroll < coverImageHeightInt) {
                    Float alpha = (float) ((scroll - actionBarHeightInt) / (coverImageHeight - actionBarHeightInt));
                    if (alpha <= 1) {
                        actionBarLayout.setAlpha(alpha);
                    }
                } else if (scroll < actionBarHeightInt) {
                    actionBarLayout.setAlpha(0.0f);
                }

            } else {
                actionBarLayout.setAlpha(1);
            }
        }
    }

    public void setLogoAlpha(float alpha) {
        // Does nothing; the given alpha is ignored.
        return;
    }

    @Override
    protected void updateMinIdAndMaxId() {
        List<IData> items = getItems();
        if (items != null && items.size() > 0) {
            // -1 remains only when the single item is not a topic; null sort ids from items become
            // 0.
            Number tempMaxId = -1;
            Number tempMinId = -1;
            // When the first item is a topic, maxId is taken from it and minId from the last item.
            // When it is the header, it is skipped: for [header, topic 50, ..., topic 10], maxId
            // is 50 and minId is 10.
            if (items.get(0) instanceof PTopic) {
                tempMaxId = items.get(0).getSortId();
                tempMinId = items.get(items.size() - 1).getSortId();
            } else {
                if (items.size() > 1) {
                    tempMaxId = items.get(1).getSortId();
                    tempMinId = items.get(items.size() - 1).getSortId();
                }
            }
            if (tempMaxId == null) {
                tempMaxId = 0L;
            }
            maxId = tempMaxId;
            if (tempMinId == null) {
                tempMinId = 0L;
            }
            minId = tempMinId;
        }
    }
}
