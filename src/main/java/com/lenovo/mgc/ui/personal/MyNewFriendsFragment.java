/*
 * Shows a user's pending friend requests and lets each row be accepted or deleted. Every resume
 * fetches the list; a row's button reports through onCallBackItem, which saves the row position
 * and sends an accept or delete request. onSuccess dispatches on the request path to refill the
 * list, mark an accepted user and save them as a contact, or remove a deleted row. All requests
 * share one parameter map, and isDataChanged records whether any accept succeeded so the hosting
 * activity can report it.
 */
package com.lenovo.mgc.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.ui.personal.items.NewFriendViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNewFriendsFragment extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener{

    private ListView listView;
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    private long userId;

    /**
     * Adapter positions from the last accept and delete taps, read in onSuccess when the matching
     * response arrives; a second tap of the same kind overwrites the position before the first
     * response returns.
     */
    private int acceptPosition;
    private int deletePosition;

    /**
     * Path of the list request; onFailure compares against it so only list failures are shown.
     */
    private String protocol;

    private LinearLayout emptyTip;
    private ImageView tipPic;
    private TextView tipText;
    /**
     * Query parameters shared by every request; taps clear it and put the tapped user's id under
     * "userId", and onResume puts the profile's id back.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private MgcMultiListAdapter adapter;
    /**
     * Set true by the first successful accept and never reset.
     */
    private boolean isDataChanged = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_fragment_my_groups, null);
        listView = (ListView) findViewById(v, R.id.listView);
        emptyTip = (LinearLayout) findViewById(v, R.id.empty_tip);
        tipPic = (ImageView) findViewById(v, R.id.tip_pic);
        tipText = (TextView) findViewById(v, R.id.tip_text);
        listView.setDivider(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        protocol = "/hunter/profile/getFriendsRequest";
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        // Every PUser item is drawn with the new-friend row layout and holder as view type 0.
        ViewTypeMapping vMapping = new ViewTypeMapping(0,
                R.layout.mgc_item_new_frineds, NewFriendViewHolder.class);
        viewTypeMappings.put(PUser.class.getName(), vMapping);
        adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, this);
        listView.setAdapter(adapter);
        // Read from the activity's "userId" extra only while still 0; a missing extra leaves it at
        // 0.
        if(userId == 0) {
            userId = getActivity().getIntent().getLongExtra("userId", 0L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Overwrites any id left in the map by an accept or delete tap, so the list reload asks
        // for this profile's requests.
        map.put("userId", userId + "");
        asyncHttpClient.get(protocol, map, false);
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData,
                          String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Responses are told apart only by path; an unknown path is ignored.
        if ("/hunter/profile/getFriendsRequest".equals(url)) {
            // Old rows are cleared first, so a reload replaces the list instead of appending to
            // it.
            adapter.getItems().clear();
            List<IData> iDatas = responseData.getData();

            if (iDatas.size() > 0) {
                adapter.addAll(iDatas);
                adapter.notifyDataSetChanged();
                emptyTip.setVisibility(View.GONE);
            } else {
                emptyTip.setVisibility(View.VISIBLE);
                tipPic.setImageResource(R.drawable.icon_bg_friend_request);
                tipText.setText(getString(R.string.no_new_friend));
            }
        } else if ("/hunter/profile/acceptFriendRequest".equals(url)) {
            // Uses the position saved at tap time; if that row is not a PUser, a blank PUser is
            // translated and saved instead.
            IData idata = (IData) adapter.getItems().get(acceptPosition);
            PUser pUser = new PUser();
            if (idata instanceof PUser) {
                 pUser = (PUser)idata;
                 // Follow status 2 is set on the row object the adapter holds, so the redraw below
                 // shows the new status.
                 pUser.setFollowStatus(2);
            }
            adapter.notifyDataSetChanged();
            User user = LegcDB.translatePUser(pUser);
            MgcApplication.getInstance().saveContact(user);
            // Removes the accepted user from the chat blacklist; a failure is only printed and the
            // accept still counts as a change.
            try {
                EMContactManager.getInstance().deleteUserFromBlackList(user.getUsername());
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            isDataChanged = true;
        } else if ("/hunter/profile/deleteFriendRequest".equals(url)) {
            // Removes the row at the position saved when delete was tapped.
            adapter.getItems().remove(deletePosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
       // Only list failures toast, and only while the fragment is added, so getActivity() is not
       // null.
       if (protocol.equals(url)){
           if (isAdded()) {
               exception.makeToast(getActivity());
           }
       }
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        // Rows pass the user under the first key and an action code under the second; code 2
        // deletes the request, 10 accepts it, and any other code is ignored.
        PUser pUser = (PUser) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
        switch (type) {
            case 2:
                deletePosition = position;
                String deleteUrl = "/hunter/profile/deleteFriendRequest";
                long delUserId = pUser.getUserId();
                map.clear();
                map.put("userId", delUserId+"");
                asyncHttpClient.get(deleteUrl, map, false);
                break;
            case 10:
                acceptPosition = position;
                String acceptUrl = "/hunter/profile/acceptFriendRequest";
                long userId = pUser.getUserId();
                map.clear();
                map.put("userId", userId+"");
                asyncHttpClient.get(acceptUrl, map, false);
                break;
        }

    }

    /**
     * Read by the hosting activity when it finishes to fill the result extra.
     */
    public boolean isDataChanged() {
        return isDataChanged;
    }
}
