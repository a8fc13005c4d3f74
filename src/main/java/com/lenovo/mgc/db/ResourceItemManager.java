/*
 * Stores download resource records in a database table through an ORMLite DAO from the injected
 * DBService, converting between the UI's ResourceListItem and the TResourceItem row. Each
 * operation fetches the DAO again, catches SQLException and discards it. Reads therefore fall back
 * to an empty list or null, and writes do nothing on failure without telling the caller. Lookups
 * by downloadId or packageName use only the first matching row, so rows that share a key beyond
 * the first are never returned, updated or removed. The two translate overloads and setNewValue
 * copy the same fourteen fields, so a new column has to be added to all three.
 */
package com.lenovo.mgc.db;

import android.content.Context;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.db.table.TResourceItem;
import com.lenovo.mgc.ui.download.ResourceListItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceItemManager{

	@Inject
	private Context context;
	
	@Inject
	private DBService dbService;
	
	/**
	 * 返回所有资源列表
	 * @return
	 */
	public List<ResourceListItem> getAll(){
		// The list is returned empty, never null, when the query fails or yields null, so callers
		// can iterate it without a null check.
		List<ResourceListItem> items = new ArrayList<ResourceListItem>();
		
		try {
			Dao<TResourceItem, ?> dao = dbService.getDao(TResourceItem.class);
			List<TResourceItem> res = dao.queryForAll();
			
			if (res != null){
				for (TResourceItem tResourceItem : res){
					ResourceListItem item = translate(tResourceItem);
					
					items.add(item);
				}
				return items;
			}
		} catch (SQLException e) {
			
		}
		return items;
	}
	
	/**
	 * 添加一个资源项
	 * @param item
	 */
	public void add(ResourceListItem item){
		// The row is built outside the try, so a null item throws NullPointerException to the
		// caller instead of being swallowed.
		TResourceItem tItem = translate(item);
		
		try {	
			Dao<TResourceItem, ?> dao =  dbService.getDao(TResourceItem.class);
			// ORMLite's createOrUpdate chooses between insert and update by the entity's id.
			dao.createOrUpdate(tItem);
		} catch (SQLException e) {
			
		} 
	}
	

	/**
	 * 根据downloadId返回资源对象
	 * @param downloadId
	 * @return
	 */
	public ResourceListItem findByDownloadId(long downloadId){
		ResourceListItem item = null;
		try{
			Dao<TResourceItem, ?> dao = dbService.getDao(TResourceItem.class);
			// Map keys are matched against column names, so "downloadId" must match the table's
			// column exactly.
			Map<String, Object> where =new HashMap<String, Object>();
			where.put("downloadId", downloadId);
			List<TResourceItem> result = dao.queryForFieldValues(where);
			// Only the first match is translated; any further rows with the same downloadId are
			// ignored.
			if(result != null && result.size() > 0){
				item = translate(result.get(0));
			}
		}catch(SQLException ex){
			
		}
		return item;
	}
	
	/**
	 * 根据包名返回资源对象
	 * @param packageName
	 * @return
	 */
	public ResourceListItem findByPackageName(String packageName){
		ResourceListItem item = null;
		try{
			Dao<TResourceItem, ?> dao = dbService.getDao(TResourceItem.class);
			Map<String, Object> where =new HashMap<String, Object>();
			where.put("packageName", packageName);
			List<TResourceItem> result = dao.queryForFieldValues(where);
			if(result != null && result.size() > 0){
				item = translate(result.get(0));
			}
		}catch(SQLException ex){
			
		}
		return item;
	}
	
	/**
	 * 根据包名更新已有的资源项
	 * @param item
	 */
	public void updateByPackageName(ResourceListItem item){
		// Only an existing row is changed: its fields are overwritten by setNewValue and it is
		// written back, so it keeps its identity. When no row has this package name, nothing is
		// written, unlike add.
		TResourceItem tItem = translate(item);
		try{
			Dao<TResourceItem, ?> dao =  dbService.getDao(TResourceItem.class);
			
			Map<String, Object> where =new HashMap<String, Object>();
			where.put("packageName", tItem.getPackageName());
			List<TResourceItem> result = dao.queryForFieldValues(where);
			
			if(result != null)
			if(result.size() > 0){
				TResourceItem oldItem = result.get(0);
				setNewValue(oldItem, tItem);
				dao.createOrUpdate(oldItem);
			}
			
		}catch(SQLException ex){
			
		}
	}

	/**
	 * Only the item's packageName is used; the whole item is translated just to read it back. The
	 * first row with that name is deleted, and no match is a no-op.
	 */
	public void removeByPackageName(ResourceListItem item){
		TResourceItem tItem = translate(item);
		try{
			Dao<TResourceItem, ?> dao =  dbService.getDao(TResourceItem.class);
			
			Map<String, Object> where =new HashMap<String, Object>();
			where.put("packageName", tItem.getPackageName());
			List<TResourceItem> result = dao.queryForFieldValues(where);
			
			if(result != null)
			if(result.size() > 0){
				TResourceItem oldItem = result.get(0);
				dao.delete(oldItem);
			}
			
		}catch(SQLException ex){
			
		}
	}
	
	/**
	 * Deletes only the first row carrying this downloadId; no match or a query failure leaves the
	 * table unchanged.
	 */
	public void removeByDownloadId(long downloadId){
		try{
			Dao<TResourceItem, ?> dao =  dbService.getDao(TResourceItem.class);
			
			Map<String, Object> where =new HashMap<String, Object>();
			where.put("downloadId", downloadId);
			List<TResourceItem> result = dao.queryForFieldValues(where);
			
			if(result != null)
			if(result.size() > 0){
				TResourceItem oldItem = result.get(0);
				dao.delete(oldItem);
			}
			
		}catch(SQLException ex){
			
		}
	}
	
	/**
	 * Row-to-view copy of the fourteen columns; any ResourceListItem field outside that list keeps
	 * its default.
	 */
	private ResourceListItem translate(TResourceItem item){
		ResourceListItem vo = new ResourceListItem();
		
		vo.setAppName(item.getAppName());
		vo.setCreateTime(item.getCreateTime());
		vo.setCurrentBytes(item.getCurrentBytes());
		vo.setDownloadId(item.getDownloadId());
		vo.setDownloadLevel(item.getDownloadLevel());
		vo.setDownloadStatus(item.getDownloadStatus());
		vo.setDownloadUrl(item.getDownloadUrl());
		vo.setIconUrl(item.getIconUrl());
		vo.setInstallStatus(item.getInstallStatus());
		vo.setPackageName(item.getPackageName());
		vo.setResourceId(item.getResourceId());
		vo.setTotalBytes(item.getTotalBytes());
		vo.setVersionCode(item.getVersionCode());
		vo.setVersionName(item.getVersionName());

		return vo;
	}
	
	//VO translate to table object
	private TResourceItem translate(ResourceListItem item){
		// Reverse copy using the same field list as the row-to-view overload, so a round trip
		// preserves exactly those fields.
		TResourceItem table = new TResourceItem();
		
		table.setAppName(item.getAppName());
		table.setCreateTime(item.getCreateTime());
		table.setCurrentBytes(item.getCurrentBytes());
		table.setDownloadId(item.getDownloadId());
		table.setDownloadLevel(item.getDownloadLevel());
		table.setDownloadStatus(item.getDownloadStatus());
		table.setDownloadUrl(item.getDownloadUrl());
		table.setIconUrl(item.getIconUrl());
		table.setInstallStatus(item.getInstallStatus());
		table.setPackageName(item.getPackageName());
		table.setResourceId(item.getResourceId());
		table.setTotalBytes(item.getTotalBytes());
		table.setVersionCode(item.getVersionCode());
		table.setVersionName(item.getVersionName());
		
		return table;
	}
	
	/**
	 * Overwrites every listed field of oldItem, including packageName and downloadId, while any
	 * field not in the list keeps its stored value.
	 */
	private void setNewValue(TResourceItem oldItem, TResourceItem newItem){
		oldItem.setAppName(newItem.getAppName());
		oldItem.setCreateTime(newItem.getCreateTime());
		oldItem.setCurrentBytes(newItem.getCurrentBytes());
		oldItem.setDownloadId(newItem.getDownloadId());
		oldItem.setDownloadLevel(newItem.getDownloadLevel());
		oldItem.setDownloadStatus(newItem.getDownloadStatus());
		oldItem.setDownloadUrl(newItem.getDownloadUrl());
		oldItem.setIconUrl(newItem.getIconUrl());
		oldItem.setInstallStatus(newItem.getInstallStatus());
		oldItem.setPackageName(newItem.getPackageName());
		oldItem.setResourceId(newItem.getResourceId());
		oldItem.setTotalBytes(newItem.getTotalBytes());
		oldItem.setVersionCode(newItem.getVersionCode());
		oldItem.setVersionName(newItem.getVersionName());
	}
}
