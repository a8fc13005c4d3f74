/*
 * Extends the base application with shared in-memory caches and the stored chat account. Each
 * cache is filled lazily on first use: home messages start empty, followed groups come from the
 * stored product menu JSON, and contacts come from UserManager. cleanAll drops the caches so the
 * next getter reloads them. The cache methods synchronize on this instance. onCreate must run
 * first, because it sets the static fields that getInstance and hasNetworkConnection read.
 */
package com.lenovo.mgc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv4.group.PGroupInfo;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.AtUserHistoryManager;
import com.lenovo.mgc.db.manager.ProductMenuManager;
import com.lenovo.mgc.db.manager.UserManager;
import com.lenovo.mgc.db.table.TAtUserHistory;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.framework.controller.push.peer.Entrance;
import com.lenovo.mgc.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: LegcApplication's start-up, plus what the screens share in memory (the home
 * messages, the followed groups, the chat contacts, the push prompts) and the chat account.
 */
public class MgcApplication extends LegcApplication {

	/**
	 * These are keys in the AppConfig preferences file. logout removes PREF_CHAT_LOGIN,
	 * PREF_USER_NAME, PREF_PASSWORD and PREF_USER_TOKEN, and the other four keys survive it.
	 */
	private static final String PREF_CHAT_LOGIN = "chat_login";
	private static final String PREF_USER_ID = "user_id";
	private static final String PREF_USER_NAME = "user_name";
	private static final String PREF_PASSWORD = "password";
	private static final String PREF_USER_TOKEN = "user_token";
	private static final String PREF_NICK = "nick";
	private static final String PREF_FRIENDS_REQUEST = "friends_request";
	private static final String PREF_VERSION_CODE_FOR_UPDATE = "version_code_for_update";

	/** 首页是否有未读的系统公告 */
	public static boolean ISUNREADANNOUNCEMENT = false;

	public static Context applicationContext;

	private static MgcApplication instance;

	/** 首页消息，key为PHomeMessage.getSetToTopKey() */
	private Map<String, PHomeMessage> mainPhomeMessages;

	private List<PGroup> myPgroups;

	private Map<String, User> contactList;

	/**
	 * Unlike the other caches, this map is created eagerly and only ever cleared, never set to
	 * null, so the prompt methods use it without a null check.
	 */
	private Map<Integer, PushMessage> msgPrompts = new HashMap<Integer, PushMessage>();

	public static MgcApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// super.onCreate runs first; then instance and applicationContext are assigned before
		// getEntrance().init(), so static lookups made from that point on find them set.
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
		// 已登录的用户启动时连接推送
		getEntrance().init();
	}

	public static boolean hasNetworkConnection() {
		// Reads the static applicationContext, so calling this before onCreate has run throws a
		// NullPointerException. Returns false when there is no active network.
		ConnectivityManager manager = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public Entrance getEntrance() {
		return Entrance.getInstance(this);
	}

	public String getSessionId() {
		return MgcContextProxy.getLegcContext(this).getSessionId();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			LogHelper.e("MgcApplication::getPackageInfo", e);
			// On NameNotFoundException an empty PackageInfo is returned instead of null, so
			// callers get default fields such as versionCode 0 and versionName null.
			return new PackageInfo();
		}
	}

	public synchronized Map<String, PHomeMessage> getMainPhomeMessaes() {
		if (mainPhomeMessages == null) {
			mainPhomeMessages = new HashMap<String, PHomeMessage>();
		}
		return mainPhomeMessages;
	}

	public synchronized void setMainPhomeMessaes(PHomeMessage message) {
		// Keys by message.getSetToTopKey(), so a message whose key is already stored replaces the
		// old one.
		getMainPhomeMessaes().put(message.getSetToTopKey(), message);
	}

	public synchronized void removeMainPhomemessage(String key) {
		getMainPhomeMessaes().remove(key);
	}

	/**
	 * 已关注的产品组：内存中没有时从本地缓存的getMyGroups结果读取
	 */
	public synchronized List<PGroup> getMyPgroups(Context context) {
		// Loaded only once: if the product menu or its JSON is missing, or parsing fails, the
		// empty list is still cached and stays empty until cleanAll. Entries of other IData types
		// are skipped.
		if (myPgroups == null) {
			myPgroups = new ArrayList<PGroup>();
			TEditorProductMenu productMenu = ProductMenuManager.getInstance(context).getProductMenu();
			if (productMenu != null && productMenu.getJson() != null) {
				try {
					PDataResponse response = (PDataResponse) DataHelper.fromData(productMenu.getJson());
					for (IData data : response.getData()) {
						if (data instanceof PGroup) {
							myPgroups.add((PGroup) data);
						}
					}
				} catch (DataDeserializeException e) {
					LogHelper.e("MgcApplication::getMyPgroups", e);
				}
			}
		}
		return myPgroups;
	}

	public List<PGroup> getMyPgroups() {
		return getMyPgroups(this);
	}

	public synchronized void addOneFollowedGroup(PGroup group) {
		List<PGroup> groups = getMyPgroups(this);
		for (PGroup item : groups) {
			// Groups are matched by id only. If a group with the same id is already there, the
			// list is left unchanged, so the list never holds duplicate ids.
			if (item.getId() == group.getId()) {
				return;
			}
		}
		groups.add(group);
	}

	public synchronized void removeOneGroup(PGroup group) {
		List<PGroup> groups = getMyPgroups(this);
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId() == group.getId()) {
				groups.remove(i);
				// Stops after the first match; since adding keeps ids unique, at most one entry
				// can match. Nothing happens when the id is absent.
				return;
			}
		}
	}

	public PGroup transferPGroupInfoToPGroup(PGroupInfo groupInfo) {
		if (groupInfo == null) {
			return null;
		}
		PGroup group = new PGroup();
		// Only id, name, logo, package name and status are copied; every other PGroup field keeps
		// its default. A null input returns null.
		group.setId(groupInfo.getId());
		group.setName(groupInfo.getName());
		group.setLogo(groupInfo.getLogo());
		group.setPackageName(groupInfo.getPackageName());
		group.setStatus(groupInfo.getStatus());
		return group;
	}

	/**
	 * 推送提示：同类消息只有比已记录的更新时才提示，未读数累加
	 */
	public synchronized boolean isMsgPrompt(PushMessage pushMessage) {
		PushMessage old = msgPrompts.get(pushMessage.getType());
		if (old != null) {
			// A push that is not newer than the stored one of its type is dropped. For example,
			// with a stored lastTime of 100 and msgNum 2, a push at 100 returns false, while a
			// push at 150 with msgNum 3 has its count set to 5, replaces the stored one and
			// returns true.
			if (old.getLastTime() >= pushMessage.getLastTime()) {
				return false;
			}
			// Writes the running total into the incoming object itself, so the caller's
			// pushMessage changes too.
			pushMessage.setMsgNum(old.getMsgNum() + pushMessage.getMsgNum());
		}
		msgPrompts.put(pushMessage.getType(), pushMessage);
		return true;
	}

	public synchronized PushMessage getMsgPrompt(int type) {
		return msgPrompts.get(type);
	}

	public synchronized void setMsgPrompt(PushMessage pushMessage) {
		// Stores unconditionally, with no time check or count merge, replacing any prompt of the
		// same type.
		msgPrompts.put(pushMessage.getType(), pushMessage);
	}

	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = UserManager.getInstance(this).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public synchronized void saveContact(User user) {
		// Updates memory first, then the store; a user whose username is already present replaces
		// the old entry.
		getContactList().put(user.getUsername(), user);
		UserManager.getInstance(this).saveContact(user);
	}

	public synchronized void deletContact(User user) {
		getContactList().remove(user.getUsername());
		UserManager.getInstance(this).deleteContact(user);
	}

	public User getUserByUserName(String userName) {
		return getContactList().get(userName);
	}

	public void saveOneAtHistory(User user) {
		TAtUserHistory history = new TAtUserHistory();
		// Every history row gets the same user value "user" together with the User serialized by
		// Gson.
		history.setUser("user");
		history.setJson(new Gson().toJson(user));
		AtUserHistoryManager.getInstance(this).saveOneHistoryData(history);
	}

	public String getProperty(String key) {
		// Returns null when the key was never set.
		return AppConfig.getSharedPreferences(this).getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously on the calling thread.
		AppConfig.getSharedPreferences(this).edit().putString(key, value).commit();
	}

	public String getChatLogin() {
		return getProperty(PREF_CHAT_LOGIN);
	}

	public void setChatLogin(String chatLogin) {
		setProperty(PREF_CHAT_LOGIN, chatLogin);
	}

	public String getUserId_2() {
		return getProperty(PREF_USER_ID);
	}

	public void setUserId(String userId) {
		setProperty(PREF_USER_ID, userId);
	}

	public void setUserName(String userName) {
		setProperty(PREF_USER_NAME, userName);
	}

	public void setPassword(String password) {
		setProperty(PREF_PASSWORD, password);
	}

	public void setUserToken(String userToken) {
		setProperty(PREF_USER_TOKEN, userToken);
	}

	public String getNick() {
		return getProperty(PREF_NICK);
	}

	public void setNick(String nick) {
		setProperty(PREF_NICK, nick);
	}

	public String getFriendsRequest() {
		return getProperty(PREF_FRIENDS_REQUEST);
	}

	public void setFriendsRequest(String friendsRequest) {
		setProperty(PREF_FRIENDS_REQUEST, friendsRequest);
	}

	/** 用户在更新提示中记下的版本，同一版本不再提示 */
	public int getVersionCodeForUpdate() {
		// Returns 0 when nothing has been stored.
		return AppConfig.getSharedPreferences(this).getInt(PREF_VERSION_CODE_FOR_UPDATE, 0);
	}

	public void setVersionCodeForUpdate(int versionCode) {
		AppConfig.getSharedPreferences(this).edit().putInt(PREF_VERSION_CODE_FOR_UPDATE, versionCode).commit();
	}

	/**
	 * 退出聊天账号并清除它的记录
	 */
	public void logout() {
		// Ends the chat session before its stored credentials are removed, then drops the
		// in-memory caches through cleanAll.
		EMChatManager.getInstance().logout();
		SharedPreferences.Editor editor = AppConfig.getSharedPreferences(this).edit();
		editor.remove(PREF_CHAT_LOGIN).remove(PREF_USER_NAME).remove(PREF_PASSWORD)
				.remove(PREF_USER_TOKEN).commit();
		cleanAll();
	}

	/**
	 * 清除内存中的缓存，下次使用时重新从本地读取
	 */
	public synchronized void cleanAll() {
		mainPhomeMessages = null;
		myPgroups = null;
		contactList = null;
		// msgPrompts is cleared rather than set to null because nothing recreates it, while the
		// other three fields are rebuilt by their getters.
		msgPrompts.clear();
	}
}
