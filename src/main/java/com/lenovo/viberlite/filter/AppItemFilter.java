/*
 * Filters a server-supplied list of app entries against the packages installed on the device and
 * assigns each surviving entry a display status. A lazily created singleton keeps the Context and
 * a map of installed packages (version, label and a channel key read from manifest meta-data),
 * built once at construction and rebuilt by updateLocalAppInfo. filterApps walks the server list
 * in order, drops entries for SDK, dependency, conflict, signing-key, channel-key and version
 * reasons, records each drop in mErrorApps, and keeps one entry per package name; getErrorPrompt
 * turns that record into readable text. initAppStatus then reconciles each entry with its stored
 * download record through AppDao and the installed version, deleting stale download data.
 */
package com.lenovo.viberlite.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.AppItemResourceUp;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.MD5;
import com.lenovo.viberlite.utils.download.AppFileDownUtils;
import com.lenovo.viberlite.utils.download.FileService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 该类封装了各种过滤方法,以及各种状态的判断过程
 * 
 *
 */
public class AppItemFilter {

	/**
	 * Set only by the first getInstance call; contexts passed to later calls are ignored, and
	 * every method here reads this one.
	 */
	static Context mContext;
	private static AppItemFilter instance = null;

	/**
	 * Installed packages keyed by package name, filled by getLocalAppInfo; filterApps,
	 * isExcludePkgExist and initAppStatus read it, so it reflects the device only as of the last
	 * rebuild.
	 */
	private HashMap<String, AppInfo> localApplistMap;

	/**
	 * Snapshot of one installed package; SUSkey is "" rather than null when no channel key was
	 * found.
	 */
	public static class AppInfo {
		public String SUSkey;
		public int versionCode;
		public String packageName;
		public String appName;
	}

	/**
	 * Subset of the installed packages whose names are in the built-in package set, rebuilt
	 * together with localApplistMap.
	 */
	private HashMap<String, AppInfo> localInstallLenovoApplistMap;

	/**
	 * Used only for membership tests; each key maps to itself, so names listed twice in the string
	 * below collapse to one key.
	 */
	private HashMap<String, String> ALL_LENOVO_SUS_APP = new HashMap<String, String>();

	/**
	 * One excluded server entry and the reason text that getErrorPrompt prints.
	 */
	private static class ErrorApp {
		String appName;
		String errMsg;

		ErrorApp(String appName, String errMsg) {
			this.appName = appName;
			this.errMsg = errMsg;
		}
	}

	/**
	 * Cleared at the start of every filterApps call, so it only describes the most recent run.
	 */
	private ArrayList<ErrorApp> mErrorApps = new ArrayList<ErrorApp>();

	private String[] ALL_LENOVO_SUS_APP_STR = ("com.lenovo.ideafriend\n"
			+ "com.lenovo.email\n" + "com.android.soundrecorder\n"
			+ "com.lenovo.fm\n" + "com.lenovo.music\n"
			+ "com.lenovo.videoplayer\n" + "com.android.gallery3d\n"
			+ "com.lenovo.FileBrowser\n" + "com.lenovo.deskclock\n"
			+ "com.android.calculator2\n" +

			"\n" + "com.lenovo.lenovosearch\n" +
			"com.lenovo.BackupRestore\n" + "com.lenovo.lenovohdllight\n"
			+ "com.lenovo.android.settings.tether\n"+ "com.lenovo.powersaving\n"
			+ "com.lenovo.ota\n" + "com.lenovo.themecenter\n"
			+ "com.android.systemui\n" + "com.lenovo.powercenter\n"
			+ "com.lenovo.safe.powercenter.hd\n" + "com.lenovo.powercenter\n"
			+ "com.lenovo.powercenter.hd\n" +
			"com.lenovo.compass\n" + "com.lenovo.androidappupdater\n"
			+ "com.lenovo.browser\n" + "com.lenovo.calendar\n"
			+ "com.lenovo.mcamera\n" +
			"com.android.gallery3d\n"
			+ "com.android.gallery3d.app.Gallery\n"
			+ "com.android.camera.CameraLauncher\n"
			+ "com.android.camera.Camera\n"
			+ "com.lenovo.lewea\n"
			+ "com.lenovo.androidappupdater\n"
			+ "com.lenovo.carapplication\n" 
			+ "com.lenovo.launcher\n"
			+ "com.lenovo.imservice\n"
			+ "com.lenovo.feedback\n"
			+ "com.android.keyguard\n"
			+ "com.lenovo.exchange").split("\n");

	/**
	 * The package set must be filled before getLocalAppInfo runs, because getLocalAppInfo and
	 * getLocalAppInfoFromPkgName consult it; mContext must already be set by getInstance.
	 */
	private AppItemFilter() {
		int length = ALL_LENOVO_SUS_APP_STR.length;
		ALL_LENOVO_SUS_APP = new HashMap<String, String>();
		for (int i = 0; i < length; i++) {
			ALL_LENOVO_SUS_APP.put(ALL_LENOVO_SUS_APP_STR[i],
					ALL_LENOVO_SUS_APP_STR[i]);
		}
		localApplistMap = getLocalAppInfo(mContext);
	}

	public static AppItemFilter getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			instance = new AppItemFilter();
		}
		return instance;
	}

	/**
	 * Entries are handled in list order. A rejected entry may still be kept with status 2 through
	 * showNotMatchAppLatest; entries for packages not installed are dropped unless showNotInstall
	 * is true. The result order follows HashMap iteration, not the input order.
	 */
	public ArrayList<AppItemResourceUp> filterApps(
			ArrayList<AppItemResourceUp> originInfos,
			boolean showNotInstall) {
		ArrayList<AppItemResourceUp> finalAppList = new ArrayList<AppItemResourceUp>();
		HashMap<String, AppItemResourceUp> appMap = new HashMap<String, AppItemResourceUp>();
		
		// Compared below with each server key version, so an entry whose key matches the running
		// system can displace an earlier entry for the same package.
		int currentSystemVersion = LenovoCheckKeyHandler.getCurrentSystemiSNewKey(mContext);

		int length = originInfos.size();
		String pkgNameForAllServer = "";
		mErrorApps.clear();
		for (int i = 0; i < length; i++) {
			AppItemResourceUp newItem = originInfos.get(i);
			if (newItem == null) {
				continue;
			}
			if (newItem.pkgname.equals("com.lenovo.androidappupdater")) {
				mErrorApps.add(new ErrorApp(newItem.appname, "DayDayUp就不显示了"));
				continue;
			}
			if (newItem.pkgname.equals("com.lenovo.android.settings.tether")) {
				mErrorApps.add(new ErrorApp(newItem.appname, "个人热点"));
				continue;
			}
			AppInfo localAppInfo = localApplistMap.get(newItem.pkgname);
			// Collects every name that passes the two fixed exclusions, only for the log output at
			// the end.
			pkgNameForAllServer += newItem.pkgname + "\n";
			// Default status 4 (not installed, per getStatusBycheckVersion); showNotMatchAppLatest
			// may later change it to 2.
			newItem.status = 4;
			newItem.filepath = AppFileDownUtils
					.getDownloadFilePath(newItem.fileName);

			if (TextUtils.isEmpty(String.valueOf(newItem.versioncode))) {
				mErrorApps.add(new ErrorApp(newItem.appname, "无版本号"));
				continue;
			}

			// A non-numeric sdkVersion makes parseInt throw; the error is logged and the entry
			// continues to the following checks as if it had no SDK requirement.
			try {
				if (!TextUtils.isEmpty(newItem.sdkVersion)
						&& (Build.VERSION.SDK_INT < Integer
								.parseInt(newItem.sdkVersion))) {
					mErrorApps.add(new ErrorApp(newItem.appname, "sdk版本过低："
							+ newItem.depend));
					showNotMatchAppLatest(newItem, appMap);
					continue;
				}
			} catch (Exception e) {
				LogUtil.error(getClass(), "getSdkVersionError", e);
			}

			if (!isDependJarsExist(newItem.depend)) {
				mErrorApps.add(new ErrorApp(newItem.appname, "需要的依赖包缺少："
						+ newItem.depend));
				showNotMatchAppLatest(newItem, appMap);
				continue;
			}
			if (isExcludePkgExist(newItem.excludePkgs)) {
				mErrorApps.add(new ErrorApp(newItem.appname, "与本地已安装的应用"
						+ newItem.excludePkgs + "存在冲突"));
				showNotMatchAppLatest(newItem, appMap);
				continue;
			}
			
			// Unlike the checks above, a configured exclusion never goes through
			// showNotMatchAppLatest, so such an entry can never appear.
			if (AppItemFilterConfig.filterApps != null && AppItemFilterConfig.filterApps.contains(newItem.pkgname)) {
				mErrorApps.add(new ErrorApp(newItem.appname, "由于需求被过滤："
						+ newItem.depend));
				continue;
			}

			LenovoCheckKeyHandler.MatchKeyResult matchKeyResult = LenovoCheckKeyHandler.checkMatchKeyVersion(mContext.getApplicationContext(), newItem.fileName,
					newItem.pkgname);

			String currentAppKeyName = matchKeyResult.localKey.keyName;
			String serverAppKeyName = matchKeyResult.serverKey.keyName;

			// 本地与服务端签名不一致时不显示
			if (serverAppKeyName != null && !TextUtils.isEmpty(serverAppKeyName)
					&& currentAppKeyName != null && !currentAppKeyName.equalsIgnoreCase(serverAppKeyName)) {
				// The key check is skipped when the server key name is empty or the local name is
				// null, so such entries pass to the channel-key checks.
				mErrorApps.add(new ErrorApp(newItem.appname, "与本地已安装的应用签名冲突，服务端为"
						+ serverAppKeyName + "，本地为" + currentAppKeyName));
				showNotMatchAppLatest(newItem, appMap);
				continue;
			}

			// Each flag is true when susKey is not the named wildcard; all three true means the
			// server asks for one specific channel key.
			boolean isSuskey = newItem.susKey.equalsIgnoreCase("all");
			isSuskey = !isSuskey;
			boolean isSuskey2 = newItem.susKey.equalsIgnoreCase("common");
			isSuskey2 = !isSuskey2;
			boolean isSuskey3 = newItem.susKey.equalsIgnoreCase("full");
			isSuskey3 = !isSuskey3;

			// Package not installed: only wildcard-key entries survive unless one was already
			// accepted for this name.
			if (localAppInfo == null) {
				// 如果本地没有,是否应该显示？

				if (!showNotInstall) {
					mErrorApps.add(new ErrorApp(newItem.appname, "本地未安装"));
					continue;
				}

				if (!appMap.containsKey(newItem.pkgname)) {

					// 服务端suskey不是all、common、full中的任何一种
					if (isSuskey && isSuskey2 && isSuskey3) {
						showNotMatchAppLatest(newItem, appMap);
						mErrorApps.add(new ErrorApp(newItem.appname, "本地未安装且非all非common非full"));
						continue;
					}
				} else {
					// Example: an earlier entry with version 7 is in the map and this entry's
					// server key version equals the system's; the earlier one is removed here, so
					// the check below finds no rival and this entry is stored even if its version
					// is 5.
					if (matchKeyResult.serverKey.keyVersionInt == currentSystemVersion) {
						appMap.remove(newItem.pkgname);
					} else {
						if (isSuskey && isSuskey2 && isSuskey3) {
							showNotMatchAppLatest(newItem, appMap);
							mErrorApps.add(new ErrorApp(newItem.appname, "本地未安装且非all非common非full"));
							continue;
						}
						// 若之前状态已经装载成功，则不需要覆盖
						AppItemResourceUp temp = appMap.get(newItem.pkgname);
						// Status 4 means the earlier entry passed every check normally; status 2
						// means showNotMatchAppLatest placed it, so it may be replaced.
						if (temp.status == 4) {
							mErrorApps.add(new ErrorApp(temp.appname, "本地未安装且已获得适配本机系统的版本"));
							continue;
						}
						appMap.remove(newItem.pkgname);
					}
				}

			} else {
				// An empty server key is only logged; the entry skips both the key comparison and
				// the installed-version check and goes straight to deduplication.
				if (TextUtils.isEmpty(newItem.susKey)) {
					LogUtil.log(getClass(), "服务端的suskey为Null,pkg is : "
							+ newItem.pkgname + " app name is :"
							+ newItem.appname);
				} else {
					// 初步判断，suskey是否相同
					if (!TextUtils.isEmpty(localAppInfo.SUSkey) && isSuskey
							&& isSuskey2 && isSuskey3
							&& !localAppInfo.SUSkey.equalsIgnoreCase(newItem.susKey)) {
						// 存在不同，直接否
						showNotMatchAppLatest(newItem, appMap);
						mErrorApps.add(new ErrorApp(newItem.appname, "susKey不同，服务端为"
								+ newItem.susKey + "，本地为"
								+ localAppInfo.SUSkey));
						continue;
					} else if (TextUtils.isEmpty(localAppInfo.SUSkey) && isSuskey
							&& isSuskey2 && isSuskey3) {
						// 如果本地susKey为空，且服务端suskey不是all、common、full中的任何一种，则判定为不同
						mErrorApps.add(new ErrorApp(newItem.appname,
								"本地susKey为空，服务端susKey为"
										+ newItem.susKey));
						showNotMatchAppLatest(newItem, appMap);
						continue;
					}
					// 本地版本高于服务端版本时不显示
					if(localAppInfo.versionCode > newItem.versioncode )	{
						// Keeps only server versions at least as new as the installed one; equal
						// versions pass.
						showNotMatchAppLatest(newItem, appMap);
						mErrorApps.add(new ErrorApp(newItem.appname, "本地版本号高于服务端版本号，服务端为"
								+ newItem.versioncode
								+ "，本地为"
								+ localAppInfo.versionCode));
						continue;
					}

				}
			}
			// 同一包名只保留服务端最高的版本
			if(appMap.containsKey(newItem.pkgname)){
				// Example: versions 5 then 7 leave 7; 7 then 5 drop 5; two entries with the same
				// version leave the later one.
				if(appMap.get(newItem.pkgname).versioncode > newItem.versioncode){
					mErrorApps.add(new ErrorApp(newItem.appname,
							"服务端上的旧版本" + newItem.versioncode +"最高版本为" + appMap.get(newItem.pkgname).versioncode));
					continue;
				}
				appMap.remove(newItem.pkgname);
				
			}
			appMap.put(newItem.pkgname, newItem);
		}
		// Copies the survivors out of the map; no sorting is applied.
		Iterator<String> iterator = appMap.keySet().iterator();
		AppItemResourceUp appitem;
		String pkgname = "";
		while (iterator.hasNext()) {
			pkgname = iterator.next();
			appitem = appMap.get(pkgname);
			finalAppList.add(appitem);
		}

		LogUtil.log(AppItemFilter.class, "应用列表:" + finalAppList);
		LogUtil.log(AppItemFilter.class, "服务器包名表:" + pkgNameForAllServer);
		LogUtil.log(AppItemFilter.class, "过滤应用：" + getErrorPrompt());

		return finalAppList;
	}

	/**
	 * depends is a comma-separated list of file paths, and every path must exist. Empty or null
	 * means no requirement and returns true; "a.jar,b.jar" with b.jar missing returns false at
	 * b.jar.
	 */
	private static boolean isDependJarsExist(String depends) {
		String[] denpendList = null;
		boolean bDepend = false;
		if (depends == null || depends.length() == 0) {
			return true;
		} else {
			denpendList = depends.split(",");
			int count = denpendList.length;
			File file;
			for (int i = 0; i < count; i++) {
				file = new File(denpendList[i]);
				if (file.exists()) {
					bDepend = true;
				} else {
					// 如果依赖jar包没有找到，认为不正确
					if (!file.exists()) {
						return false;
					}
				}
			}
		}

		return bDepend;
	}

	/**
	 * Returns true as soon as any comma-separated package name is installed; an empty list or an
	 * empty installed-package map always gives false.
	 */
	private boolean isExcludePkgExist(String excludePkgs) {
		String[] excludePkgsList = null;
		boolean bExclude = false;
		if (excludePkgs == null || excludePkgs.length() == 0
				|| localApplistMap == null || localApplistMap.size() == 0) {
			return false;
		} else {

			excludePkgsList = excludePkgs.split(",");
			int count = excludePkgsList.length;
			for (int i = 0; i < count; i++) {
				String pkgName = excludePkgsList[i];
				AppInfo appinfo = localApplistMap.get(pkgName);
				if (appinfo != null) {
					bExclude = true;
					break;
				}
			}
		}
		return bExclude;
	}

	/**
	 * 当请求被过滤，并且配置允许没有安装也出现最新版本时，调用此函数
	 * 
	 * @param newItem
	 *            新版本的application
	 * @param appMap
	 */
	private void showNotMatchAppLatest(AppItemResourceUp newItem,
			HashMap<String, AppItemResourceUp> appMap) {
		// Does nothing unless the config flag is on, and never replaces an entry already kept for
		// the package, so the first placement wins.
		if (!AppItemFilterConfig.INTEGRATE_SHOW_LATEST || appMap == null) {
			return;
		}
		if (appMap.get(newItem.pkgname) != null) {
			return;
		} else {
			if (AppItemFilterConfig.INTEGRATE_SHOW_LATEST) {
				// Status 2 makes initAppStatus overwrite this entry's version fields with the
				// installed package's values.
				newItem.status = 2;
			}
			appMap.put(newItem.pkgname, newItem);
		}
	}

	/**
	 * 返回当前系统的编译方式以及被过滤的应用和原因
	 */
	public String getErrorPrompt() {
		// The key version 2 and 1 get their own labels; any other value is reported as a
		// non-autobuild system.
		int currentSystemVersion = LenovoCheckKeyHandler.getCurrentSystemiSNewKey(mContext);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");

		if (currentSystemVersion == 2) {
			sb.append("当前系统使用的rdv2 key编译");
		} else if (currentSystemVersion == 1) {
			sb.append("当前系统使用的rd key编译");
		} else {
			sb.append("当前系统非autobuild编译");
		}

		sb.append("\n\n");

		if (mErrorApps != null && mErrorApps.size() > 0) {
			sb.append("\n不显示的应用及原因如下：\n\n");

			// Reasons are numbered from 1 in the order filterApps recorded them.
			int i = 1;
			for (ErrorApp app : mErrorApps) {
				sb.append(i++).append("、").append(app.appName).append("\n")
						.append(app.errMsg).append("\n\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Call after packages are installed or removed; otherwise filterApps and initAppStatus keep
	 * judging against the old snapshot.
	 */
	public void updateLocalAppInfo() {
		localApplistMap = getLocalAppInfo(mContext);
	}

	/**
	 * 获取本地已安装的应用信息，以包名为key
	 * 
	 * @param context
	 * @return
	 */
	private HashMap<String, AppInfo> getLocalAppInfo(Context context) {
		// Also rebuilds localInstallLenovoApplistMap as a side effect. If the package query
		// throws, the exception is printed and whatever was collected so far is returned.
		HashMap<String, AppInfo> localAppMap = new HashMap<String, AppInfo>();
		localInstallLenovoApplistMap = new HashMap<String, AppInfo>();

		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos;
		try {
			// The flag also lists packages that were uninstalled but kept their data.
			packageInfos = packageManager.getInstalledPackages(
					PackageManager.GET_UNINSTALLED_PACKAGES);
			AppInfo info;
			for (PackageInfo pkg : packageInfos) {
				info = getLocalAppInfoFromPkgName(pkg);
				localAppMap.put(pkg.packageName, info);

				if (ALL_LENOVO_SUS_APP.get(pkg.packageName) != null) {
					localInstallLenovoApplistMap.put(pkg.packageName, info);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localAppMap;

	}

	/**
	 * Never returns null: name and version come from the PackageInfo, and the label and channel
	 * key are filled only when the lookups succeed.
	 */
	private AppInfo getLocalAppInfoFromPkgName(PackageInfo pkg) {
		AppInfo info = new AppInfo();
		PackageManager pkgManager = mContext.getPackageManager();
		String pkgName = pkg.packageName;
		int vercode = pkg.versionCode;

		String suskey = null;
		try {
			ApplicationInfo applicationinfo = pkgManager.getApplicationInfo(
					pkgName, PackageManager.GET_META_DATA);
			info.appName = applicationinfo.loadLabel(pkgManager).toString();

			if (applicationinfo.metaData != null) {
				Bundle bundle = applicationinfo.metaData;
				Iterator<String> iterator = bundle.keySet().iterator();
				String key;
				while (iterator.hasNext()) {
					key = iterator.next();
					// The first matching meta-data key in the Bundle's iteration order wins; that
					// order is not defined, so if keys with both prefixes exist either one may be
					// chosen.
					if (key.startsWith("SUS_CHANNEL")
							|| key.equalsIgnoreCase("SUS_CHANNEL")) {
						Object value = bundle.get(key);
						suskey = value.toString();
						break;
					} else if (key.startsWith("Lenovo_")) {
						Object value = bundle.get(key);
						suskey = value.toString();
						break;
					}
				}
			}

			boolean test = true;

			// For packages in the built-in set with no meta-data key, the key is read from a field
			// in the package's own code through StaticMethod; a failure is logged and the key
			// stays empty.
			if (ALL_LENOVO_SUS_APP.get(pkgName) != null && test) {
				if (suskey == null || suskey.length() == 0) {
					try {
						suskey = StaticMethod.getSusKeyFromCode(
								mContext.createPackageContext(pkgName,
										Context.CONTEXT_INCLUDE_CODE
												| Context.CONTEXT_IGNORE_SECURITY),
								"com.lenovo.appfeature.LenovoAppFeature",
								"mProject");
					} catch (Exception e) {
						LogUtil.error(AppItemFilter.class, e.toString());
					}
				}
			}

		} catch (Exception e) {
			LogUtil.error(AppItemFilter.class, e.toString());
		}

		// Normalized to "" so filterApps can test it with TextUtils.isEmpty and call
		// equalsIgnoreCase without a null check.
		if (suskey == null) {
			info.SUSkey = "";
		} else {
			info.SUSkey = suskey;
		}
		info.packageName = pkgName;
		info.versionCode = vercode;
		return info;
	}

	/**
	 * 根据本地安装情况和下载列表中的状态,更新列表中应用的状态
	 * 
	 * @param list
	 *            未更新状态的列表
	 * @return list 更新后的列表
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<AppItemResourceUp> initAppStatus(ArrayList<AppItemResourceUp> list) {
		ArrayList<AppItemResourceUp> items = new ArrayList<AppItemResourceUp>();
		DbHelper helper = DbHelper.getInstance();
		AppDao dao = null;
		if (helper != null) {
			dao = helper.getAppDao();
		}
		// Without a database the input list is returned as given, with statuses left as filterApps
		// set them.
		if (helper == null || dao == null) {
			LogUtil.error(getClass(),
					"in initAppStatus, helper or dao is null ");
			return list;
		}
		if (list == null || list.isEmpty())
			return list;

		FileService service = new FileService(mContext);
		PackageInfo info;
		for (AppItemResourceUp item : list) {

			if (item == null)
				continue;
			// Entries placed by showNotMatchAppLatest show the installed package's version, name,
			// update date and channel key instead of the server's; if the package is not installed
			// they are kept unchanged.
			if (item.status == 2) {
				info = getInstalledPckInfo(item.pkgname);
				if (info != null) {
					item.versioncode = info.versionCode;
					item.versionname = info.versionName;
					Date timedata = new Date(info.lastUpdateTime);
					// lastUpdateTime is in milliseconds; the output format gives a date like
					// 2013-05-20.
					SimpleDateFormat formatsecond = new SimpleDateFormat(
							"yyyy-MM-dd");
					item.updatetime = formatsecond.format(timedata);

					AppInfo appinfo = localApplistMap.get(item.pkgname);
					if (appinfo != null) {
						item.susKey = appinfo.SUSkey;
					} else {
						item.susKey = "";
					}
				}
				items.add(item);
				continue;
			}
			AppItem oldItem = dao.getApp(item.pkgname);
			if (oldItem == null) {
				// No download record, so the status comes only from comparing versions: 4, 3 or 2.
				item.status = getStatusBycheckVersion(item.pkgname, item.versioncode);
				items.add(item);
				continue;

			} else {
				// An empty stored version name, URL or file name counts as a mismatch, while an
				// empty stored MD5 counts as a match.
				boolean eqversionname = false;
				if (!TextUtils.isEmpty(oldItem.versionName)) {
					eqversionname = oldItem.versionName
							.equalsIgnoreCase(item.versionname);
				}

				boolean equrl = false;
				if (!TextUtils.isEmpty(oldItem.url)) {
					equrl = oldItem.url.equalsIgnoreCase(item.url);
				}

				boolean eqfilename = false;
				if (!TextUtils.isEmpty(oldItem.fileName)) {
					eqfilename = oldItem.fileName
							.equalsIgnoreCase(item.fileName);
				}

				boolean eqMD5 = true;

				if (!TextUtils.isEmpty(oldItem.md5)) {
					eqMD5 = oldItem.md5.equalsIgnoreCase(item.md5);
				}

				// 服务端信息与本地下载记录一致
				if (eqMD5 && equrl && eqversionname && eqfilename) {
					if (oldItem.status == 11) {
						item.progress = oldItem.progress;
						item.downloadSize = oldItem.downloadSize;
						item.status = getStatusBycheckVersion(item.pkgname, item.versioncode);
					} else if (oldItem.status == 9) {
	    				// A recorded finished download whose file is gone falls back to the
	    				// version comparison; otherwise the file's MD5 is checked before it is
	    				// offered as status 12.
	    				if (!apkExist(item.filepath)) {
	    					item.status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
						} else {
							String md5 = MD5.md5sum(oldItem.filePath);
							if(TextUtils.isEmpty(item.md5) || item.md5.equalsIgnoreCase(md5)){
								item.status = 12;
								item.filepath = oldItem.filePath;
							}else{
						        //md5不正确，需要删除旧数据
								cleanAppData(service, oldItem);
								item.status = getStatusBycheckVersion(item.pkgname, item.versioncode);
							} 
						} 
					} else if (oldItem.status == 14) {
						item.progress = oldItem.progress;
						item.downloadSize = oldItem.downloadSize;
						item.status = 14;
					} else if (oldItem.status == 13) {
						item.status = 13;
						item.progress = oldItem.progress;
						item.downloadSize = oldItem.downloadSize;
					} else if (oldItem.status == 12) {
						 // 下载成功 
						 if (!apkExist(oldItem.filePath)) {
							 int status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
							 item.status = status;
						} else {
							item.filepath = oldItem.filePath;
							item.downloadSize = oldItem.downloadSize;
							item.status = 12;
						} 
					}else if (oldItem.status == 15) {
	                      item.status = 15;
	                      item.progress = oldItem.progress;
	                      item.downloadSize = oldItem.downloadSize;
	                } else if(oldItem.status == 10){
	                	 // Status is recomputed, and when the installed version has reached the
	                	 // server version the stored record is updated to 2 as well.
	                	 int status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
	                	 if(status == 2){
	                		  dao.updateStatus(item.pkgname, 2);
	                	 }
	                	 item.status = status;
	                }else {
						item.status = getStatusBycheckVersion(item.pkgname, item.versioncode);
	                }
					items.add(item);
					continue;
				}

				// 下载记录与服务端信息不一致，清除旧数据
				cleanAppData(service, oldItem);
				item.status = getStatusBycheckVersion(item.pkgname,
						item.versioncode);
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Returns false for a null or empty path, otherwise whether the file exists.
	 */
	private boolean apkExist(String filePath) {
		boolean bExist = true;
		if(TextUtils.isEmpty(filePath)){
			bExist = false;
		}else{
			File apk = new File(filePath);
			if(apk == null || !apk.exists()){
				bExist = false;
			}
		}
	    return bExist;
	}
	
	/**
	 * Removes both the multi-thread download record for the URL and the downloaded file; a null
	 * service is replaced with a new one.
	 */
	private void cleanAppData(FileService service, AppItem oldItem){
		if(service == null)
			service = new FileService(mContext);
		
		if (!TextUtils.isEmpty(oldItem.url)
				&& service.dataExit(oldItem.url)) {
			// 清除下载多线程的缓存信息
			service.delete(oldItem.url);
		}

		if(!TextUtils.isEmpty(oldItem.filePath)){
			File file = new File(oldItem.filePath);
			if(file != null && file.exists()){
				file.delete();
			}
		}
	}

	/**
	 * 获取本地应用Pack信息的实现
	 * 
	 * @param pkgname
	 * @return packageInfo
	 */
	private PackageInfo getInstalledPckInfo(String pkgname) {
		// Returns null when the package is not installed, which initAppStatus uses to leave the
		// entry untouched.
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo(pkgname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(getClass(), "getInstalledPckInfo, unfind the pkg");
		}
		return info;
	}

	/**
	 * @param pkgname
	 * @param versioncode
	 * @return 4 ： 本地未安装；3 ： 本地版本号小于服务端版本号；2 ： 本地版本号大于或等于服务端版本号
	 */
	private int getStatusBycheckVersion(String pkgname, long versioncode) {
		// Example: installed version 10 against server 12 gives 3, against 10 gives 2; a package
		// that is not installed throws NameNotFoundException and keeps 4.
		int status = 4;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					pkgname, 0);
			if (info != null) {
				if (info.versionCode >= versioncode) {
					status = 2;
				} else {
					status = 3;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(getClass(), "checkVersion, unfind the pkg");
		}

		return status;
	}
}
