/*
 * An abstract fragment that shows a pull-to-refresh list whose data arrives as event-bus messages
 * rather than as return values. Subclasses start loading in onFirestLoad, onRefresh and
 * onLoadMore. The nested EventHandler receives the results, ignores any message whose protocol
 * differs from this fragment's, and replaces or appends items. A trailing loading item is kept
 * after the data, and the newest and oldest ids are tracked for the next request. Top and bottom
 * toasts are shown and later hidden through dismissal events posted by a timer, which only reach
 * this fragment after initCurrEventManager has registered the handler.
 */
package com.lenovo.mgc.framework.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.AutoRefreshEvent;
import com.lenovo.mgc.events.mainevent.DismissBottomToast;
import com.lenovo.mgc.events.mainevent.DismissTopToast;
import com.lenovo.mgc.events.mainevent.LoadMoreEvent;
import com.lenovo.mgc.events.mainevent.LocalRefreshEvent;
import com.lenovo.mgc.events.mainevent.NomoreEvent;
import com.lenovo.mgc.events.mainevent.NoupdateEvent;
import com.lenovo.mgc.events.mainevent.RefreshEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.framework.ui.adapter.McListAdapter;
import com.lenovo.mgc.ui.base.list.AutoLoadListener;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshBase;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.listitems.common.LoadingCardRawData;
import com.lenovo.mgc.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public abstract class McPullToRefreshListContent extends RoboFragment {

    /**
     * Key that each data event's protocol must equal before the handler touches the list.
     */
    protected String protocol;
    @InjectResource(R.string.toast_noupdate)
    protected String toastMsgUpdate;
    @InjectResource(R.string.toast_nomore)
    protected String toastMsgNoMore;
    // list of PullToRefreshListView
    @InjectView(R.id.list)
    protected PullToRefreshListView listView;

    @InjectView(R.id.top_toast)
    protected TextView topToast;
    @InjectView(R.id.bottom_toast)
    protected TextView bottomToast;

    @InjectView(R.id.empty)
    protected View vEmpty;

    protected McListAdapter mAdapter;
    // items for adapter
    protected List<LeListItem> items = new ArrayList<LeListItem>();

    /**
     * Makes onFirestLoad run on the first onResume only.
     */
    protected boolean firstResume = true;
    /**
     * Cleared by a NomoreEvent, which also drops the loading item and blocks LoadMoreListener; set
     * back to true only by a RefreshEvent.
     */
    protected boolean autoLoad = true;
    /**
     * The oldest item id; it stays -1 until the list has received items.
     */
    protected Number minId = -1;
    protected Number maxId = -1;
    /**
     * Set only when the list holds at least two entries, and then equal to the last entry's id.
     */
    protected Number commentMaxId = -1;

    protected CurrEventManager currEventManager;
    protected EventHandler eventHandler = new EventHandler();

    private AbsListView.OnScrollListener mOnScrollListener;

    private AlphaAnimation toastShowAnimation;
    private AlphaAnimation toastHideAnimation;

    /**
     * One background thread runs the dismiss tasks for both toasts, so those tasks post events
     * instead of touching views directly.
     */
    private Timer toastTimer = new Timer("topToastTimer");
    /**
     * The pending top dismissal; it is cancelled when a new top toast appears so the countdown
     * restarts.
     */
    private TimerTask lastTopTimerTask;
    private TimerTask lastBottomTimerTask;

    protected boolean firstRef = true;
    /**
     * Creates and registers the manager once; later calls do nothing. onDestroy undoes the
     * registration.
     */
    public void initCurrEventManager(){
        if(null == currEventManager){
            currEventManager = new CurrEventManager(getActivity());
            currEventManager.register(eventHandler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(eventHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            onFirestLoad();
            firstResume = false;
        }

        // Reads as (items not empty) or (autoLoad off), so after a NomoreEvent the empty view is
        // hidden even with no items.
        if (items != null && items.size() > 0 || !autoLoad) {
            vEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_pull_to_refresh_list, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAnimation();
        // The adapter is built once and wraps the same items list, so later changes to items show
        // after notifyDataSetChanged. It receives currEventManager as it is at this moment, which
        // may be null if initCurrEventManager has not run yet.
        if (mAdapter == null) {
            mAdapter = new McListAdapter(getActivity(), currEventManager, items);
            mAdapter.setAutoLoadListener(new LoadMoreListener());
        }

        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(new RefreshListener());
        listView.setFilterTouchEvents(false);
        listView.setShowIndicator(false);

        if (mOnScrollListener != null) {
            listView.setOnScrollListener(mOnScrollListener);
        }
        // the child's listener is forwarded by the pause-on-scroll listener
        PauseOnScrollListener pscLis = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener);
        // This replaces any listener set just above. Its flags pause image loading during flings
        // but not during ordinary scrolling.
        listView.setOnScrollListener(pscLis);

        Log.d("LePullToRefreshListContent register at eventManager");
    }

    /**
     * let child to set OnScrollListener to PullToRefreshList
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener lis) {
        // Only read in onActivityCreated, so it takes effect only if called before then.
        mOnScrollListener = lis;
    }

    /**
     * just a call to onRefresh
     */
    public void refresh() {
        this.onRefresh();
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return this.protocol;
    }

    protected Number getMinId() {
        return minId;
    }

    public void setMinId(Number s) {
        this.minId = s;
    }

    public Number getMaxId() {
        return maxId;
    }

    protected void setMaxId(Number s) {
        this.maxId = s;
    }

    protected Number getCommentMaxId(){return commentMaxId;}

    public List<LeListItem> getItems() {
        return this.items;
    }

    public PullToRefreshListView getListView() {
        return this.listView;
    }

    protected McListAdapter getAdapter() {
        return this.mAdapter;
    }

    /**
     * Items run newest first. For ids [50, 40, 30], maxId becomes 50 and minId and commentMaxId
     * become 30. An empty list keeps the old values.
     */
    protected void updateMinIdAndMaxId() {
        if (items != null && items.size() > 0) {
            maxId = items.get(0).getId();
            minId = items.get(items.size() - 1).getId();
            if (items.size() >= 2){
                commentMaxId = items.get(items.size() - 1).getId();
            }
        }
    }

    /**
     * bAdd false clears the list and replaces it; bAdd true appends to it. Callers are event
     * handlers, and synchronization keeps two updates from interleaving.
     */
    protected synchronized void updateItem(List<LeListItem> newItems, boolean bAdd) {
        //如果为刷新，清空原有数据
        if (!bAdd) {
            items.clear();
            if (listView != null) {
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Drops the last entry, which this method put there as the loading item, so new data goes
        // directly after the real items.
        if (items != null && items.size() > 0) {
            items.remove(items.size() - 1);
        }
        items.addAll(newItems);
        if (newItems != null && newItems.size() > 0)
            Log.d("LePullToRefreshListContent:updateItem newItems [" + newItems.get(0).getId() + "-" + newItems.get(newItems.size() - 1).getId() + "]");
        // Example: [50, 40, loading] plus new items [30, 20] gives [50, 40, 30, 20], so minId is
        // 20 and maxId is 50.
        updateMinIdAndMaxId();
        //添加加载状态条目
        items.add(new LeListItem(minId, 1, new LoadingCardRawData("正在加载中")));

        mAdapter.notifyDataSetChanged();
        Log.d("LePullToRefreshListContent:updateItem minId=" + minId +" maxId="+maxId);
        // Hidden even when newItems is empty.
        vEmpty.setVisibility(View.GONE);
    }

    /**
     * Turning auto-load off removes the last entry only if it is the loading item; turning it on
     * adds nothing back.
     */
    private void setAutoLoad(boolean b) {
        autoLoad = b;
        if (!b) {
            if (items != null && items.size() > 0) {
                // view type 1 is the trailing loading item
                if (items.get(items.size() - 1).getViewType() == 1) {
                    items.remove(items.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The adapter calls this when the list reaches its end. The ids are recomputed first so
     * onLoadMore can read minId.
     */
    private class LoadMoreListener extends AutoLoadListener {
        @Override
        public void onAutoLoad() {
            if (autoLoad) {
                updateMinIdAndMaxId();
                onLoadMore();
            }
        }
    }

    /**
     * Fires on the user's pull gesture. The ids are refreshed before the subclass requests newer
     * data.
     */
    private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            updateMinIdAndMaxId();
            McPullToRefreshListContent.this.onRefresh();
        }
    }

    /**
     * An Otto subscriber. Each data handler checks the protocol and then ends the list's
     * refreshing state, so the spinner stops on success, on empty results and on failure alike.
     */
    protected class EventHandler {
        @Subscribe
        public void onRefreshEvent(RefreshEvent refreshEvent) {
            if (refreshEvent.getProtocol().equals(protocol)) {
                Log.d("on refresh event " + refreshEvent.getItems().size());
                updateItem(refreshEvent.getItems(), false);
                listView.onRefreshComplete();
                // A full refresh means more pages may exist again, so auto-load is turned back on.
                setAutoLoad(true);
            }
        }

        @Subscribe
        public void onLocalRefreshEvent(LocalRefreshEvent event) {
            if (event.getProtocol().equals(protocol)) {
                Log.d("on refresh event " + event.getItems().size());
                updateItem(event.getItems(), false);
                listView.onRefreshComplete();
                // Only after the first local refresh does the list enter its refreshing state, and
                // this happens just once.
                if(firstRef){
                    firstRef = false;
                    getListView().setRefreshing();
                }
            }
        }

        @Subscribe
        public void onLoadMoreEvent(LoadMoreEvent loadMoreEvent) {
            if (loadMoreEvent.getProtocol().equals(protocol)) {
                Log.d("on loadmore event " + loadMoreEvent.getItems().size());
                updateItem(loadMoreEvent.getItems(), true);
                listView.onRefreshComplete();
            }
        }

        @Subscribe
        public void onNoMoreEvent(NomoreEvent nomoreEvent) {
            if (nomoreEvent.getProtocol().equals(protocol)) {
                // REFRESH replaces and LOADMORE appends; any other type leaves the items untouched
                // but still ends auto-load and shows the toast.
                if (nomoreEvent.getType().equals(NomoreEvent.REFRESH)) {
                    updateItem(nomoreEvent.getItems(), false);
                } else if (nomoreEvent.getType().equals(NomoreEvent.LOADMORE)) {
                    updateItem(nomoreEvent.getItems(), true);
                }
                listView.onRefreshComplete();
                setAutoLoad(false);
                showBottomToast(toastMsgNoMore);
            }
        }

        @Subscribe
        public void onNoUpdateEvent(NoupdateEvent noupdateEvent) {
            // No items change; the spinner stops and the top toast shows.
            if (noupdateEvent.getProtocol().equals(protocol)) {
                listView.onRefreshComplete();
                showTopToast(toastMsgUpdate);
            }
        }

        @Subscribe
        public void onRequestFailEvent(RequestFailEvent failEvent) {
            // The failure message itself is shown as the bottom toast.
            if (failEvent.getProtocol().equals(protocol)) {
                Log.d("requestfail type=" + failEvent.getType() + " " + failEvent.getMessage());
                listView.onRefreshComplete();
                showBottomToast(failEvent.getMessage());
            }
        }

        @Subscribe
        public void onDismissTopToastEvent(DismissTopToast dismissTopToastEvent) {
            // The event's protocol is not checked, so a DismissTopToast posted by any fragment on
            // the same manager hides this toast.
            if (topToast != null && toastHideAnimation != null) {
                topToast.startAnimation(toastHideAnimation);
                topToast.setVisibility(View.GONE);
            }

        }

        @Subscribe
        public void onDismissBottomToastEvent(DismissBottomToast dismissBottomToastEvent) {
            if (bottomToast != null && toastHideAnimation != null) {
                bottomToast.startAnimation(toastHideAnimation);
                bottomToast.setVisibility(View.GONE);
            }

        }

        /**
         * Not filtered by protocol, so every registered fragment refreshes.
         */
        @Subscribe
        public void onAutoRefreshEvent(AutoRefreshEvent autoRefreshEvent) {
            onRefresh();
        }
    }

    /**
     * 300 ms fades, shared by both toasts.
     */
    private void initAnimation() {
        toastShowAnimation = new AlphaAnimation(0f, 1.0f);
        toastHideAnimation = new AlphaAnimation(1.0f, 0f);
        toastShowAnimation.setDuration(300L);
        toastHideAnimation.setDuration(300L);
    }

    /**
     * Example: a toast shown at 0 ms and another at 1000 ms cancels the first task, so the
     * dismissal arrives at 2500 ms rather than 1500 ms.
     */
    private void showTopToast(String msg) {
        if (lastTopTimerTask != null) {
            lastTopTimerTask.cancel();
        }

        if (topToast.getVisibility() != View.VISIBLE) {
            topToast.setVisibility(View.VISIBLE);
        }

        lastTopTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The dismissal goes back through the event manager from the timer thread, not
                // straight to the view.
                currEventManager.post(new DismissTopToast(protocol, 0L));
                lastTopTimerTask = null;
            }
        };
        toastTimer.schedule(lastTopTimerTask, 1500L);
        topToast.setText(msg);
        topToast.startAnimation(toastShowAnimation);
    }

    /**
     * Works like showTopToast, but with its own pending task, so the two toasts time out
     * independently.
     */
    private void showBottomToast(String msg) {
        if (lastBottomTimerTask != null) {
            lastBottomTimerTask.cancel();
        }
        if (bottomToast.getVisibility() != View.VISIBLE) {
            bottomToast.setVisibility(View.VISIBLE);
        }

        lastBottomTimerTask = new TimerTask() {
            @Override
            public void run() {
                currEventManager.post(new DismissBottomToast(protocol, 0L));
                lastBottomTimerTask = null;
            }
        };
        toastTimer.schedule(lastBottomTimerTask, 1500L);
        bottomToast.setText(msg);
        bottomToast.startAnimation(toastShowAnimation);
    }

    /**
     * Called once, from the first onResume.
     */
    protected abstract void onFirestLoad();

    /**
     * Runs only while autoLoad is true. The subclass is expected to answer with a LoadMoreEvent,
     * NomoreEvent or RequestFailEvent carrying this protocol.
     */
    protected abstract void onLoadMore();

    /**
     * Reached from a pull, from refresh() and from any AutoRefreshEvent.
     */
    protected abstract void onRefresh();

}
