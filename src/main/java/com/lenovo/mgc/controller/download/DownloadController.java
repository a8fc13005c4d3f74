/*
 * Builds the download-center list from a server response. updateList groups the PResource entries
 * into cards through addRawData, one card per package and version code. It keeps the cards whose
 * first resource is not already installed at that version or newer, and emits a title item with
 * their count followed by the cards. checkSignature decides each card's item, and narrows a card
 * that asks for signature checking to the one resource whose signature suits this device.
 */
package com.lenovo.mgc.controller.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.download.DownloadCardRawData;
import com.lenovo.mgc.ui.listitems.download.FinishedDownloadTaskTitleRawData;
import com.lenovo.mgc.ui.listitems.download.RunningDownloadTaskTitleRawData;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.SignatureUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadController extends PullToRefreshController {

	@Inject
	private Context context;
	@Override
	protected LeListItem makeLeListItem(IData data) {
		return null;
	}
    /**
     * Appends presource to the first card whose first resource has the same package name and
     * version code, or else to a new card; a null list is left alone. Example: resources for A v3,
     * A v3 and B v1 give two cards, A holding two resources and B one. App info and package names
     * must be non-null.
     */
    private void addRawData(List<DownloadCardRawData> rawDatas,PResource presource){
    	if (rawDatas!=null) {
			if (rawDatas.size()>0) {
				// Set when an existing card takes the resource, so no new card is made below.
				boolean add=false;
				for (DownloadCardRawData item : rawDatas) {
					 List<PResource> mResources=item.getResources();
					 if (mResources!=null&&mResources.size()>0) {
						 PResource mResource = mResources.get(0);
						 if (mResource.getAppInfo().getPackageName().equals(presource.getAppInfo().getPackageName())) {
							 if (mResource.getAppInfo().getVersionCode()==presource.getAppInfo().getVersionCode()) {
								 mResources.add(presource);
								 add=true;
								 break;
							}
						}
					}
				}
				if (!add) {
					DownloadCardRawData  data=new DownloadCardRawData();
					List<PResource> mResources=new ArrayList<PResource>();
					mResources.add(presource);
					data.setResources(mResources);
					rawDatas.add(data);
				}
			}else{
				// An empty list has no card to match, so the resource starts the first card.
				DownloadCardRawData  data=new DownloadCardRawData();
				List<PResource> mResources=new ArrayList<PResource>();
				mResources.add(presource);
				data.setResources(mResources);
				rawDatas.add(data);
			}
		}

    }
	@Override
	protected List<LeListItem> updateList(String protocol, long tag,
			PDataResponse response) {
		List<LeListItem> items  = new ArrayList<LeListItem>();
	    List<IData> datas = response.getData();
	    List<DownloadCardRawData> rawDatas = new ArrayList<DownloadCardRawData>();
		// Only PResource entries are grouped; other data types in the response are ignored.
		for(IData data : datas){
			if(data instanceof PResource){
				addRawData(rawDatas, (PResource)data);
				
			}
		}
		
		List<DownloadCardRawData> appsForUpdate = new ArrayList<DownloadCardRawData>();
		List<DownloadCardRawData> installedApp = new ArrayList<DownloadCardRawData>();
		for(DownloadCardRawData data: rawDatas) {
			List<PResource> resources = data.getResources();
			if(resources != null && resources.size() > 0) {
			    PResource resource = resources.get(0);
				if(!isAppInstalled(resource)) {
					appsForUpdate.add(data);
				}
			}
		}
		
		if(appsForUpdate.size() > 0) {
			RunningDownloadTaskTitleRawData titleRawData = new RunningDownloadTaskTitleRawData();
			titleRawData.setTaskCount(appsForUpdate.size());
			// The title counts every card kept above, including any that checkSignature later
			// leaves out.
			items.add(new LeListItem(0, 28, titleRawData));
			for(DownloadCardRawData data: appsForUpdate) {
				checkSignature(items, data);
			}
		}
		
		if(installedApp.size() > 0) {
			FinishedDownloadTaskTitleRawData titleRawData = new FinishedDownloadTaskTitleRawData();
			titleRawData.setFinishedCount(installedApp.size());
			items.add(new LeListItem(0, 29, titleRawData));
			for(DownloadCardRawData data: installedApp) {
				checkSignature(items, data);
			}
		}
		
		return items;
	}

	/**
	 * True only when a package with that name is installed and its version code is at least the
	 * resource's. A missing package gives false. Example: resource version 6 against installed 5
	 * gives false, so the card is listed; 5 against 5 gives true.
	 */
	private boolean isAppInstalled(PResource resource) {
		boolean isInstalled = false;
		
		try {
			PAppInfo appInfo = PackageInfoUtils.getAppInfo(context, resource.getAppInfo().getPackageName());
			isInstalled = resource.getAppInfo().getVersionCode() <=  appInfo.getVersionCode();
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return isInstalled;
	}
	
	/**
	 * Adds at most one item for the card. Without signature checking, the card goes in with all
	 * its resources. If the app is installed, only the resource whose signature matches the
	 * installed one is kept, and the card is dropped if none matches. If the app is not installed,
	 * the resource signed like the "android" package is preferred, with the first resource as the
	 * fallback.
	 */
	private void checkSignature(List<LeListItem> items, DownloadCardRawData data) {
		List<PResource> resources = data.getResources();
		if(resources != null && resources.size() > 0) {
			PResource resource = resources.get(0);
			String pkgName = resource.getAppInfo().getPackageName();
			if(resource.isVerifySignature()) {
				PackageManager pm = context.getPackageManager();
				try {
					// Serves only as an existence probe: a missing package throws
					// NameNotFoundException and sends control to the catch branch.
					pm.getPackageInfo(pkgName, 0);
					// 本地存在应用
					PResource matchResource = null;
					for(PResource r: resources) {
						if(r.getSignatureSN().equals(SignatureUtil.getSignatureSN(context, pkgName))) {
							matchResource = r;
							break;
						}
					}
					
					if(matchResource != null) {
						// newData is the same object as data, so clearing empties the card's own
						// list; matchResource was picked beforehand, so it survives the clear.
						DownloadCardRawData newData = data;
						newData.getResources().clear();
						newData.getResources().add(matchResource);
						items.add(new LeListItem(0, 24, newData));
					}
					
				} catch (PackageManager.NameNotFoundException e) {
					//本地不存在应用
					//1.如果升级的应用是系统应用,那么使用系统证书
					//2.如果升级的应用不是系统应用,那么使用第一个签名
					String androidSN = SignatureUtil.getSignatureSN(context, "android");
					PResource matchResource = null;
					for(PResource r: resources) {
						if(r.getSignatureSN().equals(androidSN)) {
							matchResource = r;
							break;
						}
					}
					
					if(matchResource == null) {
						DownloadCardRawData newData = data;
						newData.getResources().clear();
						// resource is the first entry, read before the clear.
						newData.getResources().add(resource);
						items.add(new LeListItem(0, 24, newData));
					} else {
						DownloadCardRawData newData = data;
						newData.getResources().clear();
						newData.getResources().add(matchResource);
						items.add(new LeListItem(0, 24, newData));
					}
				}
			} else {
				items.add(new LeListItem(0, 24, data));
			}
		}
	}
}
