/*
 * Static converters between server app records, the local AppItem row object and the list types
 * built on AppItemResourceBase, plus a mapper to history version entries. Each method copies field
 * by field into new objects and sets fixed defaults such as status 2 and a source tag, parsing the
 * server's numeric strings along the way. The inputs are read but not changed.
 */
package com.lenovo.viberlite.db;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lenovo.viberlite.AppConfig;
import com.lenovo.viberlite.historyversion.UpAppHistoryVersionInfo;
import com.lenovo.viberlite.network.ServerAppInfo;
import com.lenovo.viberlite.network.ServerAppInfoList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassCast {
	/**
	 * Numbers become strings through String.valueOf, so fileSize 2048 becomes "2048"; a null
	 * argument returns null.
	 */
	public static ServerAppInfo AppItem2ServerAppInfo(AppItem v) {
		if (v == null) {
			return null;
		}
		ServerAppInfo result = new ServerAppInfo();
		result.id = v.serverId;
		result.label = v.name;
		result.versionName = v.versionName;
		result.timeStamp = v.updateTime;
		result.packageName = v.pkgName;
		result.versionCode = String.valueOf(v.versionCode);
		result.branch = v.branch;
		result.icon = v.icon;
		result.saveName = v.fileName;
		result.versionName = v.versionName;
		result.susKey = v.susKey;
		result.md5 = v.md5;
		result.size = String.valueOf(v.fileSize);
		return result;
	}

	public static AppItem ServerAppInfo2AppItem(ServerAppInfo v) {
		if (v == null) {
			return null;
		}
		AppItem result = new AppItem();
		result.serverId = v.id;
		result.name = v.label;
		result.versionName = v.versionName;
		result.updateTime = v.timeStamp;
		result.pkgName = v.packageName;
		try {
			// A missing or non-numeric versionCode leaves the default 0 and does not stop the
			// conversion.
			result.versionCode = Integer.valueOf(v.versionCode);
		} catch (Exception e) {
		}
		result.branch = v.branch;
		result.icon = v.icon;
		result.fileName = v.saveName;
		result.versionName = v.versionName;
		result.susKey = v.susKey;
		result.md5 = v.md5;
		try {
			// The size is parsed as an int before widening, so a value above 2147483647, such as
			// "3000000000", fails and leaves fileSize at 0.
			result.fileSize = Integer.valueOf(v.size);
		} catch (Exception e) {
		}
		return result;
	}

	public static ArrayList<AppItemResourceUp> ServerAppInfo2AppItemResourceUp(ArrayList<ServerAppInfo> serverApps) {
		ArrayList<AppItemResourceUp> list = new ArrayList<AppItemResourceUp>();
		// A null or empty input gives an empty list, never null.
		if (null != serverApps && !serverApps.isEmpty()) {
			for (ServerAppInfo server : serverApps) {
				AppItemResourceUp appItemResource = new AppItemResourceUp();
				appItemResource.appname = server.label;
				appItemResource.pkgname = server.packageName;
				appItemResource.branch = server.branch;
				appItemResource.depend = server.depend;
				appItemResource.progress = 0;
				appItemResource.excludePkgs = server.excludePkgs;
				appItemResource.downloadCount = 0;
				appItemResource.fileName = server.saveName;
				// These parses have no guard: a null or non-numeric size or versionCode throws
				// NumberFormatException, and no list is returned.
				appItemResource.filesize = Long.valueOf(server.size);
				appItemResource.downloadCount = 0;
				appItemResource.icon = server.packageName;
				appItemResource.id = server.id;
				appItemResource.md5 = server.md5;
				appItemResource.versioncode = Long.valueOf(server.versionCode);
				appItemResource.versionname = server.versionName;
				// Set to -1 for every server entry, not to the field's default 0.
				appItemResource.downloadSize = -1;
				appItemResource.sdkVersion = server.sdkVersion;
				appItemResource.status = 2;
				appItemResource.susKey = server.susKey;
				appItemResource.updatetime = server.timeStamp;
				appItemResource.url = server.url;
				// Example: fileName app.apk gives APP_DOWNLOAD_DIR + "/app.apk"; a null fileName
				// gives a path ending in "/null".
				appItemResource.filepath = AppConfig.APP_DOWNLOAD_DIR + "/" + appItemResource.fileName;
				appItemResource.source = AppItemResourceBase.UP;
				list.add(appItemResource);
			}
		}
		return list;
	}

	public static ArrayList<AppItemResourceBase> AppItemList2BaseList(ArrayList<AppItem> localData) {
		ArrayList<AppItemResourceBase> resouceBase = new ArrayList<AppItemResourceBase>();
		// localData must not be null; each AppItem gives one base item with status 2, tagged DATA.
		for (AppItem mAppItem : localData) {
			AppItemResourceBase baseItem = new AppItemResourceBase();
			baseItem.appname = mAppItem.name;
			baseItem.downloadSize = mAppItem.downloadSize;
			baseItem.updatetime = mAppItem.updateTime;
			baseItem.fileName = mAppItem.fileName;
			baseItem.filepath = mAppItem.filePath;
			baseItem.filesize = mAppItem.fileSize;
			baseItem.icon = mAppItem.icon;
			baseItem.versioncode = mAppItem.versionCode;
			baseItem.versionname = mAppItem.versionName;
			baseItem.status = 2;
			baseItem.source = AppItemResourceBase.DATA;
			resouceBase.add(baseItem);
		}
		return resouceBase;
	}

	public static ArrayList<AppItemResourceUp> AppItemList2UpList(ArrayList<AppItem> localData) {
		ArrayList<AppItemResourceUp> resouceUp = new ArrayList<AppItemResourceUp>();
		// Works like AppItemList2BaseList, but also copies the package name and tags the result
		// UP; url, id and the other server-only fields keep their defaults.
		for (AppItem mAppItem : localData) {
			AppItemResourceUp upItem = new AppItemResourceUp();
			upItem.appname = mAppItem.name;
			upItem.pkgname = mAppItem.pkgName;
			upItem.downloadSize = mAppItem.downloadSize;
			upItem.updatetime = mAppItem.updateTime;
			upItem.fileName = mAppItem.fileName;
			upItem.filepath = mAppItem.filePath;
			upItem.filesize = mAppItem.fileSize;
			upItem.icon = mAppItem.icon;
			upItem.versioncode = mAppItem.versionCode;
			upItem.versionname = mAppItem.versionName;
			upItem.status = 2;
			upItem.source = AppItemResourceUp.UP;
			resouceUp.add(upItem);
		}
		return resouceUp;
	}
    @SuppressLint("SimpleDateFormat")
	private static String getFormatTime(String data){
    	String compareTime = "";
    	if(TextUtils.isEmpty(data)){
    		return compareTime;
    	}
    	Long  temp = Long.valueOf(data);
    	Date timedata=new Date(temp);
    	DateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
    	compareTime = format.format(timedata);
    	return compareTime;
    }
    
    public static List<UpAppHistoryVersionInfo> ServerAppInfo2HistoryVersionInfo(ServerAppInfoList responceApk){
    	List<UpAppHistoryVersionInfo> resultList = new ArrayList<UpAppHistoryVersionInfo>();
    	
    	// Returns null, not an empty list, when the response or its apk list is missing; otherwise
    	// it returns one entry per apk, and every entry gets the response's preUrl as baseUrl.
    	if(responceApk == null || responceApk.apkList == null){
    		return null;
    	}
    	
    	for(ServerAppInfo info : responceApk.apkList){
    		UpAppHistoryVersionInfo mItem = new UpAppHistoryVersionInfo();
    		mItem.appName = info.label;
    		mItem.baseUrl = responceApk.preUrl;
    		mItem.fileName = info.saveName;
    		mItem.versionCode = info.versionCode;
    		mItem.versionName = info.versionName;
    		resultList.add(mItem);
    	}
    	return resultList;
    }
}
