/*
 * Shows one activity's influence ranking, plus a panel with the signed-in user's own rank.
 * onCreateView inflates a custom layout and keeps the panel's views in fields. onActivityCreated
 * sets up the client, the row mapping and the activity id, as the other rank screens do. onSuccess
 * processes each rank reply before display. It fills the avatar, name and level badge from the
 * stored login info. When the first item belongs to that user, it fills the panel and removes that
 * item before updateItems shows the list. An empty reply shows the empty tip and hides the panel.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PActivityRank;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.awardactivity.items.ActivityRankViewHolder;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardActivityInfluenceRankFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

    private DefaultMgcAsyncHttpClient mgcAsyncHttpClient;
    private String protocolUrl = "/hunter/activity/getActivityRankWithMine";
    private long activityId = 0;
    /**
     * Created again on each non-empty reply, and used only to read the stored login info.
     */
    private LoginManager loginManager;

    private LinearLayout emptyTip;
    private ImageView myRankIv;
    private TextView myRankTv;
    private ImageView myAvatar;
    private TextView myInflucenScore;
    private TextView myUserName;
    private ImageView myLevel;
    private RelativeLayout myRankLayout;
    /**
     * Holds the first reply item once it matches the signed-in user. A later reply that does not
     * match leaves it set.
     */
    private PActivityRank myRank;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which the SuppressLint annotation covers. The panel views
        // are looked up once here so that onSuccess can update them without searching again.
        View v = inflater.inflate(R.layout.mgc_fragment_award_activity_influence_rank, null);
        emptyTip = (LinearLayout) findViewById(v, R.id.empty_tip);
        myRankIv = (ImageView) findViewById(v, R.id.rankIv);
        myRankTv = (TextView) findViewById(v, R.id.rankTv);
        myAvatar = (ImageView) findViewById(v, R.id.avatar);
        myInflucenScore = (TextView) findViewById(v, R.id.influenceScore);
        myUserName = (TextView) findViewById(v, R.id.user_name);
        myLevel = (ImageView) findViewById(v, R.id.level);
        myRankLayout = (RelativeLayout) findViewById(v, R.id.my_rank_layout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mgcAsyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping typeMapping = new ViewTypeMapping(0, R.layout.mgc_item_award_activity_rank, ActivityRankViewHolder.class);
        viewTypeMappings.put(PActivityRank.class.getName(), typeMapping);
        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Defaults to 0 when the intent has no activityId extra.
        activityId = getActivity().getIntent().
                getLongExtra("activityId", 0);
    }

    @Override
    public void onDestroy() {
        mgcAsyncHttpClient.setHttpResponseListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRefresh() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("activityId", activityId + "");
        // The id is sent as its decimal text. Pulling from the end is disabled by the mode set
        // above, and onLoadMore does nothing.
        mgcAsyncHttpClient.refresh(protocolUrl, minId, commentMaxId, paramMap, false);
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onFirstLoad() {
        onRefresh();
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Drops replies for other URLs, and replies that arrive after the fragment is detached.
        if (protocolUrl.equals(url)) {
            if (isAdded()) {
                List<IData> iDatas = responseData.getData();
                if (iDatas.size() > 0) {
                    if (emptyTip.getVisibility() == View.VISIBLE) {
                        emptyTip.setVisibility(View.GONE);
                    }
                    // Avatar, nickname and badge are filled on every non-empty reply, even when
                    // the panel ends up hidden below.
                    loginManager = new LoginManager(getActivity().getApplicationContext());
                    TLoginInfo tLoginInfo = loginManager.getLoginInfo();
                    String avatarUrl = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(tLoginInfo.getAvatarFilename(), false);
                    ImageUtils.displayImage(avatarUrl, myAvatar);
                    myUserName.setText(tLoginInfo.getNickname());
                    // Only the levels "official" and "adminuser" can get a badge, and only when
                    // UserLevel returns something other than -1. Every other level hides the badge
                    // view, and nothing in this class makes it visible again.
                    if (tLoginInfo.getLevel().equals("official") || tLoginInfo.getLevel().equals("adminuser")) {
                        int levelResId = UserLevel.getLevelResourceId(tLoginInfo.getLevel());
                        if (levelResId != -1) {
                            myLevel.setImageResource(levelResId);
                        }
                    } else {
                        myLevel.setVisibility(View.GONE);
                    }
                    // A first item that is null or not a PActivityRank leaves the panel's
                    // visibility unchanged and stays in the list.
                    if (iDatas.get(0) != null && iDatas.get(0) instanceof PActivityRank) {
                        PActivityRank rankFirst = (PActivityRank) iDatas.get(0);
                        if (rankFirst.getPuser().getUserId() == tLoginInfo.getUserId()) { //第一条是本人时才显示本人排名
                            myRankLayout.setVisibility(View.VISIBLE);
                            myRank = rankFirst;
                            // Ranks 1, 2 and 3 show a medal image and hide the number. Any other
                            // value hides the image and shows the number as text, for example rank
                            // 12 shows "12".
                            int rank = myRank.getRank();
                            if (rank == 1) {
                                myRankIv.setVisibility(View.VISIBLE);
                                myRankIv.setImageResource(R.drawable.icon_grade_first);
                                myRankTv.setVisibility(View.GONE);
                            } else if (rank == 2) {
                                myRankIv.setVisibility(View.VISIBLE);
                                myRankIv.setImageResource(R.drawable.icon_grade_second);
                                myRankTv.setVisibility(View.GONE);
                            } else if (rank == 3) {
                                myRankIv.setVisibility(View.VISIBLE);
                                myRankIv.setImageResource(R.drawable.icon_grade_third);
                                myRankTv.setVisibility(View.GONE);
                            } else {
                                myRankIv.setVisibility(View.GONE);
                                myRankTv.setVisibility(View.VISIBLE);
                                myRankTv.setText(rank + "");
                            }
                            // The influence value is inserted as decimal text into the
                            // influnce_rank_score format string.
                            String influnceScore = getResources().getString(R.string.influnce_rank_score, myRank.getInfluence() + "");
                            myInflucenScore.setText(influnceScore);
                            // Removes the user's own item from iDatas, the list returned by
                            // getData(), after it has filled the panel.
                            iDatas.remove(0);
                        } else {
                            // A first item belonging to another user hides the panel and stays in
                            // the list.
                            myRankLayout.setVisibility(View.GONE);

                        }
                    }
                } else {
                    // For an empty reply the tip is shown and the panel hidden. The empty list
                    // still reaches updateItems below.
                    emptyTip.setVisibility(View.VISIBLE);
                    myRankLayout.setVisibility(View.GONE);
                }
                // Passes responseData.getData(), the same call iDatas was read from.
                updateItems(statusCode, responseData.getData(), requestMode);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        onFailure(exception.getErrorResId());
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {


    }
}
