/*
 * Lists the groups a user follows, with each PGroup row drawn by FollowedGroupViewHolder through a
 * multi-type adapter. onActivityCreated builds the adapter, reads the user ids and picks the
 * request path, and onResume then uses them: for the logged-in user it shows groups cached in the
 * application at once and refreshes from getMyGroups, storing a non-empty response as JSON through
 * ProductMenuManager; for anyone else it fetches getUserGroups. A click either opens the group's
 * topics or, when started from the @ page, opens AtMsgActivity for that group and relays its
 * result to the caller.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.ProductMenuManager;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.ui.atmsg.AtMsgActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.personal.items.FollowedGroupViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupsFragment extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener{
    private ListView listView;
    private MgcMultiListAdapter adapter; 
    private List<PGroup> groups;
    private Map<String, String> map = new HashMap<String, String>();
    private String protocol;
    private DefaultMgcAsyncHttpClient asyncHttpClient;

    private LinearLayout emptyTip;
    private ImageView tipPic;
    private TextView tipText;
    private LinearLayout loading;
    private long userId;
    private long currUserId;
    private boolean isFromAtPage = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_fragment_my_groups, null);
        listView = (ListView) findViewById(v, R.id.listView);
        emptyTip = (LinearLayout) findViewById(v, R.id.empty_tip);
        tipPic = (ImageView) findViewById(v, R.id.tip_pic);
        tipText = (TextView) findViewById(v, R.id.tip_text);
        loading = (LinearLayout) findViewById(v, R.id.loading);
        listView.setDivider(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        //listview
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_followed_group, FollowedGroupViewHolder.class);
        viewTypeMappings.put(PGroup.class.getName(), vMapping);
        adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                PGroup group = (PGroup) adapter.getItem(position);
                // From the @ page only the group id goes to AtMsgActivity, with request code 409;
                // otherwise the whole group is passed as JSON to the topics screen.
                if(isFromAtPage){
                    Intent intent = new Intent(getActivity(), AtMsgActivity.class);
                    intent.putExtra(ConstantUtils.GROUP_ID_KEY, group.getId());
                    startActivityForResult(intent, 409);
                } else {
                    Intent intent = new Intent(getActivity(), GroupTopicNewActivity.class); 
                    intent.putExtra("group", DataHelper.toJson(group));
                    startActivity(intent);
                }
            }
        });
        
        // A zero userId is taken as unset and read from the hosting activity's intent, where a
        // missing extra again gives 0.
        if(userId == 0){
            userId = getActivity().getIntent().getLongExtra("userId", 0);
        }
        currUserId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId();
        
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        // The path fixed here is reused on each resume and is what onFailure compares failed URLs
        // with.
        if (currUserId != userId) {
            protocol = "/hunter/group/getUserGroups";
        } else {
            protocol = "/legc3/group/getMyGroups";
        }
        
    }
    
    @Override
    public void onResume() {
        //判断是不是当前用户，如果是看当前用户获取方式不同
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the screen comes back.
        if (currUserId == userId) {
            groups = MgcApplication.getInstance().getMyPgroups(getActivity());
            // With nothing cached the spinner shows until the response arrives; otherwise the
            // cached groups appear right away and the same request still runs to refresh them.
            if(groups == null || groups.size() == 0 ){
                loading.setVisibility(View.VISIBLE);
                asyncHttpClient.get(protocol, map, false);
            } else {
                //先把缓存中获取出来然后在设置
                loading.setVisibility(View.GONE);
                List<IData> iDatas = new ArrayList<IData>();
                for(PGroup group : groups){
                    iDatas.add(group);
                }
                // Items are cleared before adding so a repeated resume does not duplicate rows.
                adapter.getItems().clear();
                if(iDatas.size() == 0){
                    emptyTip.setVisibility(View.VISIBLE);
                    tipPic.setImageResource(R.drawable.icon_bg_own_group);
                    tipText.setText(getString(R.string.no_follow_group));
                } else {
                    emptyTip.setVisibility(View.GONE);
                }
                adapter.addAll(iDatas);
                adapter.notifyDataSetChanged();
                asyncHttpClient.get(protocol, map, false);
            } 
        } else {
            loading.setVisibility(View.VISIBLE);
            // Only the other-user request carries a userId parameter; the own-groups request goes
            // out with an empty map.
            map.put("userId", userId + "");
            asyncHttpClient.get(protocol, map, false);
        }
        
    }
    
    @Override
    public void onSuccess(int statusCode, PDataResponse responseData,
            String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        if("/legc3/group/getMyGroups".equals(url)){
            loading.setVisibility(View.GONE);
            // Each response replaces the whole list and sets the empty tip, whose text differs
            // between own groups and another user's groups.
            adapter.getItems().clear();
            List<IData> iDatas = responseData.getData();
            if(iDatas.size() == 0){
                emptyTip.setVisibility(View.VISIBLE);
                tipPic.setImageResource(R.drawable.icon_bg_own_group);
                tipText.setText(getString(R.string.no_follow_group));
            } else {
                emptyTip.setVisibility(View.GONE);
                //把产品菜单缓存到数据库
                Gson gson = new Gson();
                gson.toJson(responseData);
                TEditorProductMenu productMenu = new TEditorProductMenu();
                // A non-empty own-groups response is stored whole as JSON through
                // ProductMenuManager; an empty one leaves the stored copy untouched.
                productMenu.setJson(gson.toJson(responseData));
                ProductMenuManager.getInstance(getActivity()).setProductMenu(productMenu);
            }
            adapter.addAll(iDatas);
            adapter.notifyDataSetChanged();
        } else if ("/hunter/group/getUserGroups".equals(url )) {
            loading.setVisibility(View.GONE);
            adapter.getItems().clear();
            List<IData> iDatas = responseData.getData();
            if(iDatas.size() == 0){
                emptyTip.setVisibility(View.VISIBLE);
                tipPic.setImageResource(R.drawable.icon_bg_own_group);
                tipText.setText(getString(R.string.other_user_no_follow_group));
            } else {
                emptyTip.setVisibility(View.GONE);
            }
            adapter.addAll(iDatas);
            adapter.notifyDataSetChanged();
        }
        
    }

    @Override
    public void onFailure(int errorCode, MgcException e, String url) {
        // Failures of any other path are ignored.
        if(protocol.equals(url)){
            loading.setVisibility(View.GONE);
            if (isAdded()) {
                // While attached, the empty tip appears only if nothing is already shown, so
                // cached groups stay visible after a failed refresh; the tip text follows whose
                // groups were asked for.
                if (adapter.getItems().isEmpty()) {
                    emptyTip.setVisibility(View.VISIBLE);
                    tipPic.setImageResource(R.drawable.icon_bg_own_group);
                    tipText.setText(getString(currUserId == userId ? R.string.no_follow_group : R.string.other_user_no_follow_group));
                }
                e.makeToast(getActivity());
            }
        }
    }
    
    /**
     * Read at click time, so it may be set before or after the fragment is attached.
     */
    public void setFromAtPage(boolean flag){
        isFromAtPage = flag;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 409:
            // A 201 result from AtMsgActivity hands its nickName extra back to this activity's
            // caller with the same code and closes this screen.
            if (resultCode == 201) {
                Intent intent = new Intent();
                String nickName = data.getStringExtra("nickName");
                intent.putExtra("nickName", nickName);
                getActivity().setResult(201, intent);
                getActivity().finish();
            }
            break;
        default:
            break;
        }
    }
}
