/*
 * Stores a single product menu JSON record, using a DAO from DBService. getProductMenu returns the
 * first row or null, and setProductMenu overwrites that row's JSON or inserts the argument when
 * the table is empty. SQL errors are logged and swallowed.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.utils.Log;

import java.sql.SQLException;
import java.util.List;

@Singleton
public class ProductMenuManager {
	
	@Inject
	private DBService dbService;
	
	@Inject
	private Context context;
	
	public TEditorProductMenu getProductMenu() {
		TEditorProductMenu editorProductMenu = null;
		try {
			Dao<TEditorProductMenu, ?> dao = dbService.getDao(TEditorProductMenu.class);
			List<TEditorProductMenu> loginInfoList = dao.queryForAll();
			if (loginInfoList != null && loginInfoList.size() > 0) {
				editorProductMenu = loginInfoList.get(0);
			}
		} catch (SQLException e) {
			Log.e("ProductMenuManager::getProductMenu SQLException", e);
		}
		return editorProductMenu;
	}
	
	
	/**
	 * When a row exists, only the JSON of the argument is copied onto it and its other fields are
	 * ignored. The stored row keeps its id, so the table holds one row.
	 */
	public void setProductMenu(TEditorProductMenu productMenu) {
		try {
			Dao<TEditorProductMenu, ?> dao = dbService.getDao(TEditorProductMenu.class);
			List<TEditorProductMenu> loginInfoList = dao.queryForAll();
			if (loginInfoList != null && loginInfoList.size() > 0) {
				TEditorProductMenu oldProductMenu = loginInfoList.get(0);
				oldProductMenu.setJson(productMenu.getJson());
				dao.createOrUpdate(oldProductMenu);
			} else {
				dao.createOrUpdate(productMenu);
			}
		} catch (SQLException e) {
			Log.e("ProductMenuManager::setProductMenu SQLException", e);
		}
	}
	
}
