/*
 * Shows the logged-in user's friends as a checkable list for inviting to a group. Once the
 * activity exists, onActivityCreated posts one request for the friend list. onSuccess hands the
 * matching response to DataAsyncTask, which turns each PUser into a GroupFriendsData row with a
 * sort letter and sorts the rows off the UI thread. onPostExecute then swaps the rows into the
 * list the adapter shares. Tapping a row toggles its checkbox, and the adapter's item callback
 * appends that friend's avatar to the strip of already added users.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.atmsg.PinyinToolkit;
import com.lenovo.mgc.ui.groups.adapter.GroupFriendsData;
import com.lenovo.mgc.ui.groups.adapter.GroupFriendsDataComparator;
import com.lenovo.mgc.ui.groups.adapter.GroupPickFriendsAdapter;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.widget.ClearEditText;
import com.lenovo.mgc.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own HTTP response listener, list click listener and adapter callback target, so
 * all three kinds of events arrive at this one instance.
 */
public class GroupInviteFriendsFragment extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener,
        AdapterView.OnItemClickListener, CallbackItemListener {

    private ClearEditText filterEdit;
    private TextView dialog;
    private SideBar sideBar;
    /**
     * Receives one appended avatar view per onCallBackItem call.
     */
    private LinearLayout alreadyAddUser;
    private RelativeLayout inviteUser;
    /**
     * Set in initView from onCreateView and first used in onActivityCreated, which runs later, so
     * it is non-null there.
     */
    private ListView friendsListView;

    private DefaultMgcAsyncHttpClient asyncHttpClient;
    private GroupPickFriendsAdapter groupPickFriendsAdapter;
    private MgcContext mgcContext;
    /**
     * Stays null until onActivityCreated; after that it is the one list the adapter reads.
     */
    private List<GroupFriendsData> friendsDatas = null;
    /**
     * Request path; onSuccess compares the callback's url with it so only the friend-list response
     * starts DataAsyncTask.
     */
    private String url = "/hunter/timeline/getFriends";
    /**
     * Orders the parsed rows before they are published; it is used on the background thread.
     */
    private GroupFriendsDataComparator dataComparator = new GroupFriendsDataComparator();
    private Map<Long, Boolean> selectMap = new HashMap<Long, Boolean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used here.
        View view = inflater.inflate(R.layout.mgc_fragment_group_invite_friends, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Supplies the session id and login user id sent with the request below.
        mgcContext = MgcContextProxy.getLegcContext(getActivity());
        // Created before the adapter below, which receives this list. The background task builds
        // the rows in a list of its own, and onPostExecute refills this same instance on the UI
        // thread, so the field must not be reassigned.
        friendsDatas = new ArrayList<GroupFriendsData>();
        
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

        // Attached to the list before the request is sent, so the list shows empty until the
        // response has been parsed.
        groupPickFriendsAdapter = new GroupPickFriendsAdapter(getActivity(), friendsListView, R.layout.mgc_item_group_pick_friends, friendsDatas, null);
        friendsListView.setAdapter(groupPickFriendsAdapter);
        friendsListView.setOnItemClickListener(this);

        Map<String, String> params = new HashMap<String, String>();
        // Both values go as strings; the numeric user id is turned into text by appending an empty
        // string, so 42 becomes "42".
        params.put("mSessionId", mgcContext.getSessionId());
        params.put("userId", mgcContext.getLoginUserId() + "");
        // Posted asynchronously; the result comes back through onSuccess or onFailure of this
        // fragment, which was passed as the listener when the client was built.
        asyncHttpClient.post(url, params, false);
    }

    private void initView(View view) {
        filterEdit = (ClearEditText) findViewById(view, R.id.filter_edit);
        dialog = (TextView) findViewById(view, R.id.dialog);
        sideBar = (SideBar) findViewById(view, R.id.sidr_bar);
        alreadyAddUser = (LinearLayout) findViewById(view, R.id.already_add_user);
        inviteUser = (RelativeLayout) findViewById(view, R.id.invite_user);
        friendsListView = (ListView) findViewById(view, R.id.friends_list_view);
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Any other url reaching this listener is ignored.
        if (this.url.equals(url)) {
            DataAsyncTask asyncTask = new DataAsyncTask();
            // Parsing and sorting run in the task's background work, which keeps the UI thread
            // free.
            asyncTask.execute(responseData);
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // A failure for any url only shows a toast built from the exception; the list keeps
        // whatever it held.
        exception.makeToast(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogHelper.d("onItemClick");
        // Looks up the checkbox inside the tapped row; toggling changes only that view's checked
        // state and records nothing in this fragment.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
    }

    /**
     * Turns a PDataResponse into a sorted list of GroupFriendsData in doInBackground and publishes
     * it in onPostExecute; its only input is the response passed to execute.
     */
    private class DataAsyncTask extends MgcAsyncTask<Object, Integer, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            PDataResponse response = (PDataResponse) params[0];
            List<IData> iDatas = response.getData();
            // Starts from a copy of the current rows, so the background work never touches the
            // list the adapter is reading.
            List<GroupFriendsData> datas = new ArrayList<GroupFriendsData>(friendsDatas);

            // Only a non-empty response discards the copy; an empty one leaves the current rows in
            // place, so the list is not wiped.
            if (iDatas.size() > 0) {
                datas.clear();
            }

            for (IData iData : iDatas) {
                // Entries of any other IData type are skipped.
                if (iData instanceof PUser) {
                    PUser puser = (PUser) iData;
                    GroupFriendsData groupFriendsData = new GroupFriendsData();
                    groupFriendsData.setAvatar(puser.getAvatar());
                    groupFriendsData.setLevel(puser.getLevel());
                    String nickName = puser.getNickname();
                    groupFriendsData.setNickname(nickName);
                    groupFriendsData.setUserId(puser.getUserId());
                    
                    String pinyin = PinyinToolkit.cn2FirstSpell(nickName);
                    // Uses the upper-cased first letter of the spelling when there is one, and
                    // otherwise falls back to the whole nickname.
                    String sortString = (!StringUtils.isNotEmpty(pinyin)) ? nickName :pinyin.substring(0, 1).toUpperCase();
                    
                    // Only a single upper-case letter A to Z becomes the sort letter; anything
                    // else, including a fallback nickname longer than one character, is grouped
                    // under "#". A spelling starting with "z" gives "Z", while an empty spelling
                    // for the nickname "Tom" gives "#".
                    if (sortString.matches("[A-Z]")) {
                        groupFriendsData.setSortLetters(sortString.toUpperCase());
                    } else {
                        groupFriendsData.setSortLetters("#");
                    }
                    datas.add(groupFriendsData);
                }
            }

            if (datas.size() > 0) {
                Collections.sort(datas, dataComparator);
            }
            return datas;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so clearing and refilling the shared list here keeps it in
            // step with the adapter.
            friendsDatas.clear();
            friendsDatas.addAll((List<GroupFriendsData>) result);
            groupPickFriendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        // Reads the row at the reported position from the adapter, then inflates a separate small
        // view to hold that friend's avatar.
        GroupFriendsData friendsData = (GroupFriendsData) groupPickFriendsAdapter.getItem(position);
        
        View picView = AndroidSysUtils.getLayoutInflater(getActivity(), R.layout.mgc_item_group_pick_friends_pic, null);
        ImageView imageView = (ImageView) picView.findViewById(R.id.pic);
        PImage userImage = friendsData.getAvatar();
        // Builds the image url from the avatar's stored file name and loads it into the new view.
        String userImageUrl = mgcContext.getImageUrl(userImage.getFileName(), true);
        ImageUtils.displayImage(userImageUrl, imageView);
        // Each call appends a new view, so the strip grows by one avatar per callback.
        alreadyAddUser.addView(picView);
    }

}
