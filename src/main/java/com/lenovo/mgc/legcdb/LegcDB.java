/*
 * Fetches friend, user and friend-request data from the server through ConnectionHandler and turns
 * protocol objects into local User records. Each blocking findX method returns null when no
 * response comes back, throws the MgcException mapped from the status code, and otherwise scans
 * the returned IData list for the type it wants. Each findXAsync method wraps the matching inner
 * Command, which only holds the params and calls back into findX, in an MgcAsyncTask whose result
 * reaches a ResultListener. Contact and friend-change calls also update the contact store in
 * MgcApplication.
 */
package com.lenovo.mgc.legcdb;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.user.PFriendChange;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.db.manager.UserManager;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.MD5Util;
import com.lenovo.mgc.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LegcDB {
	private static String TAG = "LegcDB: ";
	/**
	 * Created on the first getInstance call; it has no instance fields, and the inner commands use
	 * it only to reach the findX methods.
	 */
	private static LegcDB instance;
    private static String sUrl;
    private static String sAuthUrl;
	private static HashMap<String, String> keyValueCache = new HashMap<String, String>();

	public static LegcDB getInstance() {
		
		if(instance == null) {
			instance = new LegcDB();
		}
		return instance;
	}
	
	/**
	 * Maps a response status to an exception to throw: 400, 401, 500 and 900 become data response
	 * errors with that code, 901 a session-invalid error, and any other code gives null so the
	 * caller goes on to read the data.
	 */
	private static MgcException getExcption(PDataResponse pDataResponse){
		switch (pDataResponse.getStatusCode()) {
			case 400:
				return MgcException.dataResponseError(400);
			case 401:
				return MgcException.dataResponseError(401);
			case 500:
				return MgcException.dataResponseError(500);
			case 900:
				return MgcException.dataResponseError(900);
				
			case 901:
				return MgcException.sessionInvalid();

			default:
				return null;
		}
	}
	
	public List<User> findContactList(Map<String, String> params)
			throws ClientProtocolException, IOException, MgcException,
			IllegalStateException, MgcForbiddenException, DataDeserializeException {

		PDataResponse resp = ConnectionHandler.getPDataResponse("/hunter/timeline/getFriends", params);
		
		if(resp != null){
			MgcException exception = getExcption(resp);
			if(exception != null){
				throw exception;
			}
			
			/**有数据返回的处理方式
			 */
			Map<String, User> userlist = new HashMap<String, User>();
			// Users are keyed by their hashed username, so when two PUsers share a name the later
			// replaces the earlier; items of other types are skipped.
			List<IData> iDatas = resp.getData();
			for (IData iData : iDatas) {
				if(iData instanceof PUser){
					PUser pUser = (PUser)iData;
					
					User user = translatePUser(pUser);
					userlist.put(user.getUsername(), user);
				}
			}
			// The app-wide contact list is replaced by this map, and the same users are then saved
			// through UserManager before being returned.
			MgcApplication
					.getInstance().setContactList(userlist);
			// Order follows the HashMap, not the server response.
			List<User> users = new ArrayList<User>(userlist.values());
			UserManager.getInstance(MgcApplication.getInstance().getApplicationContext()).saveContactList(users);
			return users;
		}else{
			return null;
		}
	}

	/**
	 * Returns at once; the result or failure reaches the listener later, and nothing is delivered
	 * when there is no network.
	 */
	public void findContactListAsync(Map<String, String> params,
			ResultListener<List<User>> resultListener, Context context) {
		new MgcAsyncTask<Void, Void, List<User>>(new FindContactList(params),
				resultListener, context).execute();
		
	}

	/**
	 * A non-static inner class, so it is built from a LegcDB instance, for example
	 * getInstance().new FindContactList(params).
	 */
	public class FindContactList implements Command<List<User>> {
		private Map<String, String> map;

		public FindContactList(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public List<User> execute() throws IOException, MgcException, IllegalStateException, MgcForbiddenException, DataDeserializeException {
			return findContactList(map);
		}
	}

	/**
	 * Sets the letter under which a contact is grouped, taken from the nick or, when that is
	 * empty, the username. A blank name leaves the header unchanged, the item_new_friends entry
	 * gets an empty header, and a leading digit gives "#", so a nick "7days" is grouped under "#".
	 * Otherwise the first character's pinyin initial is upper-cased and kept only if it is A to Z.
	 */
	protected static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick().trim();
		} else {
			headerName = user.getUsername().trim();
		}
		
		if(StringUtils.isBlank(headerName)) {
			return;
		}
		
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else if (TextUtils.isEmpty(headerName)) {
			LogHelper.e(headerName);
			user.setHeader("#");
		} else {
			// Only the first character is converted; an empty token list falls back to "#".
			List<HanziToPinyin.Token> l = HanziToPinyin.getInstance().get(
					headerName.substring(0, 1));
			if(l.size() <= 0) {
				user.setHeader("#");
			}else {
				String header = l.get(0).target.substring(0, 1).toUpperCase();
				user.setHeader(header);
				// The upper-cased initial is set first and replaced by "#" when it is not a Latin
				// letter.
				if (header.toLowerCase().charAt(0) < 'a'
						|| header.toLowerCase().charAt(0) > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	public void findFriendsChangeAsync(Map<String, String> params,
			ResultListener<List<PFriendChange>> resultListener, Context context) {
		new MgcAsyncTask<Void, Void, List<PFriendChange>>(new FindFriendsChangeList(params),
				resultListener, context).execute();
	}

	public class FindFriendsChangeList implements Command<List<PFriendChange>> {
		private Map<String, String> map;

		public FindFriendsChangeList(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public List<PFriendChange> execute() throws IOException, MgcException,
				IllegalStateException, MgcForbiddenException, DataDeserializeException {
			return findFriendsChangeList(map);
		}
	}

	/**
	 * Every PFriendChange is returned; one that carries a user also adds that user to the app
	 * contact store or removes them, depending on isAdd, while a change without a user touches no
	 * store.
	 */
	public List<PFriendChange> findFriendsChangeList(Map<String, String> params)
			throws ClientProtocolException, IOException, MgcException,
			IllegalStateException, MgcForbiddenException, DataDeserializeException {
		PDataResponse resp = ConnectionHandler.getPDataResponse("/hunter/profile/getFriendsChange", params);
		if(resp == null){
			return null;
		}else{
			MgcException exception = getExcption(resp);
			if(exception != null){
				throw exception;
			}
			
			/**有数据返回的处理方式
			 */
			List<PFriendChange> friends = new ArrayList<PFriendChange>();
			List<IData> iDatas = resp.getData();
			for (IData iData : iDatas) {
				if(iData instanceof PFriendChange){
					PFriendChange pFriendChange = (PFriendChange)iData;
					friends.add(pFriendChange);
					PUser pUser = pFriendChange.getpUser();
					if(pUser != null){
						// Builds the username the same way as translatePUser, so keys made here
						// and from the contact list are formed alike.
						String username = MD5Util.getStringMD5(pUser.getUserName()).toLowerCase();
						User user = new User();
						user.setUsername(username);
						user.setNick(pUser.getNickname());
						user.setEid(pUser.getUserId()+"");
						user.setAvatarFileName(pUser.getAvatar().getFileName());
						user.setLevel(pUser.getLevel());
						// Unlike translatePUser, this path also sets the group header before
						// storing.
						setUserHearder(username, user);
						if(pFriendChange.isAdd()){
							MgcApplication.getInstance().saveContact(user);
						} else {
							MgcApplication.getInstance().deletContact(user);
						}
					}
				}
			}
			return friends;
		}
	}
	
	/**
	 * Builds a User whose username is the lowercase MD5 of the server username, with the numeric
	 * user id turned into a string; no header is set.
	 */
	public static User translatePUser(PUser pu){
		String userName = MD5Util.getStringMD5(pu.getUserName()).toLowerCase();
		User user = new User();
		user.setUsername(userName);
		user.setNick(pu.getNickname());
		user.setEid(pu.getUserId() + "");
		user.setLevel(pu.getLevel());
		user.setAvatarFileName(pu.getAvatar().getFileName());
		return user;
	}

	public void findUserAsync(Map<String, String> params, ResultListener<User> resultListener, Context context) {
		new MgcAsyncTask<Void, Void, User>(new FindUser(params),resultListener, context).execute();
	}
	
	public class FindUser implements Command<User> {
		private Map<String, String> map;

		public FindUser(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public User execute() throws IOException, MgcException, IllegalStateException, MgcForbiddenException, DataDeserializeException {
			return findUser(map);
		}
	}
	
	public User findUser(Map<String, String> params)
			throws ClientProtocolException, IOException, MgcException,
			IllegalStateException, MgcForbiddenException, DataDeserializeException {
		// Stays null when the response is null or holds no PUser.
		User user = null;
		PDataResponse resp = ConnectionHandler.getPDataResponse("/hunter/profile/getUserForEasemob", params);
		if(resp != null){
			MgcException exception = getExcption(resp);
			if(exception != null){
				throw exception;
			}
			
			/**有数据返回的处理方式
			 */
			List<IData> iDatas = resp.getData();
			for (IData iData : iDatas) {
				if(iData instanceof PUser){
					PUser pUser = (PUser)iData;
					String username = MD5Util.getStringMD5(pUser.getUserName()).toLowerCase();
					user = new User();
					user.setUsername(username);
					user.setNick(pUser.getNickname());
					user.setEid(pUser.getUserId()+"");
					user.setAvatarFileName(pUser.getAvatar().getFileName());
					// Only the first PUser is used; unlike translatePUser, level is not set.
					break;
				}
			}
		}
		return user;
	}
	
	public void findFriendsRequestAsync(Map<String, String> params, ResultListener<PUserSimpleProfile> resultListener, Context context) {
		new MgcAsyncTask<Void, Void, PUserSimpleProfile>(new FindFriendsRequest(params),
				resultListener, context).execute();
	}
	
	public class FindFriendsRequest implements Command<PUserSimpleProfile> {
		private Map<String, String> map;

		public FindFriendsRequest(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public PUserSimpleProfile execute() throws IOException, MgcException,
				IllegalStateException, MgcForbiddenException, DataDeserializeException {
			return findFriendsRequest(map);
		}
	}
	
	public PUserSimpleProfile findFriendsRequest(Map<String, String> params) throws ClientProtocolException, IOException, MgcException, IllegalStateException, MgcForbiddenException, DataDeserializeException {
		PDataResponse resp = ConnectionHandler.getPDataResponse("/hunter/profile", params);
		if(resp == null){
			return null;
		}else{
			MgcException exception = getExcption(resp);
			if(exception != null){
				throw exception;
			}
			
			/**有数据返回的处理方式
			 */
			PUserSimpleProfile userSimpleProfile = null;
			List<IData> iDatas = resp.getData();
			// With no break, the last profile in the response wins, and the result is null when
			// there is none.
			for (IData iData : iDatas) {
				if(iData instanceof PUserSimpleProfile){
					userSimpleProfile = (PUserSimpleProfile)iData;
				} 
			}
			return userSimpleProfile;
		}
	}
	
}
