/*
 * Lets the user pick a person to @-mention and hands the nick back to the caller with result code
 * 201. With no group id, it lists recent @-history first and then the contacts, sorted by first
 * letter and searchable by pinyin. With a group id, it requests that group's admins and fills the
 * list in onSuccess. A pick updates the stored history, keeping out repeated usernames. The header
 * row opens a nested picker, and its 201 result is passed straight back.
 */
package com.lenovo.mgc.ui.atmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.adapter.ContactAdapter;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.AtUserHistoryManager;
import com.lenovo.mgc.db.table.TAtUserHistory;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.ui.chat.widget.Sidebar;
import com.lenovo.mgc.ui.personal.MyGroupsActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtMsgActivity extends BaseFragmentActivity implements View.OnClickListener,DefaultMgcAsyncHttpClient.ResponseListener{

	public static final String NICK_NAME_KEY = "nickName";
	public static final String USER_ID_KEY = "userId";
	public static final String FROM_AT_PAGE = "from_at_page";
	private TextView title;
	private ListView listView;
	private EditText query;
	private ImageButton clearSearch;
	private InputMethodManager inputMethodManager;
	/**
	 * Unfiltered contacts or admins that filterData searches; history users are not in it and are
	 * only prepended when the query is empty.
	 */
	private List<User> datasForBackup;
	private List<User> contactList;
	/**
	 * Recent @-targets, newest first, with blank sort letters; built by getAtHistoryList.
	 */
	private List<User> atUserHistoryList;
	private ContactAdapter adapter;
	/**
	 * Raw stored history rows, read again by the click handler to find a repeat or the row to
	 * delete.
	 */
	private List<TAtUserHistory> atUsersHistory;
	private View headView;
	private RelativeLayout adminUsersTv;
	private LinearLayout emptyTipView;
	private boolean hidden;
	private Sidebar sidebar;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Path of the request sent; onSuccess drops responses whose url differs.
	 */
	private String url = "";
	/**
	 * A value above 0 switches the screen to the group-admin list.
	 */
	private long groupId;
	/**
	 * A value above 0 makes the header open this screen for that group instead of the group
	 * picker.
	 */
	private long preGroupId;
	private RelativeLayout searchBar;
	private TextView atUserHistoryTv;
	private Gson gson = new Gson();
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atmsg_main);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.name);
		searchBar = (RelativeLayout)findViewById(R.id.search_bar);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		sidebar.setListView(listView);
		sidebar.setFlag(true);
		
		contactList = new ArrayList<User>();
		atUserHistoryList = new ArrayList<User>();
		datasForBackup = new ArrayList<User>();
		initHeader();
		adapter = new ContactAdapter(this, R.layout.row_contact, contactList, sidebar);
		listView.setAdapter(adapter);
		groupId = getIntent().getLongExtra(ConstantUtils.GROUP_ID_KEY, 0);
		preGroupId = getIntent().getLongExtra(ConstantUtils.GROUP_ID_KEY_PRE, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是列表头
				if(position >0){
					Intent intent = new Intent();
					// Subtracting one maps the list position to the adapter index, so tapping
					// position 3 picks adapter item 2.
					intent.putExtra(NICK_NAME_KEY, ((User)adapter.getItem(position-1)).getNick());
					// The copy, not the tapped object, is what gets saved; the header is blanked,
					// and the sort letters are cleared and then copied from the tapped user.
					User atHistoryUser = new User();
					User clickUser = (User) adapter.getItem(position-1);
					atHistoryUser.setAvatarFileName(clickUser.getAvatarFileName());
					atHistoryUser.setEid(clickUser.getEid());
					atHistoryUser.setHeader("");
					atHistoryUser.setSortLetters("");
					atHistoryUser.setLevel(clickUser.getLevel());
					atHistoryUser.setNick(clickUser.getNick());
					atHistoryUser.setSortLetters(clickUser.getSortLetters());
					atHistoryUser.setUnreadMsgCount(clickUser.getUnreadMsgCount());
					atHistoryUser.setUsername(clickUser.getUsername());
					AtUserHistoryManager manager = AtUserHistoryManager.getInstance(view.getContext());
					// In group mode onCreate never read history, so it is read here; otherwise the
					// rows loaded by getAtHistoryList are reused.
					if(groupId >0){
						atUsersHistory = manager.getHistoryData("user");
					}
					if(atUsersHistory != null){
						int location = 0;
						//利用不能插入重复数据的set集合类判断重复用户
						Set<String> set = new HashSet<String>();
						boolean isHave = false;
						set.add(atHistoryUser.getUsername());
						for(int i=0;i<atUsersHistory.size();i++){
							User user = gson.fromJson(atUsersHistory.get(i).getJson(), User.class);
							// add returns false for the first username already in the set, which
							// is the tapped user's or a name repeated within history; location
							// keeps that row's index.
							if(set.add(user.getUsername()) == false){
								isHave = true;
								location = i;
								break;
							}
						}
						//如果有重复用户，删除历史数据表中该用户，并将该用户放至第一，否则若有三个用户，删除最后一个用户，插入该用户在第一.若没有三个以内，直接插入第一
						if(isHave){
							manager.deleteOneHistoryData(atUsersHistory.get(location));
						}else{
							// getAtHistoryList shows rows in reverse of this order, so index 0 is
							// the entry displayed last, and that is the one dropped when three are
							// stored.
							if(atUsersHistory.size() == 3){
								manager.deleteOneHistoryData(atUsersHistory.get(0));
							}
						}
					}
					// The copy is saved whether or not history was read; the deletion above is
					// what makes room for it.
					MgcApplication.getInstance().saveOneAtHistory(atHistoryUser);
					// 201 is also the code this screen's own onActivityResult accepts from a
					// nested picker; the intent carries only the nick.
					setResult(201,intent);
					hideImm();
					finish();
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard, and returning false lets the list still
				// scroll and receive clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		if(groupId >0){
			getUserAdmins(groupId);
			title.setText(getString(R.string.select_group_manager));
			// 8 is View.GONE and 0 is View.VISIBLE: search and the header entry are hidden, and
			// the loading view shows until admins arrive.
			searchBar.setVisibility(8);
			adminUsersTv.setVisibility(8);
			loading.setVisibility(0);
		}else{
			loading.setVisibility(8);
			title.setText(getString(R.string.my_followings));
			// History must be loaded first, because getContactList copies it to the front of the
			// list.
			getAtHistoryList();
			getContactList();
		}
		// The sidebar and the search listeners depend on the list being non-empty at this moment;
		// when it is empty, the query box gets no watcher.
		if(contactList.size() == 0){
			if(sidebar != null){
				sidebar.setVisibility(View.GONE);
			}
		}else{
			//搜索框
			query = (EditText) findViewById(R.id.query);
			clearSearch = (ImageButton) findViewById(R.id.search_clear);
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change refilters; while text is present the clear button shows and the
					// sidebar hides, and an empty query restores both.
					filterData(s.toString());
					if (s.length() > 0) {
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
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							&& getCurrentFocus() != null)
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					// Clearing fires onTextChanged with an empty string, which brings back history
					// plus the full list.
					query.getText().clear();

				}
			});
		}
	}

	/**
	 * Called before the adapter is set and before the group-mode branch hides adminUsersTv, which
	 * needs these views to exist.
	 */
	private void initHeader(){
		headView = getViewByLayoutInflater(R.layout.atmsg_head, null);
		adminUsersTv = (RelativeLayout)headView.findViewById(R.id.adminUsersTv);
		adminUsersTv.setOnClickListener(this);
		atUserHistoryTv = (TextView)headView.findViewById(R.id.atUserHistoryTv);
		listView.addHeaderView(headView);
	}
	
	/**
	 * Sends one request and stores its path for onSuccess to match; groupId is sent as a decimal
	 * string, so 42 becomes "42".
	 */
	private void getUserAdmins(long groupId){
		url = "/hunter/group/adminUsers";
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this,this);
		Map<String,String> map = new HashMap<String,String>();
		map.put("groupId",groupId+"");
		asyncHttpClient.get(url, map, false);
	}

	/**
	 * Reverses the stored order: rows A, B, C become C, B, A. Blank sort letters make these
	 * entries compare below any letter or "#".
	 */
	private void getAtHistoryList(){
		atUserHistoryList.clear();
		atUsersHistory = AtUserHistoryManager.getInstance(this).getHistoryData("user");
		// With no history, the label keeps its layout visibility and the list stays empty.
		if(atUsersHistory == null ||atUsersHistory.size() < 1){
			return;
		}else{
			atUserHistoryTv.setVisibility(View.VISIBLE);
			int size = atUsersHistory.size();
			for(int i=0;i<size;i++){
				User user = null;
				Gson gson = new Gson();
				user = gson.fromJson(atUsersHistory.get((size-i)-1).getJson(), User.class);
				user.setSortLetters("");
				atUserHistoryList.add(user);
			}
		}
	}
	
	private void getContactList(){

		contactList.clear();
		if(atUserHistoryList != null && atUserHistoryList.size() > 0){
			contactList.addAll(atUserHistoryList);
		}
		// 获取设置contactlist
		Map<String, User> users = MgcApplication.getInstance().getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Entries under these two keys are left out of both the list and the search backup.
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
				//增加排序相关字段
				setUserSortLetter(entry.getValue());
			    contactList.add(entry.getValue());
			    // Contacts also go into the backup so search can reach them; history users are
			    // only added above.
			    datasForBackup.add(entry.getValue());
			}
		}
		// 排序
		Collections.sort(contactList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		});
	}


	/**
	 * Closes without setting a result, after hiding the keyboard.
	 */
	public void back(View view) {
		hideImm();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.adminUsersTv:
				// 409 is the request code onActivityResult matches; either target must answer with
				// 201 and a nickName extra for the pick to pass through.
				if(preGroupId >0){
					Intent intent = new Intent(AtMsgActivity.this, AtMsgActivity.class);
					intent.putExtra(ConstantUtils.GROUP_ID_KEY,preGroupId);
					startActivityForResult(intent, 409);
				}else{
					Intent intent = new Intent(AtMsgActivity.this,MyGroupsActivity.class);
					// Same key as FROM_AT_PAGE.
					intent.putExtra("from_at_page", true);
					long currUserId = MgcContextProxy.getLegcContext(AtMsgActivity.this).getLoginUserId();
					intent.putExtra(USER_ID_KEY, currUserId);
					startActivityForResult(intent, 409);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A nested pick is relayed as this screen's own 201 result carrying only the nick, so the
		// caller gets the same shape however deep the picking went.
		if(requestCode ==409 && resultCode == 201){
			Intent intent = new Intent();
			String nickName = data.getStringExtra("nickName");
			intent.putExtra(NICK_NAME_KEY, nickName);
			setResult(201,intent);
			hideImm();
			finish();
		}
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Other URLs are ignored, and an empty admin list leaves the loading view up and the list
		// empty.
		if(this.url.equals(url)){
			List<IData> iDatas = responseData.getData();
			if(iDatas.size() >0){
				contactList.clear();
				for(IData idata:iDatas){
					// Every element is cast to PUser, so the response must hold only users.
					PUser pUser = (PUser)idata;
					User user = LegcDB.translatePUser(pUser);
					setUserSortLetter(user);
					contactList.add(user);
					// The backup is appended to here, not cleared first.
					datasForBackup.add(user);
				}
				//排序
				Collections.sort(contactList, new Comparator<User>() {

					@Override
					public int compare(User lhs, User rhs) {
						return lhs.getSortLetters().compareTo(rhs.getSortLetters());
					}
				});
				adapter.notifyDataSetChanged();
				loading.setVisibility(8);
				sidebar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Failures are ignored, so in group mode the loading view stays visible.
	 */
	@Override
	public void onFailure(int statusCode, MgcException mgcException, String url) {
		
	}
	
	/**
	 * Skipped when the window's soft input state is already hidden or no view has focus.
	 */
	private void hideImm(){
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Takes the first letter of the nick's first-letter pinyin, so a Chinese nick whose pinyin
	 * begins with z gets "Z". When the toolkit returns empty, the whole nick is matched instead,
	 * so only a single-letter nick such as "B" keeps its letter, and everything else gets "#".
	 */
	private void setUserSortLetter(User user){
		// 获取nick的首字母
		String header = user.getNick();
		// 汉字转换成拼音
		String pinyin = PinyinToolkit.cn2FirstSpell(header);
		String sortString = header;
		if(StringUtils.isNotEmpty(pinyin)){
			 sortString = pinyin.substring(0, 1).toUpperCase();
		}

		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			user.setSortLetters(sortString.toUpperCase());
			user.setHeader(sortString.toUpperCase());
		} else {
			user.setSortLetters("#");
			user.setHeader("#");
		}
	}
	
	/**
	 * 搜索时过滤数据
	 */
	private void filterData(String filterStr) {
		// An empty query shows history and then the backup; otherwise only backup users match. The
		// result is sorted with the same comparator and replaces the adapter contents.
		List<User> filterDateList = new ArrayList<User>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(atUserHistoryList);
			filterDateList.addAll(datasForBackup);
		} else {
			filterDateList.clear();
			for (User sortModel : datasForBackup) {
				String name = "";
				if(sortModel.getNick()==null){
					name="";
				}else{
					name = sortModel.getNick();
				}
				
				String s1 = PinyinToolkit.cn2Spell(name).toLowerCase();
	            // The nick test is case-sensitive, while the pinyin test lowercases both sides, so
	            // "zh" matches any nick whose full pinyin contains zh.
	            if(name.indexOf(filterStr.toString()) != -1
	                    || s1.contains(filterStr.toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		});
		adapter.clear();
		adapter.addAll(filterDateList);
	}

}
