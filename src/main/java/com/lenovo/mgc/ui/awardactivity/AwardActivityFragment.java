/*
 * Lists award activities with paging at both ends and opens a detail screen for a tapped row.
 * onActivityCreated sets up the HTTP client, maps PActivity items to their row layout and wires
 * the click listener. onRefresh and onLoadMore send the shared requestParams with the base class's
 * minId and maxId. onSuccess accepts only replies for the list endpoint. On a refresh it also
 * resets the application's message prompt of type 6, using the newest item's creation time, before
 * handing the items to updateItems. onActivityResult increments the comment count of the row at
 * commentPosition.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.awardactivity.items.AwardActivityViewHolder;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AwardActivityFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener {

    private DefaultMgcAsyncHttpClient asyncHttpClient;
    private String protocolUrl;
    /**
     * Nothing in this class adds to this map, so every refresh and load-more sends it as it was
     * created.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Index into getItems() read by onActivityResult. No code in this class assigns it, so it
     * keeps its default of 0.
     */
    private int commentPosition;
    private MgcMultiListAdapter mgcMultiListAdapter;
    private MgcApplication mgcApplication;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mgcApplication = getMgcApplication();
        firstResume = true;
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        protocolUrl = "/hunter/activity/getActivityList";
        Map<String, ViewTypeMapping> viewTypeparams = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping typeMapping = new ViewTypeMapping(0, R.layout.mgc_item_award_activity, AwardActivityViewHolder.class);
        viewTypeparams.put(PActivity.class.getName(), typeMapping);
        // No item callback listener is passed. Taps are handled by the list view listener set
        // below.
        mgcMultiListAdapter = new MgcMultiListAdapter(getActivity(), viewTypeparams, null);
        setListAdapter(mgcMultiListAdapter);
        setMode(PullToRefreshBase.Mode.BOTH);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions count one row before the adapter's items, so position 1 maps
                // to adapter item 0 and position 0 is ignored.
                if (position >= 1) {
                    Object obj = mgcMultiListAdapter.getItem(position - 1);
                    PActivity activity = (PActivity) obj;
                    if (activity != null) {
                        MobclickAgent.onEvent(getActivity(), "activity_list_detail");
                        UIHelper.startAwardActivityDetailActivity(getActivity(), activity.getId(), "", -1);
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        onFailure(exception.getErrorResId());
    }

    @Override
    protected void onRefresh() {
        asyncHttpClient.refresh(protocolUrl, minId, maxId, requestParams, false);
    }

    @Override
    protected void onLoadMore() {
        asyncHttpClient.loadMore(protocolUrl, minId, maxId, requestParams);
    }

    @Override
    protected void onFirstLoad() {
        onRefresh();
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        if (protocolUrl.equals(url)) {
            // Item 0 of a non-empty reply is cast to PActivity, and its creation time becomes the
            // prompt's last time.
            if (responseData.getData() != null && responseData.getData().size() > 0) {
                PActivity activity = (PActivity) responseData.getData().get(0);
                // Only a refresh clears the unread count to 0. A load-more reply leaves the type 6
                // prompt as it was, and so does a missing prompt.
                if (DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode && activity != null) {
                    PushMessage pushMessage = mgcApplication.getMsgPrompt(6);
                    if (pushMessage != null) {
                        pushMessage.setMsgNum(0);
                        pushMessage.setLastTime(activity.getCreateTime());
                        mgcApplication.setMsgPrompt(pushMessage);
                    }
                }
            }
            // Runs for an empty or null data list too, after the prompt step.
            updateItems(statusCode, responseData.getData(), requestMode);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 414, any result code except 401 raises the comment count of the
            // item at commentPosition by one, for example 7 becomes 8. No adapter refresh is
            // called here.
            case 414:
                if (401 != resultCode) {
                    IData iData = (IData) getItems().get(commentPosition);
                    if (iData instanceof PActivity) {
                        PActivity pActivity = (PActivity) iData;
                        long comments = pActivity.getCommentsCount();
                        pActivity.setCommentsCount(++comments);
                    }
                }
                break;
            default:
                break;
        }
    }

}
