/*
 * Shows a pull-to-refresh ranking list for one activity, with each PActivityRank drawn by the rank
 * row layout. The activity id comes from the host activity's intent in onActivityCreated. The
 * first load and each pull from the top both call onRefresh, which sends the id to the rank
 * endpoint. A successful reply goes to updateItems only while the fragment is attached. Loading
 * more is a no-op, so the list holds only what refresh returns.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PActivityRank;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.awardactivity.items.ActivityRankViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ActivityRankFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

    private DefaultMgcAsyncHttpClient mgcAsyncHttpClient;
    private String protocolUrl = "/hunter/activity/getActivityRank";
    /**
     * Keeps the default 0 if the launching intent lacks the "activityId" extra.
     */
    private long activityId = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mgcAsyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping typeMapping = new ViewTypeMapping(0, R.layout.mgc_item_award_activity_rank, ActivityRankViewHolder.class);
        viewTypeMappings.put(PActivityRank.class.getName(), typeMapping);
        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));
        // Only the top pull is enabled, since onLoadMore does nothing.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activityId = getActivity().getIntent().
                getLongExtra("activityId", 0);
    }

    @Override
    public void onDestroy() {
        // Removing the listener first means a response that finishes during or after destruction
        // is not delivered here.
        mgcAsyncHttpClient.setHttpResponseListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRefresh() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("activityId", activityId + "");
        // The id goes out as a string parameter, for example 7 becomes "7". minId and commentMaxId
        // are inherited paging fields.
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
        // isAdded guards against updating the list of a fragment that has already left its
        // activity.
        if (isAdded()) {
            updateItems(statusCode, responseData.getData(), requestMode);
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // Reports failure through the base class using the error resource id carried by the
        // exception.
        onFailure(exception.getErrorResId());
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {


    }
}
