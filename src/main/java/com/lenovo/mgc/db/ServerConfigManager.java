/*
 * Holds the server address (ip, port and base path) in a one-row table. On first read the row is
 * seeded from app resources, and URLs are built from it. getServerInfo is the source every other
 * method relies on. getBaseUrl turns its values into an http base address, and getImageUrl appends
 * a static-content query to that address.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.table.TServerInfo;

import java.sql.SQLException;
import java.util.List;

import roboguice.inject.InjectResource;

@Singleton
public class ServerConfigManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	/**
	 * These resource defaults are used only when the table has no row yet.
	 */
	@InjectResource(R.string.serverIp)
	private String defaultIp;
	@InjectResource(R.integer.serverPort)
	private int defaultPort;
	@InjectResource(R.string.serverPath)
	private String defaultPath;
	
	/**
	 * The first call on an empty table builds a row from the resource defaults and persists it, so
	 * later calls return the stored row. The result is null only if obtaining or querying the DAO
	 * throws. If only the save fails, the unsaved default object is still returned.
	 */
	public TServerInfo getServerInfo() {
		TServerInfo serverInfo = null;
		try {
			Dao<TServerInfo, ?> dao = dbService.getDao(TServerInfo.class);
			List<TServerInfo> list = dao.queryForAll();
			if (list != null && list.size() > 0) {
				serverInfo = list.get(0);
			} else {
				serverInfo = new TServerInfo();
				serverInfo.setIp(defaultIp);
				serverInfo.setPort(defaultPort);
				serverInfo.setBasePath(defaultPath);
				dao.createOrUpdate(serverInfo);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("ServerConfigManager::getServerInfo SQLException", e);
		}
		return serverInfo;
	}
	
	
	/**
	 * Copies ip, port and path onto the existing row so its id is kept. It inserts the argument
	 * when the table is empty.
	 */
	public void updateServerInfo(TServerInfo serverInfo) {
		try {
			Dao<TServerInfo, ?> dao = dbService.getDao(TServerInfo.class);
			List<TServerInfo> list = dao.queryForAll();
			if (list != null && list.size() > 0) {
				TServerInfo oldServerInfo = list.get(0);
				oldServerInfo.setIp(serverInfo.getIp());
				oldServerInfo.setPort(serverInfo.getPort());
				oldServerInfo.setBasePath(serverInfo.getBasePath());
				dao.createOrUpdate(oldServerInfo);
			} else {
				dao.createOrUpdate(serverInfo);
			}
		} catch (SQLException e) {
			Logger.getLogger(context).e("ServerConfigManager::updateServerInfo SQLException", e);
		}
	}
	
	
	/**
	 * Dereferences the result of getServerInfo, so the null case there surfaces here as a
	 * NullPointerException.
	 */
	public String getBaseUrl() {
		TServerInfo serverInfo = getServerInfo();
		return makeUrl(serverInfo.getIp(), serverInfo.getPort(), serverInfo.getBasePath());
	}
	
	private String makeUrl(String serverIp, int serverPort, String servePath) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(serverIp).append(":").append(serverPort);
        sb.append("/").append(servePath);
        return sb.toString();
    }
	
	/**
	 * For example, image id "abc" with isSmall true gives the base URL followed by
	 * "/staticContent/?type=pic&isSmall=true&filename=abc".
	 */
	public String getImageUrl(String imageId, boolean isSmall) {
		StringBuilder sb = new StringBuilder(String.valueOf(getBaseUrl()));
		sb.append("/staticContent/?type=pic");
		sb.append("&isSmall=").append(isSmall);
		sb.append("&filename=").append(imageId);
		return sb.toString();
	}
	
}
