/*
 * Builds the download and update list entries for grouped app resources by filtering server
 * resources against the device, the user's level and the installed packages. The list builders
 * convert each matching PResource into a DownloadInfo through getDownloadInfoBean, tag it with an
 * install status from installStatus, and record it in a caller-supplied cache keyed by resource
 * id. appMatch holds the shared eligibility rules: user level, device model, SDK level, VibeRom
 * bitmask and signing certificate. getInstalled reads finished downloads from the download
 * provider and appends those whose exact version is installed. The public builders are static
 * synchronized, so only one runs at a time.
 */
package com.lenovo.mgc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv4.VibeRomVersion;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.resource.PResourceDistribute;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.ui.versionpublish.DownloadNumPreferences;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupVersionFilterUtils {
    /**
     * Install status codes returned by installStatus and stored on each DownloadInfo, where
     * INSTALLED_OLDER_VERSION means the device holds a lower versionCode than the resource offers.
     */
    public static final int UNINSTALLED = 1;
    public static final int INSTALLED = 2;
    public static final int INSTALLED_OLDER_VERSION = 3;// 已安装老版本

    /**
     * 获取下载条目信息
     * 
     * @param context
     * @param listSrc 资源列表
     * @param isIgnoreFlag downloadInfo的ignoreflag标志位
     * @return
     */
    public synchronized static Object[] getDownloadInfo(Context context, List<IData> listSrc,
            DownloadNumPreferences downloadNumPref, Map<Long, IData> downloadInfoCache,
            boolean isIgnoreFlag) {
        long maxCreateTime = 0;
        List<IData> list = new ArrayList<IData>();
        Map<String, DownloadInfo> paramsMap = new HashMap<String, DownloadInfo>();
        Long allSize = 0L;// 所有待下载的资源文件大小
        MgcContext mgcContext = MgcContextProxy.getLegcContext(context);
        String currUserLevel = mgcContext.getLoginInfo().getLevel();
        PDeviceInfo deviceInfo = DeviceInfoCollector.getDeviceInfo(context);
        for (int i = 0; i < listSrc.size(); i++) {
            PResource resource = (PResource) listSrc.get(i);
            String packageName = resource.getPackageName();
            int versionCode = resource.getVersionCode();
            // 跳过已记录过相同版本的，版本不同则清除记录
            String pValue = downloadNumPref.get(packageName);
            // downloadNumPref maps a package name to a serialized DownloadInfo. A stored record
            // with the same versionCode skips the resource, while a different version drops the
            // record so the resource is evaluated again. Data that cannot be deserialized is
            // ignored.
            if (StringUtils.isNotBlank(pValue)) {
                try {
                    DownloadInfo downloadInfo = (DownloadInfo) DataHelper.fromData(pValue);
                    // 版本相同的跳过
                    if (downloadInfo != null) {
                        if (versionCode == downloadInfo.getVersionCode()) {
                            continue;
                        }
                        downloadNumPref.remove(packageName);
                    }
                } catch (DataDeserializeException e) {
                    // 解析不出来，继续走下去
                }
            }
            // 安装的状态 1：未安装 2：已安装 3:已安装老版本
            int installStatus = installStatus(context, resource.getPackageName(),
                    resource.getVersionCode());
            // 已安装和未安装的不管
            if (installStatus == INSTALLED || installStatus == UNINSTALLED) {
                continue;
            }
            // 设备型号匹配，VibeRom版本匹配，SDK版本匹配-->true
            PResourceDistribute pResourceDistribute = resource.getResourceDistribute();
            boolean appMatch = appMatch(context, pResourceDistribute, deviceInfo, currUserLevel);
            if (!appMatch) {
                continue;
            }

            Long resourceId = resource.getId();
            // 去除掉相同包名的,只保留第一条
            if (paramsMap.get(packageName) == null) {
                DownloadInfo downloadInfo = getDownloadInfoBean(resource, mgcContext, context,
                        pResourceDistribute.getContent());

                // Tracks the newest createTime among the kept entries. With no kept entries it
                // stays 0 and is replaced by the current time at the end.
                if (maxCreateTime < downloadInfo.getCreateTime()) {
                    maxCreateTime = downloadInfo.getCreateTime();
                }
                downloadInfo.setInitInstallStatus(installStatus);
                downloadInfo.setInstallStatus(installStatus);
                downloadInfo.setIgnoreFlag(isIgnoreFlag);
                downloadInfo.setGroupName(resource.getGroupName());
                // Called after the install status is set, so it sees the final status. totalBytes
                // is summed only for entries kept here and not for installed records.
                DownloadUtils.setDownLoadInfoStatus(downloadInfo, context);

                allSize += downloadInfo.getTotalBytes();
                list.add(downloadInfo);

                downloadInfoCache.put(resourceId, downloadInfo);
                paramsMap.put(packageName, downloadInfo);
            }
        }

        paramsMap.clear();
        // 标记待下载列表的首条记录
        int listSize = list.size();
        // The first entry of each section is flagged so that the pending block and the installed
        // block each have a marked head.
        if (listSize > 0) {
            DownloadInfo downloadInfo = (DownloadInfo) list.get(0);
            downloadInfo.setFirstRecord(true);
        }
        // 已安装列表
        List<IData> installedList = getInstalled(context);
        // 标记已安装列表的首条记录
        int installed = installedList.size();
        if (installed > 0) {
            DownloadInfo downloadInfo = (DownloadInfo) installedList.get(0);
            downloadInfo.setFirstRecord(true);
        }
        // merge
        list.addAll(installedList);

        if (maxCreateTime <= 0) {
            maxCreateTime = System.currentTimeMillis();
        }
        return new Object[] {
                maxCreateTime, list, allSize
        };
    }

    /**
     * 获取下载条目,历史版本使用
     * 
     * @param context
     * @param listSrc 资源列表
     * @param downloadInfoCache
     * @return
     */

    public synchronized static List<IData> getDownloadInfoHisVersion(Context context,
            List<IData> listSrc, Map<Long, IData> downloadInfoCache) {
        MgcContext mgcContext = MgcContextProxy.getLegcContext(context);
        String currUserLevel = mgcContext.getLoginInfo().getLevel();
        // 设备信息
        PDeviceInfo deviceInfo = DeviceInfoCollector.getDeviceInfo(context);
        Map<String, DownloadInfo> paramsMap = new HashMap<String, DownloadInfo>();
        List<IData> list = new ArrayList<IData>();
        for (IData pResource : listSrc) {
            if (pResource instanceof PResource) {
                PResource resource = (PResource) pResource;
                // 适配
                PResourceDistribute pResourceDistribute = resource.getResourceDistribute();
                boolean appMatch = appMatch(context, pResourceDistribute, deviceInfo, currUserLevel);
                if (!appMatch) {
                    continue;
                }
                // 去除掉相同版本号和版本名的(即去除重复的版本)
                DownloadInfo downloadInfo = getDownloadInfoBean(resource, mgcContext, context,
                        pResourceDistribute.getContent());
                if (downloadInfo != null) {
                    String pkgName = downloadInfo.getPackageName();
                    int versionCode = downloadInfo.getVersionCode();
                    String versionName = downloadInfo.getVersionName();

                    // The key is the string concatenation of the version code and the name, so
                    // versionCode 12 and name "1.2" give "121.2". The first occurrence wins.
                    String key = versionCode + versionName;
                    if (paramsMap.get(key) == null) {
                        paramsMap.put(key, downloadInfo);
                    } else {
                        continue;
                    }
                    int installStatus = UNINSTALLED;// 1未安装
                    // This is a three-way comparison, unlike installStatus. A resource that is
                    // older than the installed version counts as UNINSTALLED. Any exception,
                    // including a missing package, also leaves UNINSTALLED.
                    try {
                        PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
                        if (versionCode > packageInfo.versionCode) {
                            installStatus = INSTALLED_OLDER_VERSION;// 3已安装低版本
                        } else if (versionCode < packageInfo.versionCode) {
                            installStatus = UNINSTALLED;// 1未安装
                        } else {
                            installStatus = INSTALLED;// 2已安装
                        }
                    } catch (Exception e) {
                    }
                    downloadInfo.setInstallStatus(installStatus);
                    downloadInfo.setInitInstallStatus(installStatus);
                    // Download progress is looked up only for entries that are not already
                    // installed at this exact version.
                    if (installStatus != INSTALLED) {
                        DownloadUtils.setDownLoadInfoStatus(downloadInfo, context);
                    }
                    downloadInfoCache.put(downloadInfo.getResourceId(), downloadInfo);
                    list.add(downloadInfo);
                }
            }
        }
        paramsMap.clear();
        return list;
    }

    /**
     * 已安装列表
     * 
     * @param context
     * @return
     */
    private static List<IData> getInstalled(Context context) {
        List<Long> delDownloadIds = new ArrayList<Long>();// 收集需要删除掉的download数据库id
        List<IData> list = new ArrayList<IData>();
        HashMap<String, DownloadInfo> paramsMap = new HashMap<String, DownloadInfo>();
        if (context != null) {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String selection = "download_status =? ";

                String[] selectionArgs = new String[] {
                        "5"
                };
                // Sorting by lastmod_time descending makes the deduplication below keep the most
                // recent row for each package and version.
                cursor = contentResolver.query(DownloadManager.CONTENT_URI, null, selection,
                        selectionArgs, "lastmod_time desc");
                if (cursor == null) {
                    return list;
                }
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor
                            .getColumnIndexOrThrow("package_name"));
                    long downloadId = cursor.getLong(cursor
                            .getColumnIndexOrThrow("_id"));
                    String downloadUrl = cursor.getString(cursor
                            .getColumnIndexOrThrow("download_url"));
                    String appName = cursor.getString(cursor
                            .getColumnIndexOrThrow("app_name"));
                    String iconUrl = cursor.getString(cursor
                            .getColumnIndexOrThrow("icon_url"));
                    int versionCode = cursor.getInt(cursor
                            .getColumnIndexOrThrow("version_code"));
                    String versionName = cursor.getString(cursor
                            .getColumnIndexOrThrow("version_name"));
                    String resourceId = cursor.getString(cursor
                            .getColumnIndexOrThrow("resource_id"));
                    long downloadLen = cursor.getLong(cursor
                            .getColumnIndexOrThrow("download_length"));
                    long totalBytes = cursor.getLong(cursor
                            .getColumnIndexOrThrow("total_length"));
                    long lastModTime = cursor.getLong(cursor
                            .getColumnIndexOrThrow("lastmod_time"));
                    long releaseTime = cursor.getLong(cursor
                            .getColumnIndexOrThrow("release_time"));
                    String content = cursor.getString(cursor
                            .getColumnIndexOrThrow("resource_content"));
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setInitInstallStatus(INSTALLED);
                    downloadInfo.setInstallStatus(INSTALLED);
                    downloadInfo.setDownloadId(downloadId);
                    downloadInfo.setDownloadUrl(downloadUrl);
                    downloadInfo.setIconUrl(iconUrl);
                    // A resource_id that is not numeric throws here. The outer catch logs it and
                    // stops the scan, so the rows already gathered are returned and no deletions
                    // run.
                    downloadInfo.setResourceId(Long.valueOf(resourceId));

                    downloadInfo.setAppName(appName);
                    downloadInfo.setPackageName(pkgName);
                    downloadInfo.setCurrentBytes(downloadLen);
                    downloadInfo.setTotalBytes(totalBytes);
                    downloadInfo.setJoined(true);
                    // The release time is preferred as the entry's time. A missing or zero
                    // release_time falls back to the row's last-modified time.
                    if (releaseTime > 0) {
                        downloadInfo.setCreateTime(releaseTime);
                    } else {
                        downloadInfo.setCreateTime(lastModTime);
                    }
                    downloadInfo.setVersionCode(versionCode);
                    downloadInfo.setVersionName(versionName);
                    downloadInfo.setContent(content);
                    boolean isInstalled = false;

                    try {
                        PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
                        // A match needs the exact installed versionCode. A row for an upgraded,
                        // downgraded or uninstalled package is treated as a leftover.
                        if (versionCode == packageInfo.versionCode) {
                            isInstalled = true;
                        } else {
                            isInstalled = false;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        isInstalled = false;
                    }

                    // 只保留已安装的数据
                    if (isInstalled) {
                        // 去除相同包名和版本号的(即去除重复的版本)
                        String key = "" + pkgName + versionCode;
                        // The key concatenates the package and version, for example "com.example"
                        // with 7 gives "com.example7". Because rows come newest first, later
                        // duplicates are older, and their ids are queued for deletion.
                        if (paramsMap.get(key) == null) {
                            list.add(downloadInfo);
                            paramsMap.put(key, downloadInfo);
                        } else {
                            // 相同包名和版本号的代表有重复的已安装的版本,把历史上的重复版本删除
                            delDownloadIds.add(downloadId);
                            continue;
                        }
                    } else {
                        // 历史上的遗留
                        delDownloadIds.add(downloadId);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

                // Deletion runs only after the cursor has been closed, so the rows being read are
                // not removed mid-iteration.
                for (long id : delDownloadIds) {
                    contentResolver.delete(DownloadManager.getIdUri(id), null, null);
                }

            } catch (Exception e) {
                LogHelper.e("error:" + e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            paramsMap.clear();
        }
        return list;
    }

    /**
     * 从pResource转换为downloadInfo
     * 
     * @param resource
     * @param mgcContext
     * @return
     */
    private static DownloadInfo getDownloadInfoBean(PResource resource, MgcContext mgcContext,
            Context context, String content) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppName(resource.getAppName());
        downloadInfo.setCreateTime(resource.getCreateTime());
        downloadInfo.setCurrentBytes(0);
        downloadInfo.setTotalBytes(resource.getFileSize());
        downloadInfo.setDownloadUrl(resource.getDownloadUrl());
        String iconUrl = mgcContext.getImageUrl(resource.getIcon().getFileName(), false);
        downloadInfo.setIconUrl(iconUrl);
        downloadInfo.setIconFileName(resource.getIcon().getFileName());
        downloadInfo.setResourceId(resource.getId());
        downloadInfo.setGroupId(resource.getGroupId());
        downloadInfo.setVersionCode(resource.getVersionCode());
        downloadInfo.setVersionName(resource.getVersionName());
        downloadInfo.setPackageName(resource.getPackageName());
        downloadInfo.setContent(content);
        downloadInfo.setJoined(resource.isJoined());
        return downloadInfo;
    }

    /**
     * 获取下载条目信息
     * 
     * @param context
     * @param resource
     * @return
     */
    public synchronized static DownloadInfo getDownloadInfo(Context context, PResource resource) {
        DownloadInfo downloadInfo = null;
        MgcContext mgcContext = MgcContextProxy.getLegcContext(context);
        // 适配
        PResourceDistribute pResourceDistribute = resource.getResourceDistribute();
        if (context != null) {
            downloadInfo = getDownloadInfoBean(resource, mgcContext, context,
                    pResourceDistribute.getContent());
            // 安装的状态 1：未安装 2：已安装 3:已安装老版本
            int installStatus = installStatus(context, resource.getPackageName(),
                    resource.getVersionCode());
            downloadInfo.setInitInstallStatus(installStatus);
            downloadInfo.setInstallStatus(installStatus);
            // Entries for an INSTALLED package keep their default download status. Only
            // uninstalled packages and upgrades query download progress.
            if (installStatus != INSTALLED) {
                DownloadUtils.setDownLoadInfoStatus(downloadInfo, context);
            }
        }
        return downloadInfo;
    }

    /**
     * 处理快讯最低等级匹配后，安装未安装或者有新版本的
     * 
     * @param context
     * @param pdDistributes 同组的版本
     * @return
     */
    public static PushMessage getNewGroupVersion(Context context,
            List<PResourceDistribute> pdDistributes) {
        PushMessage pushMessage = null;
        if (pdDistributes == null || pdDistributes.size() == 0) {
            return pushMessage;
        }
        TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance())
                .getLoginInfo();
        if (loginInfo == null) {
            return pushMessage;
        }
        String currUserLevel = loginInfo.getLevel();
        // 设备信息
        PDeviceInfo deviceInfo = DeviceInfoCollector.getDeviceInfo(context);
        // 最新的版本
        PResourceDistribute pdDistribute = null;
        List<PResourceDistribute> matchPdDistributes = new ArrayList<PResourceDistribute>();
        for (PResourceDistribute pResourceDistribute : pdDistributes) {
            String packageName = pResourceDistribute.getPackageName();
            int versionCode = pResourceDistribute.getVersionCode();
            // 卸载列表不走该逻辑
            if (versionCode != -1
                    && StringUtils.isNotEmpty(packageName)
                    && (installStatus(context, packageName, versionCode) != INSTALLED_OLDER_VERSION)) {// 已安装老版本的除外
                continue;
            }
            // 设备型号匹配，VibeRom版本匹配，等级匹配，SDK版本匹配-->true
            boolean appMatch = appMatch(context, pResourceDistribute, deviceInfo, currUserLevel);
            if (!appMatch) {
                continue;
            }
            matchPdDistributes.add(pResourceDistribute);
            // Keeps the distribution with the largest createTime. On ties the earlier one in the
            // list stays.
            if (pdDistribute == null) {
                pdDistribute = pResourceDistribute;
            } else {
                if (pdDistribute.getCreateTime() < pResourceDistribute.getCreateTime()) {
                    pdDistribute = pResourceDistribute;
                }
            }
        }
        if (matchPdDistributes.size() > 0) {
            pushMessage = new PushMessage();
            pushMessage.setiData(pdDistribute);
            pushMessage.setType(1);
            pushMessage.setLastTime(pdDistribute.getCreateTime());
            pushMessage.setMsgNum(matchPdDistributes.size());
        }
        return pushMessage;
    }

    /**
     * Returns true only when every check passes in turn: user level at or above minLevel, the
     * device model listed, SDK at or above minSdkInt, the VibeRom bit present, and then, for
     * installed apps needing verification, the signature serial matching.
     */
    private static boolean appMatch(Context context, PResourceDistribute pResourceDistribute,
            PDeviceInfo deviceInfo, String currUserLevel) {
        boolean match = false;
        int level = 0;
        // Maps named levels to numbers, with "official" and "adminuser" giving 10 and "normal" and
        // "finishtask" giving 0. Otherwise it parses the level as an integer, and a non-numeric
        // value stays at 0.
        if (currUserLevel.equals("official")
                || currUserLevel.equals("adminuser")) {
            level = 10;
        } else if (currUserLevel.equals("normal")
                || currUserLevel.equals("finishtask")) {
            level = 0;
        } else {
            try {
                level = Integer.parseInt(currUserLevel);
            } catch (NumberFormatException e) {
            }
        }
        // 等级符合，设备适配性匹配
        if (level >= pResourceDistribute.getMinLevel().intValue()) {
            // An empty description means any model is allowed. Otherwise the model, lowercased and
            // trimmed, with a comma appended, must appear in the description, so model " K910 "
            // needs "k910," in a list such as "a7000,k910,".
            if (!"".equals(pResourceDistribute.getDeviceDescription())) {
                String deviceModeStr = deviceInfo.getModel();
                deviceModeStr = deviceModeStr.toLowerCase().trim();
                deviceModeStr = deviceModeStr + ",";
                if (!pResourceDistribute.getDeviceDescription().toLowerCase()
                        .contains(deviceModeStr)) {
                    return match;
                }
            }
            // SDK版本匹配
            if (deviceInfo.getSdkInt() >= pResourceDistribute.getMinSdkInt().intValue()) {
                String incremental = deviceInfo.getIncremental();
                int appMatchVersion = getVibeRomVersionByIncremental(incremental);
                // VibeRom版本匹配
                if ((pResourceDistribute.getVibeRomVersion() & appMatchVersion) == appMatchVersion) {
                    String packageName = pResourceDistribute.getPackageName();
                    boolean isInstalled = false;
                    try {
                        SignatureUtil.getPackageInfo(context, packageName);
                        isInstalled = true;
                    } catch (Exception e) {

                    }
                    // 下发签名检验的，并且安装了才适用
                    if (isInstalled && pResourceDistribute.isVerifySignature()) {
                        String signature = SignatureUtil.getSignatureSN(context, packageName);
                        if (signature.equals(pResourceDistribute.getSignatureSerialNumber())) {
                            match = true;
                        }
                    } else {
                        // 未安装或无需签名校验
                        match = true;
                    }
                }
            }
        }
        return match;
    }

    /**
     * Maps the build incremental string to a VibeRom code by prefix. The checks run V10, then V15,
     * then V20, and the first prefix that matches wins. A null or unmatched string gives
     * NOT_VIBEUI.
     */
    public static int getVibeRomVersionByIncremental(String incremental) {
        int reuslt = VibeRomVersion.NOT_VIBEUI.getCode();
        if (incremental != null) {
            if (incremental.startsWith(VibeRomVersion.VIBEROM_V10.getName())) {
                reuslt = VibeRomVersion.VIBEROM_V10.getCode();
            } else if (incremental.startsWith(VibeRomVersion.VIBEUI_V15.getName())) {
                reuslt = VibeRomVersion.VIBEUI_V15.getCode();
            } else if (incremental.startsWith(VibeRomVersion.VIBEUI_V20.getName())) {
                reuslt = VibeRomVersion.VIBEUI_V20.getCode();
            } else {
                reuslt = VibeRomVersion.NOT_VIBEUI.getCode();
            }
        }
        return reuslt;
    }

    // 安装的状态 1：未安装 2：已安装 3:已安装老版本
    public static int installStatus(Context context, String pkgName, int versionCode) {
        int result = UNINSTALLED;
        try {
            PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
            if (versionCode > packageInfo.versionCode) {
                result = INSTALLED_OLDER_VERSION;
            } else {
                result = INSTALLED;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the installed versionCode of the package, or 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int result = 0;
        try {
            PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }
}
