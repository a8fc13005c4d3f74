/*
 * Keeps a one-row database cache of a product menu through DBService's ORMLite DAO for
 * TEditorProductMenu. getInstance hands out one shared manager built with the first Context it
 * receives. getProductMenu reads the first stored row. setProductMenu overwrites that row's JSON,
 * or inserts the given object when the table is empty. clearAllData empties the table so the next
 * read returns null. SQL errors are logged and never thrown to callers.
 */
package com.lenovo.mgc.db.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.utils.LogHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * ProductMenu处理
 *
 */
public class ProductMenuManager {

    private DBService dbService;

    private Context context;

    private static ProductMenuManager instance = null;

    public ProductMenuManager(Context context) {
        this.context = context;
        dbService = DBService.getInstance(context);
    }

    public static ProductMenuManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProductMenuManager(context);
        }
        return instance;
    }

    /**
     * 获取当前存储的ProductMenu缓存
     */
    public TEditorProductMenu getProductMenu() {
        // Stays null when the table is empty or the query fails, so callers must handle a null
        // menu.
        TEditorProductMenu productMenu = null;
        try {
            Dao<TEditorProductMenu, ?> dao = dbService.getDao(TEditorProductMenu.class);
            List<TEditorProductMenu> tProductMenu =  dao.queryForAll();
            if(tProductMenu != null && tProductMenu.size() > 0){
                productMenu = tProductMenu.get(0);
            }      
        } catch (SQLException e) {
            LogHelper.e("ProductMenuManager::getProductMenu SQLException", e);
        }
        return productMenu;
    }

    /**
     * 更新ProductMenu缓存
     * @param productMenu-要保存的ProductMenu
     */
    public void setProductMenu(TEditorProductMenu productMenu) {
        try {
            Dao<TEditorProductMenu, ?> dao = dbService.getDao(TEditorProductMenu.class);
            List<TEditorProductMenu> tProductMenu = dao.queryForAll();
            if(tProductMenu != null && tProductMenu.size() > 0){
                // Only the first row is reused and only its JSON is copied over, which keeps the
                // cache at one row instead of adding a row per call; productMenu must not be null
                // here.
                TEditorProductMenu oldProductMenu = tProductMenu.get(0);               
                oldProductMenu.setJson(productMenu.getJson());
                dao.createOrUpdate(oldProductMenu);
            }else{
                dao.createOrUpdate(productMenu);
            }
        } catch (SQLException e) {
            LogHelper.e("ProductMenuManager::setProductMenu SQLException", e);
        }
    }
    
    public void clearAllData() {
        try {
            dbService.clearTable(TEditorProductMenu.class);
        } catch (SQLException e) {
            LogHelper.e("ProductMenuManager::clearAllCache SQLException", e);  
        } 
    }
}
