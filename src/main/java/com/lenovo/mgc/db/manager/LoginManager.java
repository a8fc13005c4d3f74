/*
 * Keeps the signed-in account in the TLoginInfo table, treating the first row returned by
 * queryForAll as the current login. Unlike the other managers, it is built with new and takes its
 * DBService from the given Context. getLoginInfo reads that row. updateLoginInfo merges a new
 * TLoginInfo into the row, or inserts one if the table is empty, and setIsNew changes a single
 * flag. Both writers stamp lastModify with the current time, and SQL errors are logged and
 * swallowed.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.List;

public class LoginManager {

	private DBService dbService;
	private Context context;

	public LoginManager(Context context) {
		this.context = context;
		dbService = DBService.getInstance(context);
	}

	/**
	 * Does nothing when no row exists, so it cannot create a login record on its own.
	 */
	public void setIsNew(boolean isNew) {

		try {
			Dao<TLoginInfo, ?> loginDao = dbService.getDao(TLoginInfo.class);

			List<TLoginInfo> list = loginDao.queryForAll();

			if (null != list && list.size() > 0) {
				TLoginInfo oldInfo = list.get(0);
				oldInfo.setIsNew(isNew);
				oldInfo.setLastModify(System.currentTimeMillis());

				loginDao.createOrUpdate(oldInfo);
			}
		} catch (SQLException e) {
			LogHelper.e("LoginManager::setIsNew sqlException", e);
		}

	}

	public TLoginInfo getLoginInfo() {

		TLoginInfo loginInfo = null;

		try {
			Dao<TLoginInfo, ?> loginDao = dbService.getDao(TLoginInfo.class);

			List<TLoginInfo> list = loginDao.queryForAll();

			if (null != list && list.size() > 0) {
				loginInfo = list.get(0);
			}
		} catch (SQLException e) {
			LogHelper.e("LoginManager::getLoginInfo sqlException", e);
		}

		return loginInfo;
	}

	/**
	 * Merges field by field: object fields overwrite the stored row only when non-null, status
	 * only when non-zero, and userId only when positive, so a partial update keeps older values.
	 * For example, a loginInfo with only sessionId set changes sessionId and leaves username and
	 * password as stored.
	 */
	public void updateLoginInfo(TLoginInfo loginInfo) {
		try {
			Dao<TLoginInfo, ?> loginDao = dbService.getDao(TLoginInfo.class);

			List<TLoginInfo> list = loginDao.queryForAll();

			if (null != list && list.size() > 0) {

				TLoginInfo oldInfo = list.get(0);

				if (null != loginInfo.getUsername()) {
					oldInfo.setUsername(loginInfo.getUsername());
				}

				if (null != loginInfo.getPassword()) {
					oldInfo.setPassword(loginInfo.getPassword());
				}

				if (null != loginInfo.getSessionId()) {
					oldInfo.setSessionId(loginInfo.getSessionId());
				}

				if (null != loginInfo.getAvatarFilename()) {
					oldInfo.setAvatarFilename(loginInfo.getAvatarFilename());
				}

				if (null != loginInfo.getLevel()) {
					oldInfo.setLevel(loginInfo.getLevel());
				}

				if (null != loginInfo.getNickname()) {
					oldInfo.setNickname(loginInfo.getNickname());
				}

				if (loginInfo.getStatus() != 0) {
					oldInfo.setStatus(loginInfo.getStatus());
				}

				if (loginInfo.getUserId() > 0) {
					oldInfo.setUserId(loginInfo.getUserId());
				}

				if (null != loginInfo.getAccountType()) {
					oldInfo.setAccountType(loginInfo.getAccountType());
				}

				if (null != loginInfo.getUpMessage()) {
					oldInfo.setUpMessage(loginInfo.getUpMessage());
				}

				if (null != loginInfo.getUpItcodeFlag()) {
					oldInfo.setUpItcodeFlag(loginInfo.getUpItcodeFlag());
				}

				if (null != loginInfo.getSalt()) {
					oldInfo.setSalt(loginInfo.getSalt());
				}

				// isNew can only change while the stored flag is true; once it is false, this
				// merge never sets it back to true, though setIsNew can.
				if (oldInfo.isNew()) {
					oldInfo.setIsNew(loginInfo.isNew());
				}

				// hasEasemob and taskStatus are copied unconditionally, so whatever loginInfo
				// carries, including default values, replaces the stored ones.
				oldInfo.setHasEasemob(loginInfo.getHasEasemob());

				oldInfo.setLastModify(System.currentTimeMillis());
				oldInfo.setTaskStatus(loginInfo.getTaskStatus());

				loginDao.createOrUpdate(oldInfo);

			} else {
				// With no row yet, the given object is stored as it is, with only lastModify
				// added.
				loginInfo.setLastModify(System.currentTimeMillis());

				loginDao.createOrUpdate(loginInfo);
			}

		} catch (SQLException e) {
			LogHelper.e("LoginManager::updateLoginInfo sqlException", e);
		}
	}

}
