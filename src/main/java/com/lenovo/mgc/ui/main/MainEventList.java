/*
 * Drives the home feed list. When the activity is created it builds one event manager, hands it to
 * the controllers and registers this fragment on it. It then loads the topic-and-announcement
 * feed, first from the local cache and then by refresh and load-more calls bounded by the list's
 * min and max ids. Results come back as bus events (like, delete, update check, joined group,
 * influence). The handlers change the cached list items in place and notify the adapter. On resume
 * and refresh, flags stored through GuideFlagUtils decide whether to open the onboarding guide
 * screens for new users.
 */
package com.lenovo.mgc.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.controller.mainevent.MainEventController;
import com.lenovo.mgc.controller.mainevent.PersonalInfulenceGetController;
import com.lenovo.mgc.controller.products.CheckIsJoinedGroupController;
import com.lenovo.mgc.controller.topicadmin.DelTopicController;
import com.lenovo.mgc.controller.topicadmin.TopicAdminController;
import com.lenovo.mgc.controller.update.CheckUpdateController;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.mainevent.PersonalInfluenceGetEvent;
import com.lenovo.mgc.events.mainevent.ToPersonalFromInfluenceEvent;
import com.lenovo.mgc.events.products.CheckJoinedGroupEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicResultEvent;
import com.lenovo.mgc.events.update.CheckUpdateEvent;
import com.lenovo.mgc.framework.ui.adapter.McListAdapter;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.guide.GuideActivityFifth;
import com.lenovo.mgc.ui.guide.GuideActivityFirst;
import com.lenovo.mgc.ui.guide.GuideActivitySixth;
import com.lenovo.mgc.ui.guide.GuideActivityThird;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.newusertask.NewUserGetInfluenceDialog;
import com.lenovo.mgc.ui.products.ProductsActivity;
import com.lenovo.mgc.ui.update.UpdateNotifyActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainEventList extends EventList {

    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000); checkUpdate only asks the server when
     * more time than this has passed.
     */
    private static final int CHECK_UPDATE_INTERVAL = 1000 * 60 * 60;

    /**
     * Bundle key under which the update result is handed to UpdateNotifyActivity in
     * onCheckUpdateEvent.
     */
    public static final String CHECK_UPDATE_RESULT = "checkUpdateResult";

    /**
     * Copied from the login info on every onResume; it gates the guide screens in onRefresh and
     * onIsJoinedGroupEvent.
     */
    private boolean isNew;

    @Inject
    private MainEventController controller;

    @Inject
    private LikeController likeController;

    @Inject
    private DelTopicController delTopicController;

    @Inject
    private CheckUpdateController checkUpdateController;

    @Inject
    private CheckIsJoinedGroupController checkJoinedGroupController;

    @Inject
    private PersonalInfulenceGetController personalInfulenceGetController;

    @Inject
    private LoginController loginController;

    @Inject
    private TopicAdminController topicAdminController;

    /**
     * Backs isShowEmpty; setCurrentStatus sets it to true when the list is empty, and nothing in
     * this class sets it back to false.
     */
    private boolean showEmpty = false;

    /**
     * Time of the previous checkUpdate call in milliseconds; it starts at 0, so the first call
     * made by this instance issues a check.
     */
    private long checkVersionTimeTag;

    /**
     * The guide flags are reloaded from GuideFlagUtils right before each use, so these fields only
     * hold the last value read.
     */
    private boolean GuideFlagFirst;

    private boolean GuideFlagFirstFinish;

    private boolean GuideFlagThird;

    private boolean GuideFlagThirdFinish;

    private boolean GuideFlagFouth;

    @SuppressWarnings("unused")
    private boolean GuideFlagFouthFinish;

    private boolean GuideFlagFifth;

    private boolean GuideFlagSixth;

    /**
     * 0 selects the unfiltered feed and a positive value a single group's feed; it is sent as the
     * "groupId" parameter on refresh and load-more.
     */
    private long groupId;

    /**
     * Server path used by refresh and load-more; the filter result (request 402) switches it
     * between the unfiltered and the per-group feed.
     */
    private String protocol;

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "首页";

    /**
     * Request codes whose results are handled in onActivityResult.
     */
    private final int RPODUCTS_ACTIVITY_REQUEST = 500;

    private final int TOPIC_TAG_ACTIVITY_REQUEST = 501;

    /**
     * Request parameters reused across refresh and load-more calls; only the "groupId" key is ever
     * written.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Holds the list last read by updateMinIdAndMaxId; other methods use their own local lists.
     */
    private List<LeListItem> items = new ArrayList<LeListItem>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The manager is created and wired once, before super.onActivityCreated, so the
        // controllers and this subscriber share it by the time the base class runs, and a second
        // call does not register this fragment twice.
        if (currEventManager == null) {
            initCurrEventManager();
            controller.setCurrEventManager(currEventManager);
            likeController.setCurrEventManager(currEventManager);
            delTopicController.setCurrEventManager(currEventManager);
            checkUpdateController.setCurrEventManager(currEventManager);
            checkJoinedGroupController.setCurrEventManager(currEventManager);
            currEventManager.register(this);
            topicAdminController.setCurrEventManager(currEventManager);
            personalInfulenceGetController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);

        // Every creation starts on the unfiltered feed, whatever filter was chosen before.
        groupId = 0;
        protocol = "/legc3/index/getTopicWithAnnouncement";
        setProtocol(protocol);
        // 检查更新
        checkUpdate();
    }

    private void checkIsJoinedMgc() {

        // The answer arrives as a CheckJoinedGroupEvent and is handled in onIsJoinedGroupEvent.
        checkJoinedGroupController.isJoinedGroup(48);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending refresh starts the pull-to-refresh spinner and clears the flag so later
        // resumes don't repeat it.
        if (isRefresh()) {
            getListView().setRefreshing();
            refreshStatus = false;
        }

        // Runs on every resume, so the first guide can be offered each time a new user returns
        // without having joined.
        checkIsJoinedMgc();

        TLoginInfo loginInfo = loginController.getLoginInfo();
        isNew = loginInfo.isNew();

        // 如果是第一次登录

        GuideFlagFirstFinish = GuideFlagUtils.LoadData(getActivity(),
                "GUIDE_FIRST_FINISH");

        GuideFlagThirdFinish = GuideFlagUtils.LoadData(getActivity(),
                "GUIDE_THIRD_FINISH");

        GuideFlagThird = GuideFlagUtils.LoadData(getActivity(),
                "GUIDE_THIRD");

        // The third guide needs a new user, a finished first guide and a set third flag; its
        // result code 603 refreshes the list in onActivityResult.
        if ((isNew && GuideFlagFirstFinish) && GuideFlagThird) {
            Intent intent = new Intent(getActivity(), GuideActivityThird.class);
            startActivityForResult(intent, 603);
        }

        GuideFlagSixth = GuideFlagUtils.LoadData(getActivity(),
                "GUIDE_SIXTH");

        // This check does not depend on isNew; the guide is started from the host activity, so its
        // result 602 goes to the activity's onActivityResult, not to this fragment's.
        if (GuideFlagSixth) {
            Intent intent = new Intent(getActivity(), GuideActivitySixth.class);
            getActivity().startActivityForResult(intent, 602);
        }

        MobclickAgent.onPageStart(mPageName);

    }

    /**
     * Called only from onIsJoinedGroupEvent, once the GUIDE_FIRST flag has been checked.
     */
    private void StartGuidAcitivity() {

        Intent intent = new Intent(getActivity(), GuideActivityFirst.class);
        startActivity(intent);

    }

    @Override
    protected void updateItem(List<LeListItem> items, boolean add) {
        // An empty page is not passed to the base updateItem, so the current items stay;
        // setCurrentStatus then decides what to show.
        if (items.size() > 0) {
            init();
            super.updateItem(items, add);
        }
        else {
            setCurrentStatus();
        }
    }

    @Override
    protected void setCurrentStatus() {
        // With items it restores the normal layout through init; with none it shows the
        // follow-products hint and stops the refresh spinner. vEmpty is hidden in both cases.
        if (getItems().size() > 0) {
            init();
        }
        else {
            vFollowFriendsBtn.setVisibility(View.GONE);
            followFriendsText.setVisibility(View.GONE);
            followProductBtn.setVisibility(View.VISIBLE);
            followProductText.setVisibility(View.VISIBLE);
            followProductText.setText(R.string.main_nobody);
            vHintLayout.setVisibility(View.VISIBLE);
            // Coming back from ProductsActivity hits the RPODUCTS_ACTIVITY_REQUEST case, which
            // refreshes the list so newly followed products can show up.
            followProductBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            ProductsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, RPODUCTS_ACTIVITY_REQUEST);
                }
            });

            getListView().onRefreshComplete();
            setShowEmpty(true);
        }

        vEmpty.setVisibility(View.GONE);
    }

    private void checkUpdate() {
        long currentTime = System.currentTimeMillis();
        // The interval is measured from the previous call, because the timestamp below is updated
        // even when no check is made. Example: a call at t=0 checks; a call 30 minutes later
        // (1,800,000 ms) skips.
        if (currentTime - checkVersionTimeTag > CHECK_UPDATE_INTERVAL) {
            checkUpdateController.checkUpdate();
        }

        checkVersionTimeTag = currentTime;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onFirestLoad() {

        // The cached feed is shown first; auto-save makes the controller store refreshed data so
        // the next first load has it.
        controller.setAutoSaveRefreshData(true);
        controller.loadLocal("/legc3/index/getTopicWithAnnouncement");
    }

    @Override
    protected void onRefresh() {

        // groupId is sent as a decimal string, for example 0 becomes "0".
        map.put("groupId", groupId + "");
        controller.refresh(protocol, getMinId(), getMaxId(), map);

        // For a new user who has finished the first and third guides, a refresh also opens the
        // fifth guide while GUIDE_FIFTH is still set.
        if (isNew) {

            GuideFlagFirstFinish = GuideFlagUtils.LoadData(getActivity(),
                    "GUIDE_FIRST_FINISH");

            GuideFlagThirdFinish = GuideFlagUtils.LoadData(getActivity(),
                    "GUIDE_THIRD_FINISH");

            GuideFlagFifth = GuideFlagUtils.LoadData(getActivity(),
                    "GUIDE_FIFTH");

            if ((GuideFlagFirstFinish && GuideFlagThirdFinish) && GuideFlagFifth) {

                Intent intent = new Intent(getActivity(),
                        GuideActivityFifth.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        switch (requestCode) {
            // The tag editor returns the topic id and its tags as JSON; the tags are rebuilt and
            // given to the matching topic in the list.
            case TOPIC_TAG_ACTIVITY_REQUEST:

                if (resultCode == Activity.RESULT_OK) {
                    long topicId = data.getLongExtra("topicId", 0L);
                    String groupTagJson = data
                            .getStringExtra("groupTagJson");
                    List<IData> tagsIdata = new ArrayList<IData>();
                    // If parsing fails, tagsIdata stays empty, so the matching topic's tags are
                    // set to an empty list.
                    try {
                        tagsIdata = DataHelper.fromDataList(groupTagJson);
                    } catch (DataDeserializeException e) {
                    }
                    List<PGroupTag> tags = new ArrayList<PGroupTag>();
                    for (IData iData : tagsIdata) {
                        // Entries that are not PGroupTag are dropped.
                        if (iData instanceof PGroupTag) {
                            tags.add((PGroupTag)iData);
                        }
                    }
                    List<LeListItem> items = getItems();
                    for (LeListItem leListItem : items) {
                        RawData rawData = leListItem.getRawData();
                        if (!(rawData instanceof TopicCardRawData)) {
                            continue;
                        }
                        PTopic topic = ((TopicCardRawData)rawData).getTopic();
                        // Only the first topic with that id is updated; the adapter is notified
                        // even if none matched.
                        if (topic.getId() == topicId) {
                            topic.setTags(tags);
                            break;
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                }
                break;
            // Return from the third guide: the list is refreshed.
            case 603:
                getListView().setRefreshing();
                break;
            // Filter result: a positive id selects that group's feed (for example 7 sends
            // "groupId" "7" to the per-group path), and 0 returns to the unfiltered path with
            // groupId left unchanged.
            case 402:
                if (null != data) {
                    Long id = 0L;
                    id = data.getLongExtra("FILTRATE_RETURN_KEY", 0);
                    if (id > 0) {
                        groupId = id;
                        map.put("groupId", groupId + "");
                        protocol = "/legc3/index/getTopicByGroupWithAnnouncement";
                        setProtocol(protocol);
                        getListView().setRefreshing();
                        refreshStatus = false;
                    }
                    else if (id == 0) {
                        protocol = "/legc3/index/getTopicWithAnnouncement";
                        setProtocol(protocol);
                        getListView().setRefreshing();
                        refreshStatus = false;
                    }
                    else {
                        // A negative id or missing data returns early, so super.onActivityResult
                        // is not called for this request.
                        return;
                    }

                }
                else {
                    return;
                }
                break;

            case RPODUCTS_ACTIVITY_REQUEST:
                getListView().setRefreshing();
                break;
        }

        // Every other request code, and each case that reaches break, is also passed on to the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onLoadMore() {

        map.put("groupId", groupId + "");
        // Uses the same protocol, id bounds and parameter map as onRefresh.
        controller.loadMore(protocol, getMinId(), getMaxId(), map);

    }

    @Subscribe
    public void onDelTopicEvent(DelTopicEvent event) {
        // Sends the delete request with the session id and topic id; the outcome comes back as a
        // DelTopicResultEvent.
        String mSessionId = LegcContextProxy.getLegcContext(getActivity())
                .getSessionId();
        long topicId = event.getTopicId();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mSessionId", mSessionId);
        paramsMap.put("topicId", topicId + "");
        delTopicController.delTopic(paramsMap);
    }

    @Subscribe
    public void onDelTopicResultEvent(final DelTopicResultEvent event) {
        if (event.isSuccessStatus()) {
            PTopicDelResultStatus pTopicDelResultStatus = event
                    .getpTopicDelResultStatus();
            final long topicId;
            // A missing topic id becomes 0 before it is passed on to refreshTopic.
            if (pTopicDelResultStatus.getTopicId() == null) {
                topicId = 0;
            }
            else {
                topicId = Long.valueOf(pTopicDelResultStatus.getTopicId());
            }
            int status = pTopicDelResultStatus.getStatus();

            // Statuses 1 to 3 only show a message and 4 and 5 remove the topic from the list; any
            // other status does nothing.
            switch (status) {
                case 1:// topic have comment
                    delTopicPrompt(R.string.topic_have_comment_msg);
                    break;
                case 2:// topic not loginuser
                    delTopicPrompt(R.string.topic_notloginuser_msg);
                    break;
                case 3:
                    delTopicPrompt(R.string.topic_operated_msg);
                    break;
                case 4:
                    refreshTopic(topicId);
                    break;
                case 5:
                    refreshTopic(topicId);
                    break;
            }
        }
        else {
            Toast.makeText(getActivity(), R.string.topic_del_error_msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void delTopicPrompt(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The item is removed on the UI thread. The handler is bound to the calling thread's looper,
     * so notifyDataSetChanged runs there, and only when an item was removed. Any exception is
     * swallowed.
     */
    private void refreshTopic(final long topicId) {
        // The success message is shown before the item is removed.
        delTopicPrompt(R.string.topic_del_success_msg);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getAdapter().notifyDataSetChanged();
            }
        };

        Runnable run = new Runnable() {

            public void run() {
                try {
                    McListAdapter adapter = getAdapter();
                    List<LeListItem> items = adapter.getItems();
                    boolean flag = false;

                    // Removing through the iterator changes the adapter's own item list, so
                    // notifyDataSetChanged then shows the removal.
                    Iterator<LeListItem> itL = items.iterator();

                    long aTopicId;

                    while (itL.hasNext()) {
                        LeListItem leListItem = itL.next();
                        final RawData rawData = leListItem.getRawData();
                        if (!(rawData instanceof TopicCardRawData)) {
                            continue;
                        }
                        TopicCardRawData trd = (TopicCardRawData)rawData;
                        aTopicId = trd.getTopic().getId();
                        if (topicId == aTopicId) {
                            flag = true;
                            itL.remove();
                            break;
                        }

                    }

                    if (flag) {
                        handler.sendEmptyMessage(1);
                    }
                }
                catch (Exception e) {
                }
            }

        };

        getActivity().runOnUiThread(run);
    }

    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        // The 1 passed here is the same value as the tag that onLikeFailEvent and
        // onLikeResultEvent check, so like results tagged otherwise are ignored by this list.
        likeController.doLike(1, event.getRefId(), event.getType(),
                event.isLike());
    }

    @Subscribe
    public void onLikeFailEvent(LikeFailEvent event) {
        // On failure the like state of the first matching topic is reversed. Example: liked with
        // count 5 becomes not liked with count 4; not liked with count 5 becomes liked with count
        // 6. Its liking flag is also cleared.
        long tag = event.getTag();
        if (1L == tag) {
            Long refId = event.getRefId();
            List<LeListItem> items = getItems();
            for (LeListItem leListItem : items) {
                RawData rawData = leListItem.getRawData();
                if (!(rawData instanceof TopicCardRawData)) {
                    continue;
                }
                PTopic topic = ((TopicCardRawData)rawData).getTopic();
                if (topic.getId() != refId) {
                    continue;
                }
                ((TopicCardRawData)rawData).setLiking(false);
                if (topic.isLike()) {
                    topic.setLikeCount(topic.getLikeCount() - 1);
                }
                else {
                    topic.setLikeCount(topic.getLikeCount() + 1);
                }
                topic.setLike(!topic.isLike());
                break;
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLikeResultEvent(LikeResultEvent event) {
        long tag = event.getTag();
        if (1L == tag) {
            // On success only the matching topic's liking flag is cleared; its count and like
            // state are left as they are.
            PLike like = event.getpLike();
            Long refId = like.getRefId();
            List<LeListItem> items = getItems();
            for (LeListItem leListItem : items) {
                RawData rawData = leListItem.getRawData();
                if (rawData instanceof TopicCardRawData) {
                    PTopic topic = ((TopicCardRawData)rawData).getTopic();
                    if (topic.getId() != refId) {
                        continue;
                    }
                    ((TopicCardRawData)rawData).setLiking(false);
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        // The notice screen opens only when the check succeeded and reported an update; its result
        // travels as a Serializable under CHECK_UPDATE_RESULT.
        if (event.isSuccess() && event.haveUpdate()) {
            PUpdateResult result = event.getPUpdateResult();
            Intent intent = new Intent();
            intent.setClass(getActivity(), UpdateNotifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CHECK_UPDATE_RESULT, result);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean isShowEmpty() {
        return showEmpty;
    }

    @Override
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Subscribe
    public void onIsJoinedGroupEvent(CheckJoinedGroupEvent event) {
        // The first guide opens only for a new user who has not joined and whose GUIDE_FIRST flag
        // is still set.
        if (!event.getIsJoined() && (isNew)) {

            GuideFlagFirst = GuideFlagUtils.LoadData(getActivity(),
                    "GUIDE_FIRST");

            if (GuideFlagFirst) {
                StartGuidAcitivity();
            }
        }

    }

    @Subscribe
    public void toPersonalFromGetInfluenceDialog(ToPersonalFromInfluenceEvent event) {

            // Asks for the logged-in user's influence; the reply arrives as a
            // PersonalInfluenceGetEvent.
            String mSessionId = LegcContextProxy.getLegcContext(getActivity())
                    .getSessionId();
            long userId = LegcContextProxy.getLegcContext(getActivity())
                    .getLoginUserId();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("mSessionId", mSessionId);
            personalInfulenceGetController.getPersonalInfulenceRequest(userId, paramsMap,
                    "/legc3/index/getPersonalInfulence");
    }

    @Subscribe
    public void PersonalInfluenceGet(PersonalInfluenceGetEvent event) {

        // Started from the host activity with code 502, so the result goes to the activity and not
        // to this fragment.
        Intent intent = new Intent(getActivity(), NewUserGetInfluenceDialog.class);
        this.getActivity().startActivityForResult(intent, 502);
    }

    @Override
    protected void updateMinIdAndMaxId() {
        // Example: with items [announcement, topic 90, ..., topic 40], maxId is 90 and minId is
        // 40; a lone announcement sets both to its own id. commentMaxId takes the last item's id
        // only when there are at least two items.
        items = getItems();
        if (items != null && items.size() > 0) {
            RawData rawData = items.get(0).getRawData();

            // skip a leading announcement card when taking the newest id
            if (rawData instanceof AnnouncementCardRawData && items.size() > 1) {
                maxId = items.get(1).getId();
            }
            else {
                maxId = items.get(0).getId();
            }

            minId = items.get(items.size() - 1).getId();
            if (items.size() >= 2) {
                commentMaxId = items.get(items.size() - 1).getId();
            }

        }
    }

}
