/*
 * Treats the login info table as holding a single record: every method reads all rows and acts
 * only on the first. setIsNew changes one flag, getLoginInfo returns the record, and
 * updateLoginInfo merges supplied fields into the record or inserts the argument when the table is
 * empty. Every write also stamps the last-modify time. Unlike the other managers this class has no
 * @Singleton, so each injection point may get its own instance. All state lives in the database,
 * though.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.db.table.TLoginInfo;

import java.sql.SQLException;
import java.util.List;

public class LoginManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	
	/**
	 * Only changes an existing record and never creates one. When the table is empty the call has
	 * no effect.
	 */
	public void setIsNew(boolean isNew) {
		try {
			Dao<TLoginInfo, ?> dao = dbService.getDao(TLoginInfo.class);
			List<TLoginInfo> loginInfoList = dao.queryForAll();
			if (loginInfoList != null && loginInfoList.size() > 0) {
				TLoginInfo old = loginInfoList.get(0);
				old.setIsNew(isNew);
				old.setLastModify(System.currentTimeMillis());
				dao.createOrUpdate(old);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::setIsNew sqlException", e);
		}
	}
	
	
	/**
	 * Returns the first stored row, or null when the table is empty or the query fails.
	 */
	public TLoginInfo getLoginInfo() {
		TLoginInfo loginInfo = null;
		try {
			Dao<TLoginInfo, ?> dao = dbService.getDao(TLoginInfo.class);
			List<TLoginInfo> loginInfoList = dao.queryForAll();
			if (loginInfoList != null && loginInfoList.size() > 0) {
				loginInfo = loginInfoList.get(0);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::getLoginInfo sqlException", e);
		}
		return loginInfo;
	}
	
	public void updateLoginInfo(TLoginInfo loginInfo) {
		try {
			Dao<TLoginInfo, ?> dao = dbService.getDao(TLoginInfo.class);
			List<TLoginInfo> loginInfoList = dao.queryForAll();
			if (loginInfoList != null && loginInfoList.size() > 0) {
				TLoginInfo old = loginInfoList.get(0);
				// Merge rule: a null object field, a status of 0 and a userId of 0 or less all
				// mean "not supplied" and leave the stored value unchanged. For example, an
				// argument that carries only a new session id changes just the session id and the
				// timestamp. It follows that this method can never clear a field to null or reset
				// status to 0.
				if (loginInfo.getUsername() != null) {
					old.setUsername(loginInfo.getUsername());
				}
				if (loginInfo.getPassword() != null) {
					old.setPassword(loginInfo.getPassword());
				}
				if (loginInfo.getSessionId() != null) {
					old.setSessionId(loginInfo.getSessionId());
				}
				if (loginInfo.getAvatarFilename() != null) {
					old.setAvatarFilename(loginInfo.getAvatarFilename());
				}
				if (loginInfo.getLevel() != null) {
					old.setLevel(loginInfo.getLevel());
				}
				if (loginInfo.getNickname() != null) {
					old.setNickname(loginInfo.getNickname());
				}
				if (loginInfo.getStatus() != 0) {
					old.setStatus(loginInfo.getStatus());
				}
				if (loginInfo.getUserId() > 0) {
					old.setUserId(loginInfo.getUserId());
				}
				if(loginInfo.getAccountType() != null){
					old.setAccountType(loginInfo.getAccountType());
				}
				if(loginInfo.getUpMessage() != null){
					old.setUpMessage(loginInfo.getUpMessage());
					
				}
				if(loginInfo.getUpItcodeFlag() != null){
					old.setUpItcodeFlag(loginInfo.getUpItcodeFlag());
				}
                // The timestamp is refreshed on every merge, even when no field was supplied.
                old.setLastModify(System.currentTimeMillis()); 
				dao.createOrUpdate(old);
			} else {
				// With no stored record the argument is saved whole, including any null fields.
				loginInfo.setLastModify(System.currentTimeMillis());
				dao.createOrUpdate(loginInfo);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("LoginManager::updateLoginInfo sqlException", e);
		}
	}
	
}
