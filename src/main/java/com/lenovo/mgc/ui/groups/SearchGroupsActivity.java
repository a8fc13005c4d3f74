/*
 * Lets the user search for groups. Typing filters the groups the user has joined by raw name or
 * pinyin. When nothing matches locally, it sends the keyword to the server search endpoint and
 * shows what comes back. An empty query shows a history list of groups opened in the last seven
 * days. Tapping a result or a history row opens that group, records it in the history store and
 * closes the activity. The shared list allGroups holds the candidates that filterData scans; every
 * text change refills it from groupsJoined.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.db.manager.SearchGroupHistoryManager;
import com.lenovo.mgc.db.table.TSearchGroupHistory;
import com.lenovo.mgc.ui.groups.component.ClearEditText;
import com.lenovo.mgc.ui.groups.items.SearchGroupViewHolder;
import com.lenovo.mgc.utils.PinyinToolkit;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener for the clear and cancel views and as the response listener of
 * its HTTP client, so server search replies arrive in onSuccess and onFailure below.
 */
public class SearchGroupsActivity extends BaseFragmentActivity implements View.OnClickListener,
        DefaultMgcAsyncHttpClient.ResponseListener {

    private RelativeLayout backButton;

    private ListView resultListView;
    private ClearEditText query;
    /**
     * Adapter for the result list. It is filled by local filtering or by server results, whichever
     * ran last.
     */
    private MgcMultiListAdapter adapter;
    /**
     * Adapter for the history list; it shares the same view-type mapping as the result adapter.
     */
    private MgcMultiListAdapter searchHistoryAdapter;

    private InputMethodManager imm;
    /**
     * Request parameters reused for every server search; each request overwrites "kw" and sets
     * "pageNo" to "1".
     */
    private Map<String, String> map = new HashMap<String, String>();

    private ListView historyListView;
    private TextView emptyResult;
    /**
     * Candidates scanned by filterData. Typed as IData so entries can go straight into the
     * adapter, but filterData casts each one to PGroup.
     */
    private List<IData> allGroups = new ArrayList<IData>();
    private List<PGroup> groupsJoined = new ArrayList<PGroup>();
    private ImageView delete;
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    private String protocol;

    /**
     * History groups in stored order, with repeated names dropped; handleSearchHistoryData
     * reverses this order for display.
     */
    private List<PGroup> searchHistory = new ArrayList<PGroup>();
    private View searchHistoryTitle;
    private SearchGroupHistoryManager manager;
    private LinearLayout loading;
    /**
     * Shown only when the displayed results came from the server search, and hidden again on every
     * text change.
     */
    private RelativeLayout groupsNotJoinedLayout;

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgc_activity_search_groups);
        manager = SearchGroupHistoryManager.getInstance(this);
        query = (ClearEditText) findViewById(R.id.input_search);
        delete = (ImageView) findViewById(R.id.search_clear);
        resultListView = (ListView) findViewById(R.id.result_list);
        historyListView = (ListView) findViewById(R.id.history_list);

        emptyResult = (TextView) findViewById(R.id.empty_result);
        backButton = (RelativeLayout) findViewById(R.id.cancel_layout);

        loading = (LinearLayout) findViewById(R.id.loading);
        groupsNotJoinedLayout = (RelativeLayout) findViewById(R.id.groups_not_joined);

        delete.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each edit hides the server-result header and spinner and resets the candidates to the
        // joined groups before filtering, so groups put into allGroups by an earlier server reply
        // are not matched against the new text.
        query.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                groupsNotJoinedLayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                allGroups.clear();
                for (PGroup group : groupsJoined) {
                    allGroups.add(group);
                }
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {
                groupsNotJoinedLayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }
        });
        // The overload that takes a context is tried first. The no-argument overload is used only
        // when that returns null or an empty list.
        groupsJoined = MgcApplication.getInstance().getMyPgroups(this);
        if (groupsJoined == null || groupsJoined.size() == 0) {
            groupsJoined = MgcApplication.getInstance().getMyPgroups();
        }

        asyncHttpClient = new DefaultMgcAsyncHttpClient(this, this);

        // Both adapters get one mapping: PGroup's class name to view type 0, rendered with the
        // search item layout and SearchGroupViewHolder.
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_search_group_item,
                SearchGroupViewHolder.class);
        viewTypeMappings.put(PGroup.class.getName(), vMapping);
        adapter = new MgcMultiListAdapter(this, viewTypeMappings, null);
        searchHistoryAdapter = new MgcMultiListAdapter(this, viewTypeMappings, null);

        // The history list stays invisible until handleSearchHistoryData finds at least one entry.
        historyListView.setVisibility(View.INVISIBLE);
        historyListView.setDivider(null);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the history title header
                if (position > 0) {
                    // The header shifts adapter indices by one, so tapping row 1 opens adapter
                    // item 0.
                    PGroup group = (PGroup) searchHistoryAdapter.getItem(position - 1);
                    // A status of 2 opens the group screen; every other status opens the group
                    // detail screen. The result list makes the same choice.
                    if (group.getStatus() == 2) {
                        UIHelper.startGroupActivity(SearchGroupsActivity.this, group);
                    } else {
                        UIHelper.startGroupDetailActivity(SearchGroupsActivity.this, group);
                    }
                    // Stores the tapped group as JSON under the "group" tag with the current time,
                    // which is what handleSearchHistoryData later reads back and ages out.
                    TSearchGroupHistory groupHistroy = new TSearchGroupHistory();
                    groupHistroy.setJson(DataHelper.toJson(group));
                    groupHistroy.setTag("group");
                    groupHistroy.setCreateTime(System.currentTimeMillis());
                    manager.updateHistoryData(groupHistroy);
                    finish();
                }
            }
        });

        // History is loaded before allGroups is seeded; the two lists do not depend on each other.
        handleSearchHistoryData();

        for (PGroup group : groupsJoined) {
            allGroups.add(group);
        }

        resultListView.setVisibility(View.INVISIBLE);
        resultListView.setAdapter(adapter);
        resultListView.setDivider(null);

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The result list has no header, so the click position is used directly as the
                // adapter index.
                PGroup group = (PGroup) adapter.getItem(position);
                if (group.getStatus() == 2) {
                    UIHelper.startGroupActivity(SearchGroupsActivity.this, group);
                } else {
                    UIHelper.startGroupDetailActivity(SearchGroupsActivity.this, group);
                }

                TSearchGroupHistory groupHistroy = new TSearchGroupHistory();
                groupHistroy.setJson(DataHelper.toJson(group));
                groupHistroy.setTag("group");
                groupHistroy.setCreateTime(System.currentTimeMillis());
                manager.updateHistoryData(groupHistroy);
                finish();
            }
        });

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == 1 /* OnScrollListener.SCROLL_STATE_TOUCH_SCROLL */) {
                    imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        resultListView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // imm is assigned in onResume, before the list can receive touches. Returning
                // false lets the list still scroll and handle item clicks.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same keyboard handling as the result list, applied to the history list.
                if (scrollState == 1 /* OnScrollListener.SCROLL_STATE_TOUCH_SCROLL */) {
                    imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        historyListView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    /**
     * Reads the entries tagged "group" and deletes any older than the cutoff. It keeps the first
     * entry for each group name and shows the survivors newest-stored first under a title header.
     */
    private void handleSearchHistoryData() {
        Set<String> set = new HashSet<String>();
        List<TSearchGroupHistory> datas = manager.getHistoryData("group");
        if (datas != null) {
            for (TSearchGroupHistory data : datas) {
                IData idata;
                try {
                    idata = DataHelper.fromData(data.getJson());
                    long createTime = data.getCreateTime();
                    // history entries older than seven days are removed
                    if (System.currentTimeMillis() - createTime > 7 * 24 * 60 * 60 * 1000) {
                        manager.deleteOneHistoryData(data);
                    } else {
                        PGroup group = (PGroup) idata;
                        // set.add returns false for a name already seen, so later stored entries
                        // with that name are skipped.
                        if (set.add(group.getName())) {
                            searchHistory.add((PGroup) idata);
                        }
                    }
                } catch (DataDeserializeException e) {
                    // An entry whose JSON fails to deserialize is skipped for this run but is not
                    // deleted from the store.
                    e.printStackTrace();
                }
            }
            // With no surviving entries, the history list keeps no adapter and stays invisible.
            if (searchHistory.size() > 0) {
                searchHistoryTitle = getViewByLayoutInflater(R.layout.mgc_search_group_history_title, null);
                historyListView.setVisibility(View.VISIBLE);
                if (searchHistoryTitle != null) {
                    historyListView.addHeaderView(searchHistoryTitle);
                }
                List<IData> dataHistroy = new ArrayList<IData>();
                int histroyDataSize = searchHistory.size();
                // Copies the list in reverse: with three entries, i = 1, 2, 3 reads indices 2, 1,
                // 0, so the last stored entry is shown first.
                for (int i = 1; i <= histroyDataSize; i++) {
                    dataHistroy.add(searchHistory.get(histroyDataSize - i));
                }
                historyListView.setAdapter(searchHistoryAdapter);
                searchHistoryAdapter.setItems(dataHistroy);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty query switches to the history list and empties the results. Otherwise the result
     * list is filled with candidates whose name contains the text as typed, or whose pinyin
     * contains the lowercased text.
     */
    private void filterData(String filterStr) {
        List<IData> filterDateList = new ArrayList<IData>();
        if (TextUtils.isEmpty(filterStr)) {
            delete.setVisibility(View.INVISIBLE);
            filterDateList.clear();
            historyListView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            filterDateList.clear();
            String name = "";

            for (IData iData : allGroups) {
                PGroup group = (PGroup) iData;
                // A null group name is treated as "", so its pinyin is converted from an empty
                // string.
                name = group.getName() == null ? "" : group.getName();
                String pinyin = PinyinToolkit.cn2Spell(name).toLowerCase();

                // The raw-name test is case-sensitive; only the pinyin test ignores case, because
                // both sides are lowercased.
                if (name.indexOf(filterStr.toString()) != -1 || pinyin.contains(filterStr.toLowerCase()))
                    filterDateList.add(group);
            }

        }
        // Replaces the adapter's contents in place. For an empty query this leaves the result
        // adapter empty.
        adapter.getItems().clear();
        adapter.addAll(filterDateList);
        adapter.notifyDataSetChanged();
        // Runs for both branches, so after an empty query the result list is visible but holds no
        // items.
        resultListView.setVisibility(View.VISIBLE);

        // Only a non-empty query with no local match triggers a server search, for page 1. The
        // spinner shown here is hidden again by onSuccess or onFailure.
        if (filterDateList.size() == 0) {
            if (!StringUtils.isEmpty(filterStr)) {
                protocol = "/legc3/search/group";
                map.put("kw", filterStr);
                map.put("pageNo", "1");
                asyncHttpClient.get(protocol, map, false);
                loading.setVisibility(View.VISIBLE);
            }
        } else {
            // Local matches hide the server-result header, the spinner and the empty-result text.
            groupsNotJoinedLayout.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            emptyResult.setVisibility(View.GONE);
        }
    }

    protected void onResume() {
        super.onResume();
        // imm is first assigned here; the touch and scroll listeners above rely on it.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard each time the activity resumes.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // Setting empty text fires the watcher, which calls filterData with "" and brings
                // back the history list.
                query.setText("");
                break;
            case R.id.cancel_layout:
                // Hides the keyboard before closing unless the window's soft input state is
                // already hidden.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // The client reports the request path as url, so only replies to the search path are
        // handled; any other path is ignored.
        if ("/legc3/search/group".equals(url)) {
            // Server results replace both the shown items and the candidates. Only PGroup entries
            // go into allGroups, but every returned item is added to the adapter.
            adapter.getItems().clear();
            allGroups.clear();
            List<IData> iDatas = responseData.getData();
            if (iDatas.size() > 0) {
                // A non-empty reply shows the server-result header and hides the spinner and the
                // empty-result text.
                groupsNotJoinedLayout.setVisibility(View.VISIBLE);
                for (IData iData : iDatas) {
                    if (iData instanceof PGroup) {
                        allGroups.add((PGroup) iData);
                    }
                }
                adapter.addAll(iDatas);
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
                emptyResult.setVisibility(View.GONE);
            } else {
                // An empty reply shows the empty-result text instead of the header.
                groupsNotJoinedLayout.setVisibility(View.GONE);
                emptyResult.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // A failed search gets the same display as an empty reply: empty-result text shown, header
        // and spinner hidden.
        if ("/legc3/search/group".equals(url)) {
            groupsNotJoinedLayout.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }
}
