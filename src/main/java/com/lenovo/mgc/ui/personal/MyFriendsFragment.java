/*
 * Shows the logged-in user's friends, read from the application's contact map, as a list sorted by
 * first letter with a pinned new-followers row on top, and supports search, opening a profile and
 * deleting a friend. onCreateView binds views and creates the two lists; onActivityCreated fills
 * them through getContactList, wires the list and search listeners, creates the HTTP client and
 * asks for new-follower info. onSuccess then updates the pinned row or drops a deleted friend.
 * datasForBackup keeps every friend without the pinned row and is what filterData and the delete
 * lookup read, while the adapter shows the current, possibly filtered, view.
 */
package com.lenovo.mgc.ui.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.user.PNewFriendsInfo;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.adapter.ContactAdapter;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.ui.atmsg.PinyinToolkit;
import com.lenovo.mgc.ui.chat.widget.Sidebar;
import com.lenovo.mgc.ui.personal.dialog.FriendDeletePopupWindow;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendsFragment extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener{
    private ListView listView;
    private Sidebar sidebar;
    private ContactAdapter adapter;
    private List<User> contactList;
    private User newFollower; //最新用户的新数据加到前面  
    private ImageView level;
    private LinearLayout emptyTip;
    private InputMethodManager inputMethodManager;
    /**
     * Eid of the friend last long-pressed, parsed to a long; sent as the userId parameter on
     * confirm and matched again when the delete response comes back.
     */
    private long deleteUserId;
    private DefaultMgcAsyncHttpClient asyncHttpClient; //网络请求
    /**
     * Query parameters shared by both requests: empty for the new-followers request, and cleared
     * then given a userId for each delete.
     */
    private Map<String , String> map = new HashMap<String, String>();
    /**
     * Holds the new-followers path; onFailure compares failed URLs with it.
     */
    private String protocol; // 网络请求地址
    private long newFriendUserId;
    private EditText query;
    private ImageButton clearSearch;
    /**
     * Unfiltered friends in map order, without the pinned row; it is never shown directly but
     * copied into the adapter by filterData.
     */
    private List<User> datasForBackup;
    private long userId;
    


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_fragment_my_friends, null);
        listView = (ListView) findViewById(v, R.id.listView);
        listView.setDivider(null);
        sidebar = (Sidebar) findViewById(v, R.id.sidebar);
        sidebar.setListView(listView);
        emptyTip = (LinearLayout) findViewById(v, R.id.friends_empty_tip);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        level = (ImageView) findViewById(v, R.id.level);
        // Both lists must exist before onActivityCreated, since getContactList clears and fills
        // them.
        contactList = new ArrayList<User>();
        datasForBackup = new ArrayList<User>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContactList();
        if(contactList.size() == 0){
            if(sidebar != null){
                sidebar.setVisibility(View.GONE);
            }
        } else {
            //设置adapter  
            adapter = new ContactAdapter(getActivity(), R.layout.row_contact, contactList, sidebar);
            listView.setAdapter(adapter);
            //点击条目进入详情页面
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pinned row is recognised by its fixed username and opens the
                    // new-followers screen with request code 304, which onActivityResult checks;
                    // any other row opens that friend's profile by its eid parsed as a long.
                    String  username = adapter.getItem(position).getUsername();
                    if ("item_new_follower".equals(username)) {
                        //进入全部新的粉丝页面. 
                        Intent intent = new Intent(getActivity(), MyNewFriendsActivity.class);
                        startActivityForResult(intent, 304);
                    } else {
                        //进入好友的个人详情页面
                        UIHelper.startPersonalDetailActivity(getActivity(), Long.parseLong(adapter.getItem(position).getEid()));                        
                    }
                    
                }
            });
            
            //长按列表项
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Skips the pinned row; for a friend the id goes into deleteUserId, which both
                    // the confirm callback and the delete branch of onSuccess read.
                    if(!"item_new_follower".equals(adapter.getItem(position).getUsername())){
                        deleteUserId = Long.parseLong(adapter.getItem(position).getEid());
                        FriendDeletePopupWindow popupWindow = new FriendDeletePopupWindow(getActivity(), new DialogOnClickListener() {
                            
                            @Override
                            public void onClickAlertDialog(View view, Object obj) {
                                String delFriendUrl = "/hunter/profile/deleteFriends";
                                // Clearing first leaves only the userId key in the shared map.
                                map.clear();
                                map.put("userId", deleteUserId + "");
                                asyncHttpClient.get(delFriendUrl, map, false);
                        }}, getString(R.string.del_friend_request));
                        popupWindow.show();
                    }
                    // Returning true consumes the long press so the item click does not also fire.
                    return true;
                }
            });
    
            //屏蔽输入法  
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the keyboard when the list is touched while a view has focus;
                    // returning false lets the list still handle the touch for scrolling and
                    // clicks.
                    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
            });
    
            //获取搜索框查询数据
            query = (EditText) getActivity().findViewById(R.id.query);
            // The search box and clear button are looked up in the activity's view tree, not in
            // this fragment's layout, so the hosting activity has to provide them.
            clearSearch = (ImageButton) getActivity().findViewById(R.id.search_clear);
            query.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke refilters the list; while text is present the clear button
                    // shows and the letter sidebar hides, and both flip back when the text is
                    // empty.
                    filterData(s.toString());
                    if(s.length() > 0){
                        clearSearch.setVisibility(View.VISIBLE);
                        if(sidebar != null){
                            sidebar.setVisibility(View.GONE);
                        }
                    } else {
                        clearSearch.setVisibility(View.INVISIBLE);
                        if(sidebar != null){
                            sidebar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            });
            
            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);    
                    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null)
                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Clearing the text fires onTextChanged with an empty string, which restores
                    // the full list and the sidebar.
                    query.getText().clear();
                }
            });
            
            //请求新的粉丝信息， 为粉丝列表个第一栏
            protocol = "/hunter/profile/getNewFriendsInfo";
            // The delete confirm callback uses this same client, which exists by the time any row
            // can be long-pressed.
            asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
            // map is still empty here, so this request carries no parameters.
            asyncHttpClient.get(protocol, map, false);
        }
    }
    
    /**
     * Rebuilds both lists from the application's contact map and shows the empty tip when that map
     * is empty.
     */
    private void getContactList() {
        contactList.clear();
        datasForBackup.clear();
        //获取所有好友  
        Map<String, User> users = MgcApplication.getInstance().getContactList();
        if (users.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        for (Map.Entry<String, User> entry : users.entrySet()) {
            // Entries keyed item_new_friends and item_groups keep whatever sort letter and header
            // they already carry; every other user gets one from setUserSortLetter.
            if(!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")){
                setUserSortLetter(entry.getValue());    
            }
            contactList.add(entry.getValue());
            datasForBackup.add(entry.getValue());
        }
        //按首字母排序  
        Collections.sort(contactList, new Comparator<User>() {
            public int compare(User lhs, User rhs) {
                // Plain string comparison puts "#" (0x23) before the letters A to Z, so friends
                // grouped under # come before lettered ones.
                return  lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
    
        });
        //粉丝列表嵌在第一栏      
        newFollower = new User();
        newFollower.setUsername("item_new_follower");
        newFollower.setNick(getString(R.string.new_followings));
        newFollower.setUnreadMsgCount(0);
        //在列表的最上方，关注者列表
        newFollower.setHeader("");
        newFollower.setSortLetters("");
        // The pinned row is inserted after sorting so it stays at index 0 whatever the friends'
        // letters; contactList therefore holds at least this one entry.
        contactList.add(0, newFollower);
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData,
            String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Responses are told apart by their request path.
        if("/hunter/profile/getNewFriendsInfo".equals(url)){
            List<IData> iDatas = responseData.getData();
                if (iDatas.size() > 0) {
                    // Only the first item of the response is read, as a PNewFriendsInfo.
                    PNewFriendsInfo newFriend = (PNewFriendsInfo) iDatas.get(0);
                    // Only a positive count changes the pinned row. Otherwise it keeps its default
                    // nick and a zero unread count. The pinned row is the object held in
                    // newFollower.
                    if (newFriend.getNewFriendsCount() > 0) {
                        newFollower.setUnreadMsgCount((int) newFriend.getNewFriendsCount());
                        // The pinned row takes the nick, avatar file name and level of the user in
                        // the response, and the count becomes its unread count; its sort letters
                        // stay empty so it still sorts first in filterData.
                        newFollower.setNick(newFriend.getUser().getNickname());
                        newFollower.setAvatarFileName(newFriend.getUser().getAvatar().getFileName());
                        newFollower.setLevel(newFriend.getUser().getLevel());
                        newFollower.setSortLetters("");
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("/hunter/profile/deleteFriends".equals(url)) {
                //删除好友的返回
                User user = null;
                // Entries without an eid are skipped during the lookup.
                for (User u : datasForBackup) {
                    if (u.getEid() != null && Long.parseLong(u.getEid()) == deleteUserId) {
                        user = u;
                        break;
                    }
                }
                // Removes the friend whose id was sent, found by id so that refiltering since
                // the long press does not matter.
                if(user != null){
                    // The friend is removed from the application's cached contacts, from the
                    // unfiltered list and from the adapter's current view.
                    MgcApplication.getInstance().deletContact(user);
                    datasForBackup.remove(user);
                    adapter.notifyDataSetChanged();
                    adapter.remove(user);
                    adapter.notifyDataSetChanged();
                }
            }
        
    }

    @Override
    public void onFailure(int errorCode, MgcException e, String url) {
        // Only failures of the new-followers request show a toast, and only while the fragment is
        // attached; a failed delete leaves the list as it is with no message.
        if(protocol.equals(url)){
            if (isAdded()) {
                e.makeToast(getActivity());
            }
        }
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (304 == requestCode) {
            // Item 0 has its unread count cleared after returning from the new-followers screen;
            // with no search text this is the pinned row.
            User user = adapter.getItem(0);
            if (null != user) {
                user.setUnreadMsgCount(0);
            }
            boolean isDataChanged =  false;
            // A missing result intent counts as no change; only an isDataChanged extra of true
            // reloads both lists from the application cache.
            if (data != null) {
                isDataChanged = data.getBooleanExtra("isDataChanged", false); 
            }   
            if(isDataChanged){
                getContactList();
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 设置user的首字母  
     */
    @SuppressLint("DefaultLocale") 
    private void setUserSortLetter(User user) {
        // The first pinyin initial, upper-cased, picks the group; for example a first spell of
        // "zs" gives "Z". When cn2FirstSpell returns nothing, the nick itself is tested, which
        // only matches a nick that is exactly one uppercase letter.
        String nickName = user.getNick();
        String sortStr = PinyinToolkit.cn2FirstSpell(nickName);
        if (StringUtils.isNotEmpty(sortStr)) {
            sortStr = sortStr.substring(0, 1).toUpperCase();
        } else {
            sortStr = nickName;
        }
        
        // The pattern accepts one character A to Z; anything else, including longer strings, is
        // grouped under "#" for both the sort key and the header.
        if (sortStr.matches("[A-Z]")) {
            user.setSortLetters(sortStr.toUpperCase());
            user.setHeader(sortStr.toUpperCase());
        } else {
            user.setSortLetters("#");
            user.setHeader("#");
        }
    }
    
    //根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr){
         // With empty input the list is the pinned row plus every friend; otherwise it holds only
         // friends whose nick contains the text as typed or whose lower-cased full pinyin contains
         // the lower-cased text, and the pinned row is left out.
         List<User> filterDateList = new ArrayList<User>(); 
         if(TextUtils.isEmpty(filterStr)){  
             filterDateList.add(newFollower);
             filterDateList.addAll(datasForBackup);
         }else{  
          filterDateList.clear();  
          for(User sortModel : datasForBackup){  
           String name;
           // A null nick is searched as an empty string.
           if (sortModel.getNick() == null) {
               name = "";
           } else {
               name = sortModel.getNick();
           }
           String cn2Spell = PinyinToolkit.cn2Spell(name).toLowerCase();  
           // The nick test is case-sensitive while the pinyin test is not; typing "LI" matches a
           // nick whose pinyin spelling contains li.
           if(name.indexOf(filterStr.toString()) != -1 || cn2Spell.contains(filterStr.toLowerCase())){  
            filterDateList.add(sortModel);  
           }  
         }  
         }
         //根据a-z进行排序  
         Collections.sort(filterDateList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // The pinned row's empty sort letters compare below any letter, so it stays first
                // when present.
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        });   
         // The adapter's contents are replaced in full on every filter run.
         adapter.clear();
         adapter.addAll(filterDateList);
        }
}
