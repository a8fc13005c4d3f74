/*
 * Caches home-screen message entries in main_factory_cache, one row per group key and user id,
 * through a lazily created singleton holding the DBService. saveOrUpdate and update copy a
 * PHomeMessage onto the matching row, and updateMsgNum and updateFactoryAssistantByParams change
 * single columns with raw SQL. Three rank methods shift set_to_top_rank among pinned rows so a
 * pinned group can take a new position. Finders fall back to an empty list on error, and the
 * delete and clear methods remove one group's rows or the whole table. Most writers are
 * synchronized on the instance, so their read-modify-write steps don't interleave.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TMainFactoryCache;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFactoryManager {

	private static MainFactoryManager mainFactoryManager = null;
	private DBService dbService;

	private MainFactoryManager() {
	}

	public static MainFactoryManager getInstance(Context context) {
		if (mainFactoryManager == null) {
			mainFactoryManager = new MainFactoryManager();
			mainFactoryManager.dbService = DBService.getInstance(context);
		}
		return mainFactoryManager;
	}

	/**
	 * 保存PHomeMessage
	 * 
	 * @param userId
	 * @param pMessage
	 */
	public synchronized void saveOrUpdate(String userId, PHomeMessage pMessage) {

		// Looks up the row by group_key, taken from the message's set-to-top key, and user_id.
		// With a match it refreshes the display fields and the unread count from the message;
		// otherwise it fills the identity columns and inserts a row with an unread count of 0.
		try {

			// Booleans are stored as 1 or 0 integers; for example, isSetToTop() true becomes
			// set_to_top 1.
			int setTotop = pMessage.isSetToTop() ? 1 : 0;

			int assistantStatus = pMessage.isInGroupAssistant() ? 1 : 0;

			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("group_key", pMessage.getSetToTopKey());
			params.put("user_id", userId);

			List<TMainFactoryCache> factoryCaches = mDao.queryForFieldValues(params);

			TMainFactoryCache factoryCache = new TMainFactoryCache();

			boolean isUpdate = false;

			// Only the first matching row is updated if several share the key and user.
			if (factoryCaches.size() > 0) {
				factoryCache = factoryCaches.get(0);
				isUpdate = true;
			}

			factoryCache.setAnnouncementNum(pMessage.getAnnouncementNum());
			factoryCache.setContentPre(pMessage.getContentPre());
			factoryCache.setLastContent(pMessage.getLastContent());
			factoryCache.setClientMaxId(pMessage.getClientMaxId());
			factoryCache.setGroupAssistantStatus(assistantStatus);
			factoryCache.setSetToTopRank(pMessage.getSetToTopRank());
			factoryCache.setSetToTop(setTotop);
			factoryCache.setLastTime(pMessage.getLastTime());
			factoryCache.setAnnouncementId(pMessage.getAnnouncementId());
			factoryCache.setAnnouncementTitle(pMessage.getAnnouncementTitle());
			factoryCache.setAnnouncementPicFile(pMessage.getAnnouncementPicFile());
			factoryCache.setAnnouncementUserName(pMessage.getAnnouncementUserName());
			factoryCache.setLastTopicUserPic(pMessage.getLastTopicUserPic());

			// Identity columns such as groupId, name, type and groupKey are written only on
			// insert, so an existing row keeps them even if the message differs.
			if (isUpdate) {

				factoryCache.setMsgNum(pMessage.getMsgNum());

				mDao.update(factoryCache);

			} else {

				// A new row starts with msgNum 0 whatever the message's count is; the count is set
				// later through this method, update or updateMsgNum.
				factoryCache.setMsgNum(0L);
				factoryCache.setGroupId(pMessage.getGroupId());
				factoryCache.setUserId(userId);
				factoryCache.setName(pMessage.getName());
				factoryCache.setPackageName(pMessage.getPackageName());
				factoryCache.setGroupKey(pMessage.getSetToTopKey());
				factoryCache.setType(pMessage.getType());

				// The avatar file name is stored only for group messages that carry an avatar;
				// other new rows get no avatar URL from this method.
				if (pMessage.isGroup()) {
					if (pMessage.getAvatar() != null) {
						factoryCache.setAvatarUrl(pMessage.getAvatar().getFileName());
					}
				}

				mDao.create(factoryCache);
			}

		} catch (Exception e) {

			LogHelper.e("MainFactoryManager::save Exception", e);
		}
	}

	/**
	 * Unlike saveOrUpdate, this never inserts: with no row for the key and user it does nothing.
	 * It also touches fewer columns, leaving announcement details, avatar and identity fields as
	 * stored.
	 */
	public synchronized void update(String userId, PHomeMessage pMessage) {

		try {

			int setTotop = pMessage.isSetToTop() ? 1 : 0;

			int assistantStatus = pMessage.isInGroupAssistant() ? 1 : 0;

			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("group_key", pMessage.getSetToTopKey());
			params.put("user_id", userId);

			List<TMainFactoryCache> factoryCaches = mDao.queryForFieldValues(params);

			if (factoryCaches.size() > 0) {

				TMainFactoryCache factoryCache = factoryCaches.get(0);

				factoryCache.setMsgNum(pMessage.getMsgNum());
				factoryCache.setContentPre(pMessage.getContentPre());
				factoryCache.setLastContent(pMessage.getLastContent());
				factoryCache.setClientMaxId(pMessage.getClientMaxId());
				factoryCache.setLastTime(pMessage.getLastTime());
				factoryCache.setSetToTop(setTotop);
				factoryCache.setSetToTopRank(pMessage.getSetToTopRank());
				factoryCache.setGroupAssistantStatus(assistantStatus);
				factoryCache.setAnnouncementNum(pMessage.getAnnouncementNum());

				mDao.update(factoryCache);
			}
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::update Exception", e);
		}
	}

	/**
	 * 保存未读
	 * 
	 * @param num
	 * @param groupKey
	 * @param userId
	 */
	public synchronized void updateMsgNum(long num, String groupKey, String userId) {
		// Writes the unread count directly with a parameterised update, binding num as its decimal
		// string (5 becomes "5"). Rows are matched by group_key and user_id, and nothing is
		// created if none match.
		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mDao.updateRaw("update main_factory_cache set msg_num=? where group_key=? and user_id=?", new StringBuilder(String.valueOf(num)).toString(), groupKey,
					userId);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::update Exception", e);
		}

	}

	/**
	 * Uses the same raw-update pattern as updateMsgNum for group_assistant_status, which
	 * saveOrUpdate stores as 1 or 0; this method is not synchronized.
	 */
	public void updateFactoryAssistantByParams(int groupAssistantStatus, String groupKey, String userId) {
		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mDao.updateRaw("update main_factory_cache set group_assistant_status=? where group_key=? and user_id=?", new StringBuilder(String.valueOf(groupAssistantStatus))
					.toString(), groupKey, userId);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::updateFactoryAssistantByParams Exception", e);
		}
	}

	/**
	 * 按type获取到Main factory 缓存
	 * 
	 * @param userId
	 * @param type
	 * @return
	 */

	public List<TMainFactoryCache> findAllDataByUserIdAndType(String userId, int type) {
		// Starts as an empty list, so callers get an empty list rather than null when the query
		// throws.
		List<TMainFactoryCache> mainFactoryCaches = new ArrayList<TMainFactoryCache>();
		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", type);
			params.put("user_id", userId);
			mainFactoryCaches = mDao.queryForFieldValues(params);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::findAllData Exception", e);
		}
		return mainFactoryCaches;
	}

	/**
	 * Returns this user's rows whose group_key is mynotification, resource or sysnotification; the
	 * result is an empty list on error.
	 */
	public List<TMainFactoryCache> findRmDataByUserId(String userId) {
		List<TMainFactoryCache> mainFactoryCaches = new ArrayList<TMainFactoryCache>();
		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mainFactoryCaches = mDao.queryBuilder().where().eq("user_id", userId).and().in("group_key", "mynotification", "resource", "sysnotification")
					.query();
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::findAllData Exception", e);
		}
		return mainFactoryCaches;
	}

	/**
	 * args must be the group key to exclude, then the user id. Every other pinned row with rank 0
	 * or more moves down one, so ranks 0, 1, 2 become 1, 2, 3, which frees rank 0 for a row then
	 * set with updateRankAndTopByGroupKey.
	 */
	public synchronized void updateAddOrder(String... args) {

		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mDao.updateRaw(
					"update main_factory_cache set set_to_top_rank=set_to_top_rank+1 where set_to_top=1 and group_key<>? and set_to_top_rank>=0 and user_id=?",
					args);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::update Exception", e);
		}

	}

	/**
	 * args bind in order to rank, set_to_top value, group key and user id, all passed as strings.
	 */
	public synchronized void updateRankAndTopByGroupKey(String... args) {

		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mDao.updateRaw("update main_factory_cache set set_to_top_rank=?,set_to_top=? where group_key=? and user_id=?", args);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::update Exception", e);
		}

	}

	/**
	 * args are the threshold rank, the group key to exclude, then the user id. Other pinned rows
	 * ranked above the threshold move up one, closing the gap left at that rank; with threshold 1,
	 * ranks 0, 2, 3 become 0, 1, 2.
	 */
	public synchronized void updateMinusOrder(String... args) {

		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			mDao.updateRaw("update main_factory_cache set set_to_top_rank=set_to_top_rank-1 where set_to_top_rank>? and set_to_top=1 and group_key<>? and user_id=?",
					args);
		} catch (Exception e) {
			LogHelper.e("MainFactoryManager::update Exception", e);
		}

	}

	/**
	 * Deletes every row matching both the group key and the user id, not only the first one.
	 */
	public synchronized void delTMainFactoryCacheByGroupKey(String groupIdKey, String userId) {

		try {
			Dao<TMainFactoryCache, ?> mDao = dbService.getDao(TMainFactoryCache.class);
			DeleteBuilder<TMainFactoryCache, ?> deleteBuilder = mDao.deleteBuilder();
			deleteBuilder.where().eq("group_key", groupIdKey).and().eq("user_id", userId);
			deleteBuilder.delete();

		} catch (Exception e) {

			LogHelper.e("MainFactoryManager::findAllData Exception", e);
		}

	}

	/**
	 * Empties the whole table for all users, not just the current one.
	 */
	public void clearAllCache() {

		try {

			dbService.clearTable(TMainFactoryCache.class);
		} catch (SQLException e) {

			LogHelper.e("MainFactoryManager::clearAllCache SQLException", e);
		}
	}

}
