/*
 * Turns a server result list into ResourceListItems for the download list. Only PResource entries
 * are used; apps installed with a version not older than the server's are dropped, as are ones
 * that fail the signature check, and at most one entry per package name is kept, preferring a
 * signature-verified resource. installStatus compares the server version code with the installed
 * one, and canInstall compares the resource's signature with a local one. Every new item starts
 * with download id 0, download status 0 and 0 current bytes.
 */
package com.lenovo.mgc.ui.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.context.LegcContext;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.utils.SignatureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceFilter {

    /*
     * 获取需要安装的软件。简单判断逻辑如下
     * 1. 同一个包名的软件，对比签名过滤 
     * 2. 如果本地已经安装，版本号不低于服务器版本，直接过滤掉  不显示
     * 3. 其他情况，都显示
     */
    public static List<ResourceListItem> GetResources(Context context, List<IData> dataList) {
        LegcContext legcConctext = LegcContextProxy.getLegcContext(context);
        ArrayList<ResourceListItem> rlt = new ArrayList<ResourceListItem>();
        // Maps a package name to whether its kept entry requires signature verification; a key
        // being present means that package is already in rlt.
        HashMap<String, Boolean> signatureCache = new HashMap<String, Boolean>(dataList.size() * 2);
        
        for (IData data : dataList) {
            // Entries of any other IData type are skipped.
            if (data instanceof PResource) {
                PResource res = (PResource) data;
                String packageName = res.getAppInfo().getPackageName();
                // 检查本地状态
                int installStatus = installStatus(context, res);
                if (installStatus == 2) {
                    // 已经安装
                    continue;
                }

                // 判断签名
                if (!canInstall(context, res,installStatus)) {
                    continue;
                }
                
                // 去掉相同的包名
                Boolean hasInCache = signatureCache.get(packageName);
                // Example for one package: an unverified resource is added first (cache false); a
                // verified one then replaces it (cache true); any later resource for it is
                // skipped. An unverified duplicate is skipped.
                if (hasInCache != null) {
                    if (hasInCache || !res.isVerifySignature()) {
                        continue;
                    }
                    // 原先没有校验签名的资源，换成校验生效的。去掉旧版本
                    remove(rlt, packageName);
                }
                signatureCache.put(packageName, res.isVerifySignature());
                ResourceListItem targetMolude = new ResourceListItem();
                targetMolude.setInstallStatus(installStatus);
                targetMolude.setVersionCode(res.getAppInfo().getVersionCode());
                targetMolude.setVersionName(res.getAppInfo().getVersionName());
                targetMolude.setAppName(res.getAppInfo().getAppName());
                targetMolude.setCreateTime(res.getCreateTime());
                targetMolude.setCurrentBytes(0);
                targetMolude.setDownloadId(0);
                targetMolude.setDownloadLevel(res.getLevel());
                targetMolude.setDownloadStatus(0);
                targetMolude.setPackageName(res.getAppInfo().getPackageName());
                String iconUrl = legcConctext.getImageUrl(res.getIcon().getFileName(), false);
                targetMolude.setIconUrl(iconUrl);
                targetMolude.setInstallStatus(installStatus);
                targetMolude.setResourceId(res.getId());
                targetMolude.setTotalBytes(res.getSize());
                targetMolude.setDownloadUrl(res.getDownloadUrl());
                rlt.add(targetMolude);

            }

        }
        return rlt;
    }
    
    /**
     * Removes the first item with this package name, or nothing if none matches; the cache keeps
     * at most one entry per package in rlt, so one removal is enough.
     */
    private static void remove(List<ResourceListItem> rlt, String packageName){
        if(rlt == null){
            return;
        }
        int find = -1;
        int index = 0;
        int size = rlt.size();
        while(index < size){
            ResourceListItem item = rlt.get(index);
            if(item.getPackageName().equals(packageName)){
                find = index;
                break;
            }
            index++;
        }
        if(find != -1){
            rlt.remove(find);
        }
    }

    // 检查包是否已经安装，并与服务器版本比较：1 未安装，2 已安装，3 有新版本
    public static int installStatus(Context context,PResource resource) {
        int result = 1;
        try {
            String pkgName = resource.getAppInfo().getPackageName();
            PackageInfo info = SignatureUtil.getPackageInfo(context, pkgName);
            if (resource.getAppInfo().getVersionCode() > info.versionCode) {
                result = 3;
            } else {
                result = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }

        return result;
    }
    
    // 判断是否具备安装条件
    public static boolean canInstall(Context context,PResource resource,int isAppInstalled) {
        boolean result=true;
        String pkgName=resource.getAppInfo().getPackageName();
        // 0 表示状态未知，需要重新检查
        if(isAppInstalled==0){
            isAppInstalled=installStatus(context, resource);
        }
        
        boolean checkAndroid=(isAppInstalled==1 && resource.isVerifySignature());
        if (checkAndroid) {
            pkgName="android";            
            String signatureSN=SignatureUtil.getSignatureSN(context, pkgName);
            //需要检查
            result=resource.getSignatureSN().equals(signatureSN);
        }else if(isAppInstalled!=1){
            String signatureSN=SignatureUtil.getSignatureSN(context, pkgName);
            result=resource.getSignatureSN().equals(signatureSN);
        }
        return result;
    }

}
