/*
 * Caches a list of users in TStranger rows through DBService and turns them back into User objects
 * keyed by username. getInstance returns one shared manager built with the first Context passed.
 * getContactList also gives each User a one-character index header derived from its nick or
 * username. saveContactList replaces the table's contents, saveContact adds a single user only
 * when its username is absent, and findUser looks one up by username. SQL errors are logged and
 * swallowed.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TStranger;
import com.lenovo.mgc.db.table.TUser;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrangerManager {

    private DBService dbService;

    private Context context;

    private static StrangerManager instance = null;

    public StrangerManager(Context context) {
        this.context = context;
        dbService = DBService.getInstance(context);
    }

    public static StrangerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrangerManager(context);
        }
        return instance;
    }

    /**
     * save stranger list
     */
    public void saveContactList(List<User> contactList) {
        try {
            Dao<TStranger, ?> dao = dbService.getDao(TStranger.class);
            // The table is cleared before the loop so it ends up holding only the users in
            // contactList; an SQLException partway through leaves only the rows written before it.
            dbService.clearTable(TStranger.class);
            for (User user : contactList) {
                TStranger tuser = new TStranger();
                tuser.setUsername(user.getUsername());
                tuser.setNick(user.getNick());
                // The eid is stored as text by appending an empty string.
                tuser.setUserId(user.getEid() + "");
                tuser.setLevel(user.getLevel());
                tuser.setAvatarFileName(user.getAvatarFileName());
                dao.createOrUpdate(tuser);
            }
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContactList SQLException", e);
        }
    }

    /**
     * 获取陌生人list
     */
    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<String, User>();
        try {
            Dao<TStranger, ?> dao = dbService.getDao(TStranger.class);

            List<TStranger> tUsers = dao.queryForAll();

            for (TStranger tuser : tUsers) {
                User user = new User();

                user.setEid(tuser.getUserId());
                user.setUsername(tuser.getUsername());
                user.setNick(tuser.getNick());
                user.setAvatarFileName(tuser.getAvatarFileName());
                user.setLevel(tuser.getLevel());

                // Header source is the trimmed nick when the nick is not empty, else the trimmed
                // username; headerName needs at least one character for the charAt below.
                String headerName = null;
                if (!TextUtils.isEmpty(user.getNick())) {
                    headerName = user.getNick().trim();
                } else {
                    headerName = user.getUsername().trim();
                }

                // Two fixed usernames get an empty header; a leading digit gives "#", e.g.
                // username "7up" with no nick becomes "#"; otherwise the header is the first
                // letter of the first pinyin token, uppercased.
                if (tuser.getUsername().equals("item_new_friends")
                        || tuser.getUsername().equals("item_groups")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
                            headerName.substring(0, 1));

                    if (tokens.size() > 0) {
                        String letter = tokens.get(0).target.substring(0, 1).toUpperCase();
                        user.setHeader(letter);

                        // Only A to Z survive: if the letter lowercases to something outside a..z,
                        // such as "Ä" to "ä", the header falls back to "#".
                        char header = user.getHeader().toLowerCase().charAt(0);
                        if (header < 'a' || header > 'z') {
                            user.setHeader("#");
                        }
                    } else {
                        user.setHeader("#");
                        // users without a pinyin token are left out of the map
                        continue;
                    }
                }

                // Keyed by username, so a later row with the same username replaces an earlier
                // one.
                users.put(tuser.getUsername(), user);
            }

        } catch (SQLException e) {
            LogHelper.e("UserManager::getContactList SQLException", e);
        }
        return users;
    }

    public User findUser(String userName) {
        // Starts as an empty User, so a failed query returns it instead of null; only a successful
        // query with no match sets it to null.
        User user = new User();
        try {
            Dao<TStranger, ?> dao = dbService.getDao(TStranger.class);
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("username", userName);

            List<TStranger> result = dao.queryForFieldValues(where);
            if (result != null && !result.isEmpty()) {
                // Only username, avatar and nick are copied; eid and level stay unset.
                TStranger data = result.get(0);
                user.setUsername(data.getUsername());
                user.setAvatarFileName(data.getAvatarFileName());
                user.setNick(data.getNick());
            } else {
                user = null;
            }
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContact SQLException", e);
        }

        return user;
    }

    /**
     * 保存陌生人到数据库
     */
    public void saveContact(User user) {
        try {
            Dao<TStranger, ?> dao = dbService.getDao(TStranger.class);
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("username", user.getUsername());

            List<TStranger> result = dao.queryForFieldValues(where);
            // Existing usernames are left untouched, so this inserts but never updates.
            if (result == null || result.isEmpty()) {
                TStranger tuser = new TStranger();
                tuser.setUsername(user.getUsername());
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
     * 数据库删除好友
     */
    public void deleteContact(User user) {
        try {
            Dao<TUser, ?> dao = dbService.getDao(TUser.class);
            // A new TUser is built from the given user and passed to dao.delete, which matches the
            // row by the table's id field.
            TUser tuser = new TUser();
            tuser.setUsername(user.getUsername());
            tuser.setUserId(user.getEid());
            tuser.setNick(user.getNick());
            tuser.setAvatarFileName(user.getAvatarFileName());
            dao.delete(tuser);
        } catch (SQLException e) {
            LogHelper.e("UserManager::saveContact SQLException", e);
        }
    }
}
