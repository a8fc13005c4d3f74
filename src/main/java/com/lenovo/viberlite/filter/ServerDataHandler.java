/*
 * Builds the list of apps to offer for download or update. It parses a server JSON app list and
 * filters it against the packages installed on the device. It then reconciles each entry's status
 * with the record stored earlier through the app DAO, sorts the result and writes it back. A
 * single shared instance holds snapshots of installed packages: every package, plus the subset
 * whose names are in a fixed set. filterApps and initAppStatus read these snapshots, and
 * updateLocalApplistMap patches them one package at a time. getInstance must run before any other
 * use, because the constructor scans packages through the static context that it sets, and every
 * rejected server entry is kept with a reason for getErrorPrompt.
 */
package com.lenovo.viberlite.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lenovo.viberlite.AppConfig;
import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.ClassCast;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.network.JSONHelper;
import com.lenovo.viberlite.network.ServerAppInfo;
import com.lenovo.viberlite.network.ServerAppInfoList;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.MD5;
import com.lenovo.viberlite.utils.download.AppFileDownUtils;
import com.lenovo.viberlite.utils.download.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ServerDataHandler {

    public static String UP_TAG = "ServerDataHandler";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ServerDataHandler instance = null;
    /**
     * Holds the preUrl of the last non-empty response handled by UpdateApkListDataFromServer; it
     * stays empty until then, and parseApkListDataFromServer never sets it.
     */
    public String DOWNLOAD_APK_URL = "";
    /**
     * Package name to AppInfo for every installed package; rebuilt by getLocalAppInfo, patched by
     * updateLocalApplistMap, and read by the filtering and status code.
     */
    HashMap<String, AppInfo> localApplistMap;
    /**
     * Same entries as localApplistMap, limited to names in ALL_LENOVO_SUS_APP; getLocalAppInfo
     * replaces it as a side effect.
     */
    HashMap<String, AppInfo> localInstallLenovoApplistMap;
    /**
     * Set only on the first getInstance call, so contexts passed to later calls are ignored here.
     */
    static Context mContext;

    static String[] ALL_LENOVO_SUS_APP_STR;
    /**
     * Used as a set: each key maps to itself, and only key presence is ever tested.
     */
    static HashMap<String, String> ALL_LENOVO_SUS_APP  = new HashMap<String, String>();

    public ServerDataHandler()
    {
        String allst = "com.lenovo.ideafriend\n" +
                "com.lenovo.email\n" +
                "com.android.soundrecorder\n" +
                "com.lenovo.fm\n" +
                "com.lenovo.music\n" +
                "com.lenovo.videoplayer\n" +
                "com.android.gallery3d\n" +
                "com.lenovo.FileBrowser\n" +
                "com.lenovo.deskclock\n" +
                "com.android.calculator2\n" +
                "\n" +
                "com.lenovo.lenovosearch\n" +
                "com.lenovo.BackupRestore\n" +
                "com.lenovo.lenovohdllight\n" +
                "com.lenovo.android.settings.tether\n" +
                "com.lenovo.powersaving\n" +
                "com.lenovo.ota\n" +
                "com.lenovo.themecenter\n" +
                "com.android.systemui\n" +
                "com.lenovo.powercenter\n" +
                "com.lenovo.safe.powercenter.hd\n" +
                "com.lenovo.powercenter\n" +
                "com.lenovo.powercenter.hd\n" +
                "com.lenovo.compass\n" +
                "com.lenovo.androidappupdater\n" +
                "com.lenovo.browser\n" +
                "com.lenovo.calendar\n" +
                "com.lenovo.mcamera\n" +
                "com.android.gallery3d\n" +
                "com.android.gallery3d.app.Gallery\n" +
                "com.android.camera.CameraLauncher\n" +
                "com.android.camera.Camera\n" +
                "com.lenovo.lewea\n" +
                "com.lenovo.androidappupdater\n" +
                "com.lenovo.carapplication\n" +
                "com.lenovo.launcher\n" +
                "com.lenovo.imservice\n" +
                "com.lenovo.feedback\n" +
                "com.android.keyguard\n" +
                "com.lenovo.exchange";

        // Names repeated in the text collapse into a single key when put into the map below.
        ALL_LENOVO_SUS_APP_STR = allst.split("\n");
        int cnt = ALL_LENOVO_SUS_APP_STR.length;
        ALL_LENOVO_SUS_APP  = new HashMap<String, String>();
        for(int i=0;i<cnt;i++){
            ALL_LENOVO_SUS_APP.put(ALL_LENOVO_SUS_APP_STR[i],ALL_LENOVO_SUS_APP_STR[i]);
        }
        // Reads the static mContext, so the context must be assigned first, which getInstance
        // does; this also fills localInstallLenovoApplistMap.
        localApplistMap = getLocalAppInfo(mContext);
    }
    public static ServerDataHandler getInstance(Context context)
    {
        if (instance == null)
        {
            mContext=context;
            instance = new ServerDataHandler();
        }
        return instance;
    }

    public void updateLocalAppInfo(){
        // Rescans every installed package, replacing both snapshot maps.
        localApplistMap = getLocalAppInfo(mContext);
    }

    //获取所有已安装的联想应用
    public ArrayList<AppItem> getAllInstallPkg(){
        ArrayList<AppItem> infoList = new ArrayList<AppItem>();
        if(localInstallLenovoApplistMap !=null){
            Iterator<Map.Entry<String, AppInfo>> iter = localInstallLenovoApplistMap.entrySet().iterator();
            while ( iter.hasNext()) {
                Map.Entry<String, AppInfo> entry = iter.next();
                AppInfo val = entry.getValue();
                AppItem appItem = new AppItem();
                appItem.pkgName = val.packageName;
                appItem.name=val.appName;
                infoList.add(appItem);
            }
        }
        return infoList;
    }

    /**
     * 更新安装列表
     * @param pkgName
     */
    public void updateLocalApplistMap(String pkgName)
    {
        if (pkgName != null)
        {
            PackageManager pkgManager = mContext.getPackageManager();
            AppInfo info = null;
            try
            {
                PackageInfo pkg = pkgManager.getPackageInfo(pkgName, 0);
                info = getLocalAppInfoFromPkgName(pkg);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            // Known before but now gone: drop it from both maps.
            if ((localApplistMap.get(pkgName) != null) && (info == null))
            {
                localApplistMap.remove(pkgName);
                if (ALL_LENOVO_SUS_APP.get(pkgName) != null) {
                    localInstallLenovoApplistMap.remove(pkgName);
                }
            }
            else if ((localApplistMap.get(pkgName) == null) && (info != null))
            {
                localApplistMap.put(pkgName, info);
                if (ALL_LENOVO_SUS_APP.get(pkgName) != null) {
                    localInstallLenovoApplistMap.put(pkgName, info);
                }
            }
            else if (localApplistMap.get(pkgName) != null)
            {
                localApplistMap.remove(pkgName);
                localApplistMap.put(pkgName, info);
                if (ALL_LENOVO_SUS_APP.get(pkgName) != null) {
                    localInstallLenovoApplistMap.remove(pkgName);
                    localInstallLenovoApplistMap.put(pkgName, info);
                }
            }
        }
    }

    /**
     * One rejected server entry: its label and the reason filterApps gave.
     */
    private static class ErrorApp{
        String appName;
        String errMsg;
        ErrorApp(String appName,String errMsg){
            this.appName=appName;
            this.errMsg=errMsg;
        }
    }
    /**
     * Cleared at the start of each filterApps run, so it only describes the latest pass.
     */
    private ArrayList<ErrorApp> mErrorApps = new ArrayList<>();
    public String getErrorPrompt(){
        // The header line depends on this value: 2 and 1 each pick their own message, and any
        // other value picks the third.
        int currentSystemVersion=LenovoCheckKeyHandler.getCurrentSystemiSNewKey(mContext);
        StringBuilder errStr=new StringBuilder();
        errStr.append("\n");
        if(currentSystemVersion==2){
            errStr.append("当前系统使用的rdv2 key编译");
        }else if(currentSystemVersion==1){
            errStr.append("当前系统使用的rd key编译");
        }else {
            errStr.append("当前系统非autobuild编译");
        }
        errStr.append("\n\n");
        // Entries are numbered from 1, each as number, label, then the reason on the next line;
        // for example, two rejections give "1、A\nreason\n\n2、B\nreason\n\n" after the header.
        if(mErrorApps!=null&&mErrorApps.size()>0){
            errStr.append("\n不显示的应用及原因如下：\n\n");
            int i=1;
            for(ErrorApp appErrInfo:mErrorApps){
                errStr.append(i++);
                errStr.append("、").append(appErrInfo.appName);
                errStr.append("\n").append(appErrInfo.errMsg);
                errStr.append("\n\n");

            }
        }
        return errStr.toString();

    }

    public String getDownloadApkPrefUrl(){
        return DOWNLOAD_APK_URL;
    }
    /**
     * Treats depends as comma-separated file paths: null or empty means no requirement (true),
     * otherwise true only if every path exists; "a,b" with b missing stops at b and gives false.
     */
    private boolean isDependJarsExist(String depends)
    {
        File file = null;
        if ((depends == null) || (depends.length() == 0))
        {
            return true;
        }
        String[] denpendList = depends.split(",");
        boolean ret = false;
        if (denpendList != null)
        {
            int i = 0;
            for (int size = denpendList.length; i < size; i++)
            {
                file = new File(denpendList[i]);
                if (file.exists())
                {
                    ret = true;
                }
                else if (!file.exists())
                {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * True as soon as any comma-separated name is in localApplistMap; false for an empty list or
     * an empty snapshot.
     */
    private boolean isExcludePkgExist(String excludePkgs)
    {
        String[] excludePkgsList = null;
        String pkgName = null;
        boolean ret = false;
        if ((excludePkgs == null) || (excludePkgs.length() == 0)
                || (localApplistMap == null) || (localApplistMap.size() == 0))
        {
            return false;
        }
        excludePkgsList = excludePkgs.split(",");
        if (excludePkgsList != null)
        {
            int i = 0;
            for (int size = excludePkgsList.length; i < size; i++)
            {
                pkgName = excludePkgsList[i];
                if (localApplistMap.get(pkgName) != null)
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Full pipeline: parse, remember preUrl, filter, reconcile statuses, sort and replace the
     * stored items. An empty or unparseable response clears the stored items and returns null.
     */
    public ArrayList<AppItem> UpdateApkListDataFromServer(String jsonString, boolean showNotInstall) {
        LogUtil.log(getClass(),"获取列表json:"+jsonString);
        ArrayList<AppItem> list=null;
        ServerAppInfoList rspInfo = JSONHelper.parseObject(jsonString, ServerAppInfoList.class);
        if((rspInfo!=null)&&(rspInfo.apkList!=null)&&rspInfo.apkList.size()>0){
            ArrayList<ServerAppInfo> serverApkList=rspInfo.apkList;
            DOWNLOAD_APK_URL=rspInfo.preUrl;
            // Filters with the static mContext rather than a caller-supplied one.
            list = filterApps(mContext, serverApkList,rspInfo.preUrl,showNotInstall);
            list=initAppStatus(list);
            //排序
            try {
                // Sets a JVM property before sorting; any sort exception is only logged, and the
                // list is still saved in its unsorted order.
                System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
                Collections.sort(list,new AppComparator());
            } catch (Exception e) {
                LogUtil.error(ServerDataHandler.class,"sort error",e);
            }
            //更新列表
            DbHelper.getInstance().getAppDao().resetAppItems(list);

        }else{
            // The stored items are cleared here, and list is still null when returned.
            DbHelper.getInstance().getAppDao().resetAppItems(null);
        }
        return list;
    }

    /**
     * Orders by status, highest first; equal statuses compare as 0, and Collections.sort is
     * stable, so such items keep the order filterApps produced. For example, a status 12 item
     * sorts before a status 4 item.
     */
    private class AppComparator implements Comparator<AppItem> {
        @Override
        public int compare(AppItem lhs, AppItem rhs) {
            return lhs.status==rhs.status ? 0 : lhs.status> rhs.status ? -1 : 1;
        }
    }
    @SuppressLint("SimpleDateFormat")
    public ArrayList<AppItem> initAppStatus(ArrayList<AppItem> list){
        ArrayList<AppItem>items = new ArrayList<AppItem>();
        DbHelper helper = DbHelper.getInstance();
        AppDao dao = null;
        if (helper != null) {
              dao = helper.getAppDao();
        }
        if (helper == null || dao == null){
            LogUtil.error(this.getClass(), "in initAppStatus, helper or dao is null ");
            return list;
        }
        if ( list == null || list.isEmpty()) {
            return list;
        }
        FileService service = new FileService(mContext);
        for(AppItem item : list) {
            if (item == null)
                continue;
            // Status 2 here comes from showNotMatchAppLatest. Such items skip the stored record
            // and take their version, date and key from the installed package; if it is not
            // installed they pass through unchanged.
            if (item.status == 2) {
                PackageInfo info = getInstalledPckInfo(item.pkgName);
                if (info != null) {
                    item.versionCode = info.versionCode;
                    item.versionName = info.versionName;
                     Date timedata = new Date(info.lastUpdateTime);
                    // Formats the install or update time as a date only, in the default time zone.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    item.updateTime = format.format(timedata);
                    AppInfo appinfo = localApplistMap.get(item.pkgName);
                    if (appinfo != null) {
                          // Falls back to an empty string when the snapshot lacks the package.
                          item.susKey = appinfo.SUSkey;
                      } else {
                          item.susKey = "";
                      }
                  }
                items.add(item);
                continue;
            }
            // With no stored record, status depends only on the installed version: 2, 3 or 4 as
            // getStatusBycheckVersion computes it.
            AppItem oldItem =dao.getApp(item.pkgName);
            if(oldItem==null){
                item.status = getStatusBycheckVersion(item.pkgName, item.versionCode);
                items.add(item);
                continue;
            }
            // Case-insensitive matches where a stored empty versionName, url or fileName counts as
            // a mismatch, but a stored empty md5 counts as a match; any mismatch takes the cleanup
            // branch below.
            boolean eqversionname =false;
            if(!TextUtils.isEmpty(oldItem.versionName)) {
                eqversionname = oldItem.versionName.equalsIgnoreCase(item.versionName);
            }
            boolean equrl =false;
            if(!TextUtils.isEmpty(oldItem.url)) {
                equrl = oldItem.url.equalsIgnoreCase(item.url);
            }
            boolean eqfilename=false;
            if(!TextUtils.isEmpty(oldItem.fileName)) {
                eqfilename = oldItem.fileName.equalsIgnoreCase(item.fileName);
            }
            boolean eqMD5 =true;
            if(!TextUtils.isEmpty(oldItem.md5)) {
                eqMD5 = oldItem.md5.equalsIgnoreCase(item.md5);
            }
            if(eqMD5&&equrl&&eqversionname&&eqfilename){
                //下载流程中的应用
                if(oldItem.status==11){
                    item.progress = oldItem.progress;
                    item.downloadSize = oldItem.downloadSize;
                    item.status = getStatusBycheckVersion(item.pkgName, item.versionCode);
                }else if(oldItem.status == 9){
                    //下载完成存在sdcard
                    if(!apkExist(item.filePath)){
                        int status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
                        item.status = status;
                    }else{
                        //校验md5
                        String md5 = MD5.md5sum(oldItem.filePath);
                        if(!TextUtils.isEmpty(item.md5)&&!md5.equalsIgnoreCase(item.md5)){
                            cleanAppData(service,oldItem);
                            item.status = getStatusBycheckVersion(item.pkgName, item.versionCode);
                        }else {
                            item.status=12;
                            item.filePath=oldItem.filePath;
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
                    //安装包存在sdcard
                    if(!apkExist(oldItem.filePath)){
                        int status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
                        item.status = status;
                    }else{
                        item.filePath=oldItem.filePath;
                        item.downloadSize=oldItem.downloadSize;
                        item.status = 12;
                    }
                } else if (oldItem.status == 15) {
                    item.status = 15;
                    item.progress = oldItem.progress;
                    item.downloadSize = oldItem.downloadSize;
                } else if (oldItem.status == 10) {
                    // For status 10, the recomputed status uses the stored version code. When it
                    // reaches 2 the DAO record is updated to 2 at once, as well as the item.
                    int status = getStatusBycheckVersion(oldItem.pkgName, oldItem.versionCode);
                    if (status == 2) {//更新成功
                        dao.updateStatus(item.pkgName, 2);
                    }
                   item.status = status;
                } else {
                    // Any other stored status is recomputed against the server version code.
                    item.status = getStatusBycheckVersion(item.pkgName, item.versionCode);
                }
                items.add(item);
            }else{
                // 如果服务器列表中应用信息发生变化，则清除原来的下载包及下载数据库信息
                   cleanAppData(service, oldItem);
                  item.status = getStatusBycheckVersion( item.pkgName, item.versionCode);
                  items.add(item);
            }
        }
        return items;
    }


    /**
     * False for an empty path or a file that does not exist.
     */
    private boolean apkExist(String filePath) {
        boolean apkExist=true;
        if(TextUtils.isEmpty(filePath)){
            apkExist=false;
        }else{
            File apk=new File(filePath);
            if(apk==null||!apk.exists()){
                apkExist=false;
            }
        }
        return apkExist;
    }


    /**
     * Creates its own FileService when given null. The download record is deleted only when the
     * service reports data for the url, and the result of the file delete is ignored.
     */
    private void cleanAppData(FileService service,AppItem oldItem) {
        if(service==null){
            service=new FileService(mContext);
        }
        if(!TextUtils.isEmpty(oldItem.url)&&service.dataExit(oldItem.url)){
            service.delete(oldItem.url);
        }
        if(!TextUtils.isEmpty(oldItem.filePath)){
            File file=new File(oldItem.filePath);
            if(file!=null&&file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Compares the installed versionCode with the given one: for example, installed 7 against 7
     * gives 2, installed 5 against 7 gives 3, and an uninstalled package is logged and gives 4.
     */
    private int getStatusBycheckVersion(String pkgname, int versioncode) {
        int status = 4;
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(pkgname, 0);
            if (info != null) {
                if (info.versionCode >= versioncode) {
                    status = 2;
                } else {
                    status = 3;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(this.getClass(), "checkVersion, unfind the pkg");
        }

        return status;
    }

    /**
     * Returns null when the package is not installed.
     */
    private PackageInfo getInstalledPckInfo(String pkgname) {
            PackageInfo info = null;
            try {
                info = mContext.getPackageManager().getPackageInfo(pkgname, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(this.getClass(), "getInstalledPckInfo, unfind the pkg");
            }
        return info;
    }



    /**
     * Filters only: no status reconciliation, no DAO write, no sort and no change to
     * DOWNLOAD_APK_URL. It returns null for an empty response, but it still resets mErrorApps
     * through filterApps.
     */
    public ArrayList<AppItem> parseApkListDataFromServer(Context context,String jsonString, boolean showNotInstall){
        ServerAppInfoList rspInfo = JSONHelper.parseObject(jsonString, ServerAppInfoList.class);
        ArrayList<AppItem> list=null;
        if((rspInfo!=null)&&(rspInfo.apkList!=null)&&rspInfo.apkList.size()>0){
            ArrayList<ServerAppInfo> serverApkList=rspInfo.apkList;
            list = filterApps(context, serverApkList,rspInfo.preUrl,showNotInstall);
        }
        return list;
    }
    /**
     *  对于不符合条件的应用，以已安装状态保留服务器上的该应用
     * @param item
     * @param appMap
     * @param app
     */
    private void showNotMatchAppLatest(ServerAppInfo item,HashMap<String, AppItem> appMap,AppItem app){
        // Adds app as a status 2 placeholder only if no entry for its package is in the map yet,
        // so an earlier entry is never displaced. Note that app.status changes only when it is
        // added.
        if(appMap!=null){
            if(appMap.get(app.pkgName)==null){
                app.status = 2;
                appMap.put(app.pkgName, app);
            }
        }
    }



    /**
     * Walks server entries in order and applies the checks one by one. Each rejection records a
     * reason, and most also leave a status 2 placeholder. Surviving entries compete per package,
     * mostly by versionCode. The result is in HashMap iteration order, and localApplistMap must
     * already be built.
     */
    private ArrayList<AppItem> filterApps(Context context, ArrayList<ServerAppInfo> originInfos, String preUrl, boolean showNotInstall) {
        ArrayList<AppItem> appItems = new ArrayList<AppItem>();
        HashMap<String, AppItem> appMap = new HashMap<String, AppItem>();
        ServerAppInfo item;
        int currentSystemVersion=LenovoCheckKeyHandler.getCurrentSystemiSNewKey(context);
        AppInfo infoLocal = null;
        boolean  bNotAll;
        boolean  bNotCommon;
        boolean bNotFull;
        Iterator<String> keyIterator ;

        int i = 0;
        String pkgNameForAllIdx = "";
        mErrorApps.clear();
        for(int count = originInfos.size(); i < count; i++) {
            item = originInfos.get(i);
            infoLocal = localApplistMap.get(item.packageName);
            if (item.packageName.equalsIgnoreCase("com.lenovo.carapplication"))
            {
                i++;
                i--;
            }
            // Newline-joined list of every server package name, used only for the log below.
            pkgNameForAllIdx = pkgNameForAllIdx + item.packageName + "\n";
            //判断应用的当前版本信息
            if(TextUtils.isEmpty(item.versionCode))
            {
                mErrorApps.add(new ErrorApp(item.label,"无版本号"));
                continue;
            }
            AppItem  app  = ClassCast.ServerAppInfo2AppItem(item);
            // Simple concatenation: preUrl "P/" and fileName "a.apk" give "P/a.apk".
            app.url = preUrl + app.fileName;
            app.filePath =  AppFileDownUtils.getDownloadFilePath( app.fileName);
            // Starts as 4; placeholders are switched to 2 by showNotMatchAppLatest.
            app.status = 4;
            try{
                // If sdkVersion cannot be parsed (null or not a number), the exception is logged
                // and the entry continues as if the SDK check had passed.
                if(Build.VERSION.SDK_INT < Integer.parseInt(item.sdkVersion)){
                    mErrorApps.add(new ErrorApp(item.label,"sdk版本过低："+item.depend));
                    showNotMatchAppLatest(item,appMap,app);
                    continue;
                }
            }catch(Exception e){
                LogUtil.error(this.getClass(), e.toString());
            }
            if (isDependJarsExist(item.depend)==false)
            {
                mErrorApps.add(new ErrorApp(item.label,"需要的依赖包缺少："+item.depend));
                showNotMatchAppLatest(item,appMap,app);

                continue;
            }
            //如果存在和服务端冲突的应用则不提示下载。
            if (isExcludePkgExist(item.excludePkgs) == true)
            {
                mErrorApps.add(new ErrorApp(item.label,"与本地已安装的应用"+item.excludePkgs+"存在冲突"));
                showNotMatchAppLatest(item,appMap,app);
                continue;
            }
            //需求定制过滤
            if(AppConfig.filterApps!=null&&AppConfig.filterApps.contains(item.packageName)){
                mErrorApps.add(new ErrorApp(item.label,"由于需求被过滤："+item.depend));
                continue;
            }


            //相同包名，签名不同的应用
            LenovoCheckKeyHandler.MatchKeyResult matchKey=LenovoCheckKeyHandler.checkMatchKeyVersion(context.getApplicationContext(),item.saveName,item.packageName);
            String localKeyName=matchKey.localKey.keyName;
            String serverKeyName=matchKey.serverKey.keyName;
            // Rejects only when the installed package's key name is known and differs, ignoring
            // case, from the server's key name.
            if(localKeyName!=null&&!localKeyName.equalsIgnoreCase(serverKeyName)){
                mErrorApps.add(new ErrorApp(item.label,"与本地已安装的应用签名冲突，服务端为"+serverKeyName+"，本地为"+localKeyName));
                showNotMatchAppLatest(item,appMap,app);
                continue;
            }
            // A server key of "all", "common" or "full" in any case is generic; the three flags
            // are all true only for any other key.
            bNotAll = !item.susKey.equalsIgnoreCase("all");
            bNotCommon = !item.susKey.equalsIgnoreCase("common");
            bNotFull = !item.susKey.equalsIgnoreCase("full");
            if (infoLocal == null)
            {

                // With showNotInstall false, every uninstalled package gets only a placeholder.
                if(showNotInstall==false){
                    showNotMatchAppLatest(item,appMap,app);
                    mErrorApps.add(new ErrorApp(item.label,"本地未安装"));

                    continue;
                }
                // An earlier entry for this uninstalled package exists. If the server key version
                // differs from the system's, a non-generic key is rejected. A generic key loses to
                // an earlier status 4 entry but displaces a status 2 placeholder. If the versions
                // match, the earlier entry is removed unconditionally, so this entry replaces it
                // whatever their version codes.
                if (appMap.containsKey(app.pkgName)){
                    if(matchKey.serverKey.keyVersionInt!=currentSystemVersion){
                        if((bNotAll)&&(bNotCommon)&&(bNotFull)){

                            showNotMatchAppLatest(item,appMap,app);
                            mErrorApps.add(new ErrorApp(item.label,"本地未安装且非all非common非full"));

                            continue;
                        }

                        AppItem temp = appMap.get(app.pkgName);
                        if(temp.status == 4){
                            mErrorApps.add(new ErrorApp(item.label,"本地未安装且已获得适配本机系统的版本"));
                            continue;
                        }else{
                            appMap.remove(app.pkgName);

                        }
                    }else{
                        appMap.remove(app.pkgName);
                    }
                } else if((bNotAll)&&(bNotCommon)&&(bNotFull)){
                    showNotMatchAppLatest(item,appMap,app);
                    mErrorApps.add(new ErrorApp(item.label,"本地未安装且非all非common非full"));

                    continue;
                }
            }
            else
            {
                //与本地安装的应用susKey信息对应
                if (!TextUtils.isEmpty(infoLocal.SUSkey)&&bNotAll&&(bNotCommon)&&(bNotFull) && (!infoLocal.SUSkey.equalsIgnoreCase(app.susKey))){

                    showNotMatchAppLatest(item,appMap,app);
                    mErrorApps.add(new ErrorApp(item.label,"susKey不同，服务端为"+item.susKey+"，本地为"+infoLocal.SUSkey));

                    continue;
                }
                //限制本地susKey为空的应用列表升级的要求
                if (TextUtils.isEmpty(infoLocal.SUSkey) && bNotAll && bNotCommon && bNotFull)
                {

                    mErrorApps.add(new ErrorApp(item.label,"本地susKey为空，服务端susKey为"+item.susKey));
                    showNotMatchAppLatest(item,appMap,app);
                    continue;
                }
                int versionCode=Integer.parseInt(item.versionCode);
                //本地安装应用大于更新应用的版本不提醒
                if(infoLocal.versionCode>versionCode){
                    mErrorApps.add(new ErrorApp(item.label,"本地版本号高于服务端版本号，服务端为"+versionCode+"，本地为"+infoLocal.versionCode));
                    showNotMatchAppLatest(item,appMap,app);

                    continue;
                }
            }
            // Keeps the higher versionCode per package, with a later entry winning on a tie: v5
            // then v7 keeps v7, while v7 then v5 rejects v5. Placeholders are compared the same
            // way.
            if (appMap.containsKey(app.pkgName))
            {
                if(appMap.get(app.pkgName).versionCode > app.versionCode){
                    mErrorApps.add(new ErrorApp(item.label,"服务端上的旧版本"+app.versionCode+"最高版本为"+appMap.get(app.pkgName).versionCode));
                    continue;
                }
                appMap.remove(app.pkgName);
            }
            appMap.put(app.pkgName, app);

        }

        keyIterator = appMap.keySet().iterator();
        while ( keyIterator.hasNext()) {
            String key = keyIterator.next();
            appItems.add(appMap.get(key));
        }

        LogUtil.log(getClass(), "应用列表:" + appItems);
        LogUtil.log(getClass(), "服务器包名表:" + pkgNameForAllIdx);
        // getErrorPrompt is also called here just to log the rejection list.
        LogUtil.log(getClass(), "过滤应用：" + getErrorPrompt());

        return appItems;
    }

    private AppInfo getLocalAppInfoFromPkgName(PackageInfo pkg)
    {
        String pkgName = pkg.packageName;
        int vercode = pkg.versionCode;
        AppInfo info = new AppInfo();
        String suskey = null;
        PackageManager pkgManager = mContext.getPackageManager();
        boolean needTosearchmsg = true;
        try
        {
            // 128 is the value of PackageManager.GET_META_DATA, which makes metaData available
            // below.
            ApplicationInfo applicationinfo = pkgManager.getApplicationInfo(pkgName, 128);
            info.appName = applicationinfo.loadLabel(pkgManager).toString();
            if (applicationinfo.metaData != null)
            {
                Bundle bundle = applicationinfo.metaData;
                // Bundle key order is not defined, so "first" means first in iteration order; the
                // value is taken through toString whatever its type.
                Iterator<String> iterator = bundle.keySet().iterator();
                // 取第一个SUS_CHANNEL或Lenovo_开头的meta-data作为susKey
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    if ((key.startsWith("SUS_CHANNEL")) || (key.equalsIgnoreCase("SUS_CHANNEL")))
                    {
                        suskey = bundle.get(key).toString();
                        break;
                    }
                    else if (key.startsWith("Lenovo_"))
                    {
                        suskey = bundle.get(key).toString();
                        break;
                    }
                }
            }
            // Only system packages in the constructor's set fall back to loading the package's own
            // code to read the key.
            if ((ALL_LENOVO_SUS_APP.get(pkgName) != null) && (needTosearchmsg) && ((suskey == null) || (suskey.length() == 0))
                    && ((applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))
            {
                try
                {
                    // Loading another package's code can throw for many reasons; every failure is
                    // caught and logged, leaving suskey unset.
                    Context mpkgContext = mContext.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    String claspath  = "com.lenovo.appfeature.LenovoAppFeature";
                    String varname = "mProject";
                    suskey = StaticMethod.getSusKeyFromCode(mpkgContext,claspath,varname);
                }
                catch (Exception e)
                {
                    LogUtil.error(getClass(), e.toString());
                }
            }

        }
        catch (Exception e)
        {
            LogUtil.error(getClass(), e.toString());
        }
        // Normalises a missing key to an empty string, which the filter code tests with
        // TextUtils.isEmpty.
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
     * Scans every installed package, including ones uninstalled but keeping data
     * (GET_UNINSTALLED_PACKAGES), with one metadata lookup each. It replaces
     * localInstallLenovoApplistMap before scanning, and on an exception it returns the map filled
     * so far.
     */
    public HashMap<String, AppInfo> getLocalAppInfo(Context context)
    {
        HashMap<String, AppInfo> localAppMap = new HashMap<>();
        localInstallLenovoApplistMap = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();

        try {
            AppInfo info;
            List<PackageInfo> pkgs = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo pkg :pkgs) {
                info = getLocalAppInfoFromPkgName(pkg);
                localAppMap.put(pkg.packageName, info);
                if (ALL_LENOVO_SUS_APP.get(pkg.packageName) != null) {
                    localInstallLenovoApplistMap.put(pkg.packageName, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            return localAppMap;
        }
        return localAppMap;

    }
    /**
     * Maps display density to a bucket: 1.0 gives mdpi, 1.5 hdpi, 2.0 xhdpi and 2.625 xxhdpi,
     * while any density above 3.0 falls through to the default "hdpi".
     */
    public String getDeviceDpi(Context context)
    {
        String dpi = "hdpi";
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float density = metric.density;
        if (density <= 1.0F) {
            dpi = "mdpi";
        }else if ((1.0F < density) && (density <= 1.5)){
            dpi = "hdpi";
        }else if ((density > 1.5) && (density <= 2.0F)){
            dpi = "xhdpi";
        }else if ((density > 2.0F) && (density <= 3.0F)){
            dpi = "xxhdpi";
        }
        return dpi;
    }
    /**
     * Reads fileName from the external storage root if it exists there, else from the app's
     * assets. The content is split on CRLF only, so "a\r\nb" gives two lines and an LF-only file
     * gives one. It returns null on an IOException.
     */
    public String[] getStringFromAssets(Context context, String fileName)
    {
        String[] allLine = (String[])null;
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
        try
        {
            byte[] buffer;
            int length;
            File sdFile = new File(sd);
            if (sdFile.exists())
            {
                FileInputStream fileOrigin = new FileInputStream(new File(sd));
                // Sizes the buffer from available() and fills it with a single read call.
                length = fileOrigin.available();
                buffer = new byte[length];
                fileOrigin.read(buffer);
                fileOrigin.close();
            }
            else
            {
                InputStream inputOrigin = context.getAssets().open(fileName);
                length = inputOrigin.available();
                buffer = new byte[length];
                inputOrigin.read(buffer);
                inputOrigin.close();
            }
            allLine = EncodingUtils.getString(buffer, "UTF-8").split("\r\n");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return allLine;
    }

    /**
     * Snapshot of one installed package as used by the filter code; SUSkey is an empty string,
     * never null, when filled by getLocalAppInfoFromPkgName.
     */
    public static class AppInfo {
        public String packageName;
        public String appName;
        public int versionCode;
        public String SUSkey;

        public AppInfo(){}
    }


}
