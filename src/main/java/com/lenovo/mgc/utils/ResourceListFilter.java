/*
 * Turns a list of IData items from the server into McDownloadInfo rows for the download screens,
 * and skips anything that is not a PResource. getResourcesHistory keeps every resource and tags
 * each one with an install status, found by comparing its version with the installed package.
 * getResources drops resources that are installed or that cannot be installed. It then keeps one
 * entry per package, preferring signature-verified ones, and passes the rows through ignoreFilter
 * to drop ignored packages. remove is the shared helper that takes out an earlier row when a later
 * duplicate replaces it. Both public methods build new lists and leave the input list unchanged.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.context.LegcContext;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.mcdownload.IgnorePreferences;
import com.lenovo.mgc.ui.mcdownload.ResourceFilter;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceListFilter {
	/**
	 * Builds one row per PResource in input order. The install status stays at 1 unless the
	 * package lookup succeeds and its version comparison raises it.
	 */
	public static List<McDownloadInfo> getResourcesHistory(
			Context context, List<IData> iDataList){
		LegcContext legcContext = LegcContextProxy.getLegcContext(context);
		List<McDownloadInfo> downloadInfoList = new ArrayList<McDownloadInfo>();
		// Records, per version code string, whether the first resource seen with that code had a
		// verified signature. The capacity is twice the input size.
		HashMap<String,Boolean> tmpMap =new HashMap<String,Boolean>(iDataList.size()*2);
		for (IData iData : iDataList) {
			if (iData instanceof PResource) {
				PResource resource = (PResource) iData;
				int nvc = resource.getAppInfo().getVersionCode();
				String nvn = resource.getAppInfo().getVersionName();
				// 1: not installed, 2: installed, 3: newer version available
				int resourceInstallStatus = 1;
				// If the package is not on the device, NameNotFoundException is swallowed and the
				// status keeps its starting value of 1.
				try {
					String pkgName = resource.getAppInfo().getPackageName();
					PackageInfo pInfo = SignatureUtil.getPackageInfo(
							context,pkgName);
					// A higher remote version code gives 3 and a lower one gives 1. Equal codes
					// give 2 only when the resource has no version name or the names match, so
					// code 5 with "1.0" remote and "1.1" installed stays 1.
					if (resource.getAppInfo().getVersionCode() 
							> pInfo.versionCode) {
						resourceInstallStatus = 3;
					} else if (resource.getAppInfo().getVersionCode() 
							< pInfo.versionCode) {
						resourceInstallStatus = 1;
					} else if (nvn == null || nvn.equals(pInfo.versionName)) {
						resourceInstallStatus = 2;
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
				// A later resource whose version code was already seen with a verified signature
				// is skipped, so the earlier row is kept.
				Boolean sl = tmpMap.get(nvc+"");
				if(sl!=null){
					if(sl.booleanValue()){
						continue;
					}
					remove(downloadInfoList,nvc+"");
				}
				// The flag of the resource being added replaces any earlier flag stored under this
				// key.
				tmpMap.put(nvc+"", resource.isVerifySignature());
				McDownloadInfo info = new McDownloadInfo();
				info.setInstallStatus(resourceInstallStatus);
				info.setVersionCode(
						(int)resource.getAppInfo().getVersionCode());
				info.setVersionName(resource.getAppInfo().getVersionName());
				info.setAppName(resource.getAppInfo().getAppName());
				info.setCreateTime(resource.getCreateTime());
				info.setCurrentBytes(0);
				info.setDownloadLevel(resource.getLevel());
				info.setPackageName(resource.getAppInfo().getPackageName());
				String iconUrl = legcContext.getImageUrl(resource.
						getIcon().getFileName(),false);
				info.setIconUrl(iconUrl);
				info.setIconFileName(resource.getIcon().getFileName());
				info.setInstallStatus(resourceInstallStatus);
				info.setResourceId(resource.getId());
				info.setTotalBytes(resource.getSize());
				info.setDownloadUrl(resource.getDownloadUrl());
				info.setInitInstallStatus(resourceInstallStatus);
				downloadInfoList.add(info);
			}
		}
return downloadInfoList;
	}
	/**
	 * Keeps only resources that are not installed (status other than 2) and that
	 * ResourceFilter.canInstall accepts, at most one per package name.
	 */
	public static List<McDownloadInfo> getResources(
			Context context, List<IData> iDataList){
		LegcContext legcContext = LegcContextProxy.getLegcContext(context);
		List<McDownloadInfo> downloadInfoList = new ArrayList<McDownloadInfo>();
		HashMap<String,Boolean> tmpMap =new HashMap<String,Boolean>(iDataList.size()*2);
		for (IData iData : iDataList) {
			if (iData instanceof PResource) {
				PResource resource = (PResource) iData;
				String packageName = resource.getAppInfo().getPackageName();
				int resourceInstallStatus = ResourceFilter.installStatus(context, resource);
				
				// Every PResource registers its package with DownloadUtils before any filtering,
				// so resources skipped below are registered too.
				DownloadUtils.setVenderAppMap(packageName, packageName);
				// 2: already installed
				if(resourceInstallStatus == 2){
					continue;
				}
				if(!ResourceFilter.canInstall(context, resource, resourceInstallStatus)){
					continue;
				}
				/*
				 * 若包名相同的资源中有验签名通过的，则优先下载验签名通过的
				 */
				Boolean sl = tmpMap.get(packageName);
				// Trace for package p: a first unverified resource is added and flagged false. A
				// second, verified one removes that row and takes its place with flag true. Any
				// third resource for p is then skipped. Two unverified resources leave only the
				// first.
				if(sl!=null){
				    if(sl.booleanValue()){
				        continue;
				    }
				    if(!resource.isVerifySignature()){
				        continue;
				    }
				    remove(downloadInfoList,packageName);
				}
				tmpMap.put(packageName, resource.isVerifySignature());
				McDownloadInfo info = new McDownloadInfo();
				info.setInstallStatus(resourceInstallStatus);
				info.setVersionCode(
						(int)resource.getAppInfo().getVersionCode());
				info.setVersionName(resource.getAppInfo().getVersionName());
				info.setAppName(resource.getAppInfo().getAppName());
				info.setCreateTime(resource.getCreateTime());
				info.setCurrentBytes(0);
				info.setDownloadLevel(resource.getLevel());
				info.setPackageName(resource.getAppInfo().getPackageName());
				String iconUrl = legcContext.getImageUrl(resource.
						getIcon().getFileName(),false);
				info.setIconUrl(iconUrl);
				info.setIconFileName(resource.getIcon().getFileName());
				info.setInstallStatus(resourceInstallStatus);
				info.setResourceId(resource.getId());
				info.setTotalBytes(resource.getSize());
				info.setDownloadUrl(resource.getDownloadUrl());
				info.setInitInstallStatus(resourceInstallStatus);

				downloadInfoList.add(info);
			}
		}
		// Ignored packages are dropped here. The intermediate list is cleared because only the
		// filtered list is returned.
		List<McDownloadInfo> ignoreDownloadList =
				(List<McDownloadInfo>) ignoreFilter(downloadInfoList, context);
		downloadInfoList.clear();
		return ignoreDownloadList;
	}

    /**
     * Moves ignore entries stored under older keys (resource id first, then version code plus
     * name) to a key of the package name. A row found under an older key is moved and left out of
     * the result, just like an ignored row. Only rows with nothing stored under their package name
     * are returned.
     */
    @Deprecated
    private static List<McDownloadInfo> ignoreFilter(
			List<McDownloadInfo> mis, Context context) {
		List<McDownloadInfo> filterList = new ArrayList<McDownloadInfo>();
		IgnorePreferences ignorePreferences = IgnorePreferences.
				getIgnorePreferences(context);

		for (McDownloadInfo mcDownloadInfo : mis) {
			/**
			 * 此处执行兼容旧版本
			 */
			long resourceId = mcDownloadInfo.getResourceId();
			int verCode = mcDownloadInfo.getVersionCode();
			String verName = mcDownloadInfo.getVersionName();
			String packageName = mcDownloadInfo.getPackageName();
			String v1 = ignorePreferences.get(resourceId+"");
			if(StringUtil.isNotEmpty(v1)){
				ignorePreferences.del(resourceId+"");
				ignorePreferences.set(packageName, v1);
				continue;
			}
			v1 = ignorePreferences.get(
					IgnorePreferences.getKey(verCode, verName));
			if(StringUtil.isNotEmpty(v1)){
				ignorePreferences.del(IgnorePreferences.getKey(
						verCode, verName));
				ignorePreferences.set(packageName, v1);
				continue;
			}
			v1 = ignorePreferences.get(packageName);
			if(!StringUtil.isNotEmpty(v1)){
				filterList.add(mcDownloadInfo);
			}
		}
		return filterList;
	}
	/**
	 * Removes only the first row whose package name equals the given string. A null list or no
	 * match changes nothing. getResources passes a package name here.
	 */
	private static void remove(List<McDownloadInfo> downloadInfoList,String nvc){
		if(downloadInfoList!=null){
			int size = downloadInfoList.size();
			int removeIndex =-1;
			for(int index=0;index<size;index++){
				McDownloadInfo t = downloadInfoList.get(index);
				if(t.getPackageName().equals(nvc)){
					removeIndex =index;
					break;
				}
			}
			if(removeIndex!=-1){
				downloadInfoList.remove(removeIndex);
			}
		
		}
	}
}
