/*
 * Keeps the contact list in TUser rows through DBService and rebuilds it as User objects keyed by
 * username, each given a one-character index header. getInstance returns one shared manager built
 * from the first Context it sees. saveContactList replaces the whole table, and saveContact
 * inserts one user only when its username is new. deleteContact removes the first row with that
 * username. SQL failures are logged and not thrown.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TUser;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {

    private DBService dbService;

    private Context context;

    private static UserManager instance = null;

    public UserManager(Context context) {
        this.context = context;
        dbService = DBService.getInstance(context);
    }

    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * save contact list
     */
    public void saveContactList(List<User> contactList) {
        try {
            Dao<TUser, ?> dao = dbService.getDao(TUser.class);
            // Clearing first makes the table mirror contactList exactly; if an insert throws, the
            // rest of the list is skipped and only earlier rows remain.
            dbService.clearTable(TUser.class);
            for (User user : contactList) {
                TUser tuser = new TUser();
                tuser.setUsername(user.getUsername());
                tuser.setNick(user.getNick());
                tuser.setUserId(user.getEid()+"");
                tuser.setLevel(user.getLevel());
                tuser.setAvatarFileName(user.getAvatarFileName());
                dao.createOrUpdate(tuser);
            }
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContactList SQLException", e);
        }
    }

    /**
     * 获取好友list
     */
    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<String, User>();
        try {
            Dao<TUser, ?> dao = dbService.getDao(TUser.class);

            List<TUser> tUsers = dao.queryForAll();

            for (TUser tuser : tUsers) {
                User user = new User();

                user.setEid(tuser.getUserId());
                user.setUsername(tuser.getUsername());
                user.setNick(tuser.getNick());
                user.setAvatarFileName(tuser.getAvatarFileName());
                user.setLevel(tuser.getLevel());

                String headerName = null;
                 // The trimmed check sends a nick of only spaces to the username, so headerName is
                 // non-empty whenever the username has a non-space character.
                 if(!TextUtils.isEmpty(user.getNick()) && !TextUtils.isEmpty(user.getNick().trim())){
                     headerName = user.getNick().trim();
                 }else{
                     headerName = user.getUsername().trim();
                 }
                
                // These two usernames get an empty header before any character test.
                if (tuser.getUsername().equals("item_new_friends")) {
                    user.setHeader("");
                } else if (tuser.getUsername().equals("item_groups")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
                            headerName.substring(0, 1));

                    // The header is the first letter of the first pinyin token, uppercased; if it
                    // lowercases outside a..z, or no token is produced, the header is "#" and the
                    // user is still kept.
                    if (tokens.size() > 0) {
                        String letter = tokens.get(0).target.substring(0, 1).toUpperCase();
                        user.setHeader(letter);
                        
                        char header = user.getHeader().toLowerCase().charAt(0);
                        if (header < 'a' || header > 'z') {
                            user.setHeader("#");
                        }
                    } else {
                        user.setHeader("#");
                    }
                }

                // Every row reaches the map, keyed by username, so a later duplicate username
                // overwrites the earlier entry.
                users.put(tuser.getUsername(), user);
            }

        } catch (SQLException e) {
            LogHelper.e("UserManager::getContactList SQLException", e);
        }
        return users;
    }

    /**
     *保存好友到数据库
     */
    public void saveContact(User user) {
        try {
            Dao<TUser, ?> dao = dbService.getDao(TUser.class);
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("username", user.getUsername());

            // Lookup by username; a match means nothing is written, so existing rows are never
            // updated here.
            List<TUser> result = dao.queryForFieldValues(where);
            if (result == null || result.isEmpty()) {
                TUser tuser = new TUser();
                tuser.setUsername(user.getUsername());
                // Unlike saveContactList, eid is passed straight to setUserId here.
                tuser.setUserId(user.getEid());
                tuser.setNick(user.getNick());
                tuser.setLevel(user.getLevel());
                tuser.setAvatarFileName(user.getAvatarFileName());
                dao.create(tuser);
            }
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContact SQLException", e);
        }
    }

    /**
     *数据库删除好友
     */
    public void deleteContact(User user) {
        TUser tuser = null;
        try {
            Dao<TUser, ?> dao = dbService.getDao(TUser.class);
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("username", user.getUsername());
            List<TUser> result  = dao.queryForFieldValues(where);
            // Only the first matching row is deleted; if no row has this username, nothing is
            // deleted.
            if(result != null && !result.isEmpty()){
                tuser = result.get(0);
            }
            if (tuser != null){
                dao.delete(tuser);
            }
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContact SQLException", e);
        }
    }

}
