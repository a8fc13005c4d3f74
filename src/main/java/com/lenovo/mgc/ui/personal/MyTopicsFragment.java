/*
 * Shows a pull-to-refresh list of topics posted by the user whose id arrives in the launching
 * intent, and handles the server's replies to like, delete and follow requests on those topics.
 * onActivityCreated picks the endpoint and row layout: the logged-in user's own topics come from a
 * profile endpoint as PHandleTopic items, and anyone else's come from a timeline endpoint as plain
 * PTopic items. Refresh and load-more go through one shared async client, and every reply arrives
 * in onSuccess, which branches on the request URL. Item callbacks store the tapped position and
 * row view in fields, so the later reply or activity result can update that same row.
 */
package com.lenovo.mgc.ui.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lenovo.legc.protocolv4.followtopic.PFollowTopic;
import com.lenovo.legc.protocolv4.topic.PHandleTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.dialog.FollowTopicDialog;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.ui.personal.items.MyTopicsViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicsFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

    private LinearLayout emptyTip;
    private TextView emptyTipTv;
    private String protocol;
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    /**
     * Request parameters shared by refresh and load-more; only onRefresh writes userId into it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Id of the user whose topics are listed, taken from the intent extra "userId"; 0 means it has
     * not been read yet.
     */
    private long userId = 0;
    /**
     * Position and row view of the most recent follow tap, kept until the changeFollow reply
     * arrives so that row can be redrawn.
     */
    private int followPositon;
    private View followTopicView;
    private long followRefId;
    private boolean isFirstFollowTopic = false;

    private String nickName;

    /**
     * List index of the topic whose delete request is pending; the delete reply removes the item
     * at this index.
     */
    private int delPosition;

    private long refId;
    /**
     * Row of the most recent comment tap; onActivityResult adds one to the comment count of the
     * item at commentPosition.
     */
    private View commentView;
    private int commentPosition;
    /**
     * Logged-in user id; whenever it equals userId, the fragment works in own-topics mode.
     */
    private long currUserId = 0;
    private String noPublishTopic;
    private String delTopicSuccess;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mgc_fragment_topics, null);
        emptyTip = (LinearLayout) findViewById(view, R.id.topics_empty_tip);
        emptyTipTv = (TextView) findViewById(view, R.id.empty_tip);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        firstResume = true;
        this.noPublishTopic = getString(R.string.no_publish_topic);
        this.delTopicSuccess = getString(R.string.del_topic_success);
        // BOTH lets the list be pulled from either end: from the top to refresh, from the bottom
        // to load more.
        setMode(PullToRefreshBase.Mode.BOTH);

        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        firstRef = false;

        // Falls back to 0 when the extra is missing.
        userId = getActivity().getIntent().getLongExtra("userId", 0);

        currUserId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId();
        // Each row mapping is registered under the class name of the items its endpoint returns:
        // PHandleTopic for the own list, PTopic for another user's list.
        if (currUserId == userId) {
            this.protocol = "/hunter/profile/getMyTopics";
            ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_mytopic, MyTopicsViewHolder.class);
            viewTypeMappings.put(PHandleTopic.class.getName(), vMapping);
        } else {
            ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_topic, GroupTopicViewHolder.class);
            viewTypeMappings.put(PTopic.class.getName(), vMapping);
            this.protocol = "/legc3/timeline/getPersonTopic";
        }
        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
    }

    /**
     * Clears the unread count of the push prompt stored under key 7, sets its last time to
     * lastTime and writes it back; if no prompt is stored under that key, nothing happens.
     */
    private void updateMyTopicsMsg(long lastTime) {
        MgcApplication mgcApplication = MgcApplication.getInstance();
        PushMessage pushMessage = mgcApplication.getMsgPrompt(7);
        if (pushMessage != null) {
            pushMessage.setMsgNum(0);
            pushMessage.setLastTime(lastTime);
            mgcApplication.setMsgPrompt(pushMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(int statusCode, PDataResponse response, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // All requests report to this one listener, so the URL picks the branch: the list
        // endpoint, the like toggle, topic delete or the follow toggle. Any other URL is ignored.
        if (this.protocol.equals(url)) {
            List<IData> idatas = response.getData();
            // A null data list is treated as empty, so a refresh shows the empty tip and
            // updateItems still gets a list.
            if (idatas == null) {
                idatas = new ArrayList<IData>();
            }

            int size = idatas.size();
            if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode) {
                // Only a refresh touches the empty tip; a load-more that returns nothing leaves
                // the tip and the current list as they are.
                if (size == 0) {
                    emptyTip.setVisibility(View.VISIBLE);
                    // For another user, the tip shows the "nickName" extra followed by the
                    // no-topics text; for the own list, the tip text is left unchanged.
                    if (currUserId != userId && getActivity() != null) {
                        nickName = getActivity().getIntent().getStringExtra("nickName");
                        emptyTipTv.setText(nickName + noPublishTopic);
                    }
                } else {
                    emptyTip.setVisibility(View.GONE);
                    // On a refreshed own list, the first item's handle time marks the topics
                    // prompt as read up to that time.
                    IData iData = idatas.get(0);
                    if (currUserId == userId && iData instanceof PHandleTopic) {
                        final PHandleTopic handleTopic = (PHandleTopic) iData;
                        updateMyTopicsMsg(handleTopic.getHandleTime());
                    }
                }
            }

            updateItems(statusCode, idatas, requestMode);
        } else {

            if ("/legc3/like/changeLike".equals(url)) {
                List<IData> datas = response.getData();

                // With no data in the reply, the topic whose id equals refId has its liking flag
                // cleared and its like state and count toggled: liked with 5 likes becomes not
                // liked with 4, and not liked with 5 becomes liked with 6.
                if (datas.isEmpty()) {
                    List<IData> items = getItems();
                    for (IData iData : items) {
                        if (!(iData instanceof PTopic))
                            continue;

                        PTopic topic = (PTopic) iData;
                        if (topic.getId() != refId)
                            continue;

                        topic.setLiking(false);
                        if (topic.isLike()) {
                            topic.setLikeCount(topic.getLikeCount() - 1);
                        } else {
                            topic.setLikeCount(topic.getLikeCount() + 1);
                        }

                        topic.setLike(!topic.isLike());
                        break;
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise the first item decides. A PLike only clears the pending liking
                    // flag on the topic it refers to; a TopicInexistence shows a toast saying the
                    // topic was already deleted.
                    IData data = datas.get(0);
                    if (data instanceof PLike) {
                        PLike like = (PLike) data;
                        Long refId = like.getRefId();
                        List<IData> items = getItems();
                        for (IData iData : items) {
                            if (iData instanceof PTopic) {
                                PTopic topic = (PTopic) iData;
                                if (topic.getId() == refId) {
                                    topic.setLiking(false);
                                    break;
                                }
                            }
                        }
                    } else if (data instanceof TopicInexistence) {
                        Toast.makeText(getActivity(), R.string.topic_already_del_nolike, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("/legc3/index/delTopicByTopicId".equals(url)) {
                Toast.makeText(getActivity(), delTopicSuccess, 1).show();
                // The item at the index saved when the delete was requested is removed, and the
                // list is redrawn.
                this.getItems().remove(delPosition);
                this.notifyDataSetChanged();
            } else if ("/hunter/followTopic/changeFollow".equals(url)) {
                List<IData> datas = response.getData();
                // An empty follow reply changes nothing, not even the pending follow flag.
                if (datas.isEmpty())
                    return;

                IData data = datas.get(0);
                if (data instanceof PFollowTopic) {
                    PFollowTopic followTopic = (PFollowTopic) data;
                    Long refId = followTopic.getRefId();
                    List<IData> items = getItems();
                    for (IData iData : items) {
                        if (!(iData instanceof PTopic))
                            continue;
                        PTopic topic = (PTopic) iData;
                        // The matching topic clears its pending flag and takes its followed state
                        // from the reply's isFollow.
                        if (topic.getId() == refId) {
                            topic.setFollowing(false);
                            topic.setFollowed(followTopic.isFollow());
                            break;
                        }
                    }
                    // Redraws the saved row from the item at followPositon; updateFollowButton
                    // also changes that topic's follow count and follower list.
                    updateFollowButton((PTopic) getItems().get(followPositon), followTopicView);

                    // Records in the follow-topic preferences that follows changed.
                    // FollowTopicDialog is shown only while FOLLOW_TOPIC_KEY is still true, which
                    // is also its default, and the key is then set to false, so the dialog appears
                    // once.
                    SharedPreferences preferences = getActivity().getApplication().getSharedPreferences(
                            ConstantUtils.FOLLOW_TOPIC_OPERATION, Context.MODE_PRIVATE);

                    isFirstFollowTopic = preferences.getBoolean(ConstantUtils.FOLLOW_TOPIC_KEY, true);
                    preferences.edit().putBoolean(ConstantUtils.FOLLOW_TOPIC_CHANGED, true).commit();
                    if (isFirstFollowTopic) {
                        FollowTopicDialog followTopicDialog = new FollowTopicDialog(getActivity());
                        followTopicDialog.show();
                        preferences.edit().putBoolean(ConstantUtils.FOLLOW_TOPIC_KEY, false).commit();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // Returns early once the fragment is detached, because getString needs an attached
        // context.
        if (!isAdded()) {
            return;
        }
        int errorResId = exception.getErrorResId();
        String msg;
        // An error resource id of -1 means the exception has no message resource, so a generic
        // unknown-error text is shown.
        if (errorResId == -1) {
            msg = getString(R.string.unknown_code_error);
        } else {
            msg = getString(errorResId);
        }
        if (isAdded()) {
            UIHelper.toastMessage(getActivity(), msg, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onRefresh() {
        // Reads the intent extra again while userId is still 0, then sends it with the base list's
        // minId and maxId bounds.
        if (userId == 0)
            userId = getActivity().getIntent().getLongExtra("userId", 0);
        map.put("userId", userId + "");
        asyncHttpClient.refresh(protocol, minId, maxId, map, false);

    }

    @Override
    protected void onLoadMore() {
        // Reuses the map filled by onRefresh, so userId is only sent once a refresh has run;
        // onFirstLoad runs one.
        asyncHttpClient.loadMore(protocol, minId, maxId, map);

    }

    @Override
    protected void onFirstLoad() {
        onRefresh();

    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        // The topic arrives under CALLITEMPARAMKEY_1 and an action code under CALLITEMPARAMKEY_2.
        // Code 2 requests deletion, 15 toggles follow and 8 opens the comment editor; any other
        // code is ignored.
        PTopic pTopic = (PTopic) params.get(ConstantUtils.CALLITEMPARAMKEY_1);

        int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());

        switch (type) {
            case 2:
                String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();
                long topicId = pTopic.getId();

                Map<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put("mSessionId", mSessionId);
                paramsMap.put("topicId", topicId + "");

                asyncHttpClient.get("/legc3/index/delTopicByTopicId", paramsMap, false);
                // Only the latest tapped position is kept for the delete reply in onSuccess.
                delPosition = position;
                break;
            case 15:
                // The item's isFollowed value is sent as isFollow; the reply's isFollow then
                // becomes the topic's followed state.
                boolean isFollowed = (Boolean) params.get("isFollowed");
                Map<String, String> followTopicMap = new HashMap<String, String>();
                this.followRefId = pTopic.getId();
                // Position and view are kept so the changeFollow reply can redraw this row.
                followPositon = position;
                followTopicView = view;
                followTopicMap.put("refId", pTopic.getId() + "");
                followTopicMap.put("isFollow", isFollowed + "");
                asyncHttpClient.get("/hunter/followTopic/changeFollow", followTopicMap, false);
                break;
            case 8:
                // The position is kept so onActivityResult can raise this topic's comment count.
                commentPosition = position;
                commentView = view;
                Intent intent = new Intent(getActivity(), EditorActivity.class);

                // The editor receives the comment-submit endpoint, the topic id as refId, and a
                // group carrying only the topic's group id as JSON. Request code 302 routes its
                // result back to onActivityResult.
                intent.putExtra("protocol", "/legc3/comment/submitComment");
                intent.putExtra("type", "/legc3/index/getTopicDetail");
                intent.putExtra("refId", pTopic.getId() + "");
                PGroup group = new PGroup();
                group.setId(pTopic.getGroupId());
                intent.putExtra("group", DataHelper.toJson(group));
                startActivityForResult(intent, 302);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 302:
                // 401: the editor closed because the user is not logged in
                if (401 == resultCode) {
                    return;
                }
                // Result 401 changes nothing. Any other result code adds one to the comment count
                // of the item at commentPosition; own-list items hold that count on their wrapped
                // topic.
                IData idata = getItems().get(commentPosition);
                if (currUserId == userId) {
                    if (idata instanceof PHandleTopic) {
                        PHandleTopic topic = (PHandleTopic) idata;

                        long count = topic.getTopic().getCommentsCount();
                        topic.getTopic().setCommentsCount(count + 1);
                    }
                } else {
                    if (idata instanceof PTopic) {
                        PTopic topic = (PTopic) idata;
                        long count = topic.getCommentsCount();
                        topic.setCommentsCount(count + 1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Either view may be missing from the row, and its update is then skipped; the topic's follow
     * count only changes when the count text view exists.
     */
    public void updateFollowButton(PTopic topic, View view) {
        ImageView followIcon = (ImageView) view.findViewById(R.id.support_icon);
        TextView followCount = (TextView) view.findViewById(R.id.support_count);
        TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity()).getLoginInfo();
        // Followed: the icon switches and plays the like animation, the count rises by one (3
        // becomes 4), and a user built from the login info is added to the topic's follower list.
        if (topic.isFollowed()) {
            if (followIcon != null) {
                followIcon.setImageResource(R.drawable.icon_following);
                Animation followAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.on_like);
                followIcon.startAnimation(followAnim);
            }

            if (followCount != null) {
                followCount.setText((topic.getFollowCount() + 1) + "");
                followCount.setTextColor(getActivity().getResources().getColor(R.color.support_clicked_color));
                topic.setFollowCount(topic.getFollowCount() + 1);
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
            if (followIcon != null) {
                followIcon.setImageResource(R.drawable.icon_follow);

            }
            // Unfollowed: the count drops by one only while it is above 0, so 0 stays 0.
            if ((followCount != null) && (topic.getFollowCount() > 0)) {
                followCount.setText((topic.getFollowCount() - 1) + "");
                followCount.setTextColor(getActivity().getResources().getColor(R.color.text_color_light_gray));
                topic.setFollowCount(topic.getFollowCount() - 1);
            }
        }
    }
}
