/*
 * Supplies session, user and server data by reading the first row of local tables through ORMLite
 * DAOs, and builds base and image URLs from the stored server settings. When no server row exists,
 * defaults from resources are saved as the first row, so later reads come from the database. Every
 * getter queries the database again; only the DBHelper is kept between calls.
 */
package com.lenovo.mgc.context;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.DBHelper;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.db.table.TServerInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

class LegcContextImpl implements MgcContext {
	private String defaultIp;

	private int defaultPort;

	private String defaultPath;

	private Context context;

	private DBHelper mHelper;

	/**
	 * Reads the default server settings and the database name and version from resources; mHelper
	 * is built once here and reused for every DAO lookup.
	 */
	public LegcContextImpl(Context context) {
		this.context = context;
		defaultIp = context.getString(R.string.serverIp);
		defaultPort = context.getResources().getInteger(R.integer.serverPort);
		defaultPath = context.getString(R.string.serverPath);
		if (mHelper == null) {
			String db_name = context.getString(R.string.db_name);
			int db_version = context.getResources().getInteger(
					R.integer.db_version);
			mHelper = new DBHelper(context, db_name, null, db_version);
		}

	}

	@Override
	public TLoginInfo getLoginInfo() {
		TLoginInfo resultInfo = null;
		try {
			Dao<TLoginInfo, ?> dao = mHelper.getDao(TLoginInfo.class);
			List<TLoginInfo> queryformat = dao.queryForAll();
			if (queryformat != null && queryformat.size() > 0) {
				resultInfo = queryformat.get(0);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e(
					"LoginManager::getLoginInfo sqlException", e);
		}
		return resultInfo;
	}

	/**
	 * If saving the defaults throws, the unsaved object is still returned; if the query itself
	 * throws, null is returned.
	 */
	private TServerInfo getServerInfo() {
		TServerInfo resultInfo = null;
		try {
			Dao<TServerInfo, ?> dao = mHelper.getDao(TServerInfo.class);
			List<TServerInfo> queryformat = dao.queryForAll();
			if (queryformat != null && queryformat.size() > 0) {
				resultInfo = queryformat.get(0);
			} else {
				resultInfo = new TServerInfo();
				resultInfo.setIp(defaultIp);
				resultInfo.setPort(defaultPort);
				resultInfo.setBasePath(defaultPath);
				dao.createOrUpdate(resultInfo);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e(
					"ServerConfigManager::getServerInfo SQLException", e);
		}
		return resultInfo;
	}

	private String makeUrl(String ip, int port, String path) {
		return "http://" + ip + ":" + port + "/" + path;
	}

	@Override
	public String getBaseUrl() {
		TServerInfo serverInfo = getServerInfo();
		if (serverInfo == null) {
			return "";
		} else {
			return makeUrl(serverInfo.getIp(), serverInfo.getPort(),
					serverInfo.getBasePath());
		}
	}

	@Override
	public String getImageUrl(String imageName, boolean isSmall) {
		StringBuilder result = new StringBuilder();
		result.append(getBaseUrl());
		result.append("/staticContent/?type=pic&isSmall=").append(isSmall)
				.append("&filename=").append(imageName);
		return result.toString();
	}

	@Override
	public String getImageUrlFormFile(File file) {
		return "file://" + file.getAbsolutePath();
	}

	/**
	 * Gives an empty string, not null, when no login row exists; getLoginUserId likewise gives 0.
	 */
	@Override
	public String getSessionId() {
		String sessionId = "";
		TLoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			sessionId = loginInfo.getSessionId();
		}
		return sessionId;
	}

	@Override
	public long getLoginUserId() {
		long userId = 0;
		TLoginInfo info = getLoginInfo();
		if (info != null) {
			userId = info.getUserId();
		}
		return userId;
	}

	/**
	 * Background images are always fetched at full size.
	 */
	@Override
	public String getBackgroundUrl(String fileName) {
		return getImageUrl(fileName, false);
	}

	@Override
	public String getLogLevel() {
		return "info";
	}

}
