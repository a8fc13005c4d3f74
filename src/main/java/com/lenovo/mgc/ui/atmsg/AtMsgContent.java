/*
 * Shows the users that the current user follows as a letter-grouped, searchable list, and returns
 * the tapped user's nickname to the calling activity. onActivityCreated creates and registers the
 * event manager, builds the views and adapter, then asks AtMsgController for the follow list. The
 * reply arrives through atMsgRequestResult, which turns each PUser into a SortModel with a section
 * letter and sorts the list. initViews must run before that reply, because the handler fills the
 * list the adapter was built on. Typing in the search box narrows the list, and the side bar jumps
 * to the first row for a letter.
 */
package com.lenovo.mgc.ui.atmsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.atmsg.AtMsgController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.atmsg.AtMsgEvent;
import com.lenovo.mgc.ui.atmsg.component.ClearEditText;
import com.lenovo.mgc.ui.atmsg.component.SideBar;
import com.lenovo.mgc.utils.PinyinToolkit;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class AtMsgContent extends RoboFragment {

    /**
     * Zero means the user has not been resolved yet, so the lookup in onActivityCreated runs only
     * once for this fragment instance.
     */
    private long userId = 0;
    @InjectView(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @InjectView(R.id.empty)
    private View empty;
    @InjectView(R.id.dialog)
    private TextView dialog;
    @InjectView(R.id.myfollow_listview)
    private ListView sortListView;
    @InjectView(R.id.sidrbar)
    private SideBar sideBar;
    @Inject
    private AtMsgController atMsgController;
    private SortAdapter adapter;
    /**
     * Extra key under which the chosen nickname is put in the result intent.
     */
    public static final String NICK_NAME_KEY = "nickName";
    /**
     * The list the adapter was built on; atMsgRequestResult clears and refills it in place, and
     * onDestroy sets it to null.
     */
    private List<SortModel> sourceDateList = null;
    private PinyinComparator pinyinComparator;
    private CurrEventManager currEventManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atmsg_main, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created once and shared with the controller, so events the controller posts reach this
        // fragment's subscriber without registering it twice.
        if (currEventManager == null) {
            currEventManager = new CurrEventManager(getActivity());
            currEventManager.register(this);
            atMsgController.setCurrEventManager(currEventManager);
        }

        if (userId == 0)
            userId = UserInfoUtil.getUserId(getActivity().getIntent(), getActivity());
        initViews();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the empty view on return only when rows were already loaded.
        if (sourceDateList != null && sourceDateList.size() > 0) {
            empty.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<SortModel>();
        }
        // 按拼音排序的比较器
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 leaves the scroll position unchanged.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(NICK_NAME_KEY, ((SortModel) adapter.getItem(position)).getNickname());
                // Result code 201 with the nickname under NICK_NAME_KEY; the activity closes right
                // after, so a single tap ends the screen.
                getActivity().setResult(201, intent);
                getActivity().finish();
            }
        });

        adapter = new SortAdapter(getActivity(), sourceDateList);
        sortListView.setAdapter(adapter);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke, including when the field is cleared, which
                // restores the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Sends the user id as a decimal string with the session id; nothing is returned here, and
     * rows appear only when atMsgRequestResult handles a matching event.
     */
    private void loadData() {
        String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", userId + "");
        paramsMap.put("mSessionId", mSessionId);
        atMsgController.findFollowInfo("/legc3/follow/getFollowingAllUser", paramsMap);
    }

    @Subscribe
    public void atMsgRequestResult(AtMsgEvent event) {
        synchronized (this) {
            // Events meant for other classes are skipped by comparing class names, but the sort
            // and the empty-view step below still run for every AtMsgEvent.
            if (getClass().getName().equals(event.getClassName())) {
                if (event.isSuccessStatus()) {
                    // Cleared only on success, so a new result replaces the old rows and a failed
                    // one keeps them.
                    sourceDateList.clear();
                    List<IData> iDatas = event.getDatas();
                    for (IData iData : iDatas) {
                        // Entries that are not PUser are ignored.
                        if (iData instanceof PUser) {
                            PUser puser = (PUser) iData;

                            SortModel sortModel = new SortModel();
                            sortModel.setAvatar(puser.getAvatar());
                            sortModel.setLevel(puser.getLevel());
                            String nickName = puser.getNickname();
                            sortModel.setNickname(nickName);
                            sortModel.setUserId(puser.getUserId());

                            //汉字转换成拼音
                            String pinyin = PinyinToolkit.cn2FirstSpell(nickName);
                            // The section letter is the upper-cased first character of the
                            // first-spell result; if that result is empty, the whole nickname is
                            // tested instead.
                            String sortString = nickName;
                            if (StringUtil.isNotEmpty(pinyin)) {
                                sortString = pinyin.substring(0, 1)
                                        .toUpperCase();
                            }

                            //正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                sortModel.setSortLetters(sortString
                                        .toUpperCase());
                            } else {
                                sortModel.setSortLetters("#");
                            }

                            sourceDateList.add(sortModel);
                        }
                    }
                }
            }
            if (sourceDateList.size() > 0) {
                //根据a-z进行排序源数据
                Collections.sort(sourceDateList, pinyinComparator);
                adapter.notifyDataSetChanged();
            }
            empty.setVisibility(View.GONE);
        }
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty query reuses sourceDateList itself, so the sort below reorders the master list
        // too; a non-empty query builds a new list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                // A null nickname counts as "", so it matches only through the converted text.
                String name = sortModel.getNickname() == null ? "" : sortModel.getNickname();
                String nameLower = PinyinToolkit.cn2Spell(name).toLowerCase();
                // Matches when the raw nickname contains the text case-sensitively, or when the
                // lowercased cn2Spell form contains the lowercased text.
                if (name.indexOf(filterStr.toString()) != -1 || nameLower.contains(filterStr.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that events arriving after destruction no longer reach this fragment.
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
        if (sourceDateList != null) {
            sourceDateList.clear();
            sourceDateList = null;
        }
        adapter = null;
    }
}
