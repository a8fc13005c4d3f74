/*
 * Downloads APK files for app records into a folder on external storage and records the start
 * time, progress and status in the app database. downloadApk runs downloadFile on a new thread. A
 * STATUS_INSTALL result posts a notification and then either hands the item to InstallSilentQueue
 * at status 10 or sets status 12; any result other than 3 sets status 11. downloadFile resumes,
 * reuses or discards an existing file by its size and MD5 before calling DownloadUtil. One shared
 * instance comes from getInstance.
 */
package com.lenovo.viberlite.utils.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lenovo.viberlite.DownloadUtil;
import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.utils.InstallSilentQueue;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.MD5;
import com.lenovo.viberlite.utils.NotificationUtilManagerUP;
import com.lenovo.viberlite.utils.ResourceUtil;

import java.io.File;

public class AppFileDownUtils {
	public static final int STATUS_START_DOWNLOAD = 0 ;
	public static final int STATUS_DOWNLOADING = 1 ;
	public static final int STATUS_INSTALL = 2 ;
	private NotificationUtilManagerUP mManager;
	public static String vl_TAG = "AppFileDownUtils";

	private static final String APP_FOLDER = "DayDayUp";

	private static Context mContext;
	private static AppFileDownUtils instance = null;	
	/**
	 * The first call's context is kept; later calls return the same instance whatever context they
	 * pass.
	 */
	public static AppFileDownUtils getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			instance = new AppFileDownUtils(context);
		} 
		
		return instance;
	}
	
	private AppFileDownUtils(Context context) {
		mContext = context;
		mManager = new NotificationUtilManagerUP(context);
	}
	
	private AppDao getAppDao() {
		return DbHelper.getInstance().getAppDao();
	}

	/**
	 * Returns null when external storage is not mounted. It creates only the final folder level
	 * when that folder is missing.
	 */
	public static File getFileByName(String fileName) {
		File mSaveFilePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			final File sdcardDir = Environment.getExternalStorageDirectory();

			File folder = new File(sdcardDir + File.separator + APP_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
			mSaveFilePath = new File(folder, fileName);
		}

		return mSaveFilePath;
	}
	
	/**
	 * Builds the path string without checking the mount state or creating the folder.
	 */
	public static String getDownloadDir() {
		final File sdcardDir = Environment.getExternalStorageDirectory();
		return new StringBuilder(sdcardDir.toString()).append(File.separator).append(APP_FOLDER).toString();
	}
	
	public static String getDownloadFilePath(String fileName) {
		return new StringBuilder(getDownloadDir()).append(File.separator).append(fileName).toString();
	}

	/**
	 * pkgName must have a database row, because the worker thread dereferences the loaded item.
	 */
	public void downloadApk(final String pkgName , final boolean bStartInstall) {
		final AppItem app = getAppDao().getApp(pkgName);		
		new Thread() {
			public void run() {
				app.startTime=System.currentTimeMillis();
				DbHelper.getInstance().getAppDao().updateStartTime(app.pkgName,app.startTime);
				LogUtil.log(getClass(), "startDownload , pkg is : "
						+ app.pkgName);
				int result = downloadFile(app);
				if(result == STATUS_INSTALL){		
					mManager.sendNotification(app.name+mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_notification_message")), app.filePath);
					if(bStartInstall){
						DbHelper.getInstance().getAppDao().updateStatus(pkgName, 10);
						InstallSilentQueue.getInstance(mContext).install(app);
					}else{
						getAppDao().updateStatus(app.pkgName, 12);
					} 			
				}else if(result!=3) {
					getAppDao().updateStatus(app.pkgName, 11);					
				}
			}

			
		}.start();
	}
	
	/**
	 * Creates every directory before the last "/". Example: "/sdcard/DayDayUp/a.apk" yields
	 * "/sdcard/DayDayUp". Null paths and paths without "/" are ignored.
	 */
	private void ensureDirectoryExist(String fullPath) {
		if (fullPath != null) {
			int index = fullPath.lastIndexOf("/");
			if (index == -1) {
				return;
			}
			String directory = fullPath.substring(0 , index);
			File downloadDir =  new File(directory);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}
		}
	}

	/**
	 * If an existing file has no stored md5, it is deleted and the download restarts from -1. A
	 * file of at least fileSize bytes whose MD5 matches returns STATUS_INSTALL without any network
	 * call. A file with a mismatched MD5 is deleted. A shorter file resumes from its length.
	 */
	public int downloadFile(AppItem app) {
		ensureDirectoryExist(app.filePath);
		if(TextUtils.isEmpty(app.filePath)){
			LogUtil.error(this.getClass(), "filePath is null!");
			return STATUS_DOWNLOADING;
		}
		File file = new File(app.filePath);
		if(file!=null&&file.exists()){
			if(TextUtils.isEmpty(app.md5)){
				file.delete();
				app.downloadSize = -1;
				DbHelper.getInstance().getAppDao().updateProgress(app.pkgName,0, -1L, false);
			}else if(file.length()>=app.fileSize){
				boolean eqMD5 = false;
				if(!TextUtils.isEmpty(app.md5)){
					eqMD5  = app.md5.equalsIgnoreCase(MD5.md5sum(app.filePath));
				}
				if(eqMD5){
					DbHelper.getInstance().getAppDao().updateProgress(app.pkgName, 100, app.fileSize);
					DbHelper.getInstance().getAppDao().updateStatus(app.pkgName, 12);
					return STATUS_INSTALL;
				}else{
					file.delete();
					app.downloadSize = -1;
					DbHelper.getInstance().getAppDao().updateProgress(app.pkgName,0, -1L, false);
				}			
			}else{
				app.downloadSize = file.length();
				DbHelper.getInstance().getAppDao().updateProgress(app.pkgName, app.progress, file.length(), false);
			}
		}
		final String pkgName = app.pkgName;
		int result = DownloadUtil.getInstance().downloadProgress(app.url, app.filePath, app.downloadSize, new DownloadUtil.DownloadProgessListener() {
			@Override
			public boolean onDownloadProgess(int progress, int oldProgress, int downloadSize) {
				boolean shouldContinue = true;
				AppItem item = getAppDao().getApp(pkgName);
				if (item != null) {
					if (item.status != 15) {
						getAppDao().updateProgress(pkgName, progress, downloadSize);
					} else {
						if (progress != oldProgress) {
							getAppDao().updateProgress(pkgName, progress, downloadSize);
						}
						shouldContinue = false;
					}
				}
				return shouldContinue;
			}
		});
		// A completed download is checked against md5 again. On a mismatch the file and progress
		// are reset and STATUS_DOWNLOADING is returned, so downloadApk sets status 11.
		if (result == STATUS_INSTALL && !TextUtils.isEmpty(app.md5)
				&& !app.md5.equalsIgnoreCase(MD5.md5sum(app.filePath))) {
			LogUtil.error(this.getClass(), "md5 mismatch after download: " + app.pkgName);
			new File(app.filePath).delete();
			app.downloadSize = -1;
			DbHelper.getInstance().getAppDao().updateProgress(app.pkgName, 0, -1L, false);
			return STATUS_DOWNLOADING;
		}
		return result;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getFileSizeString(long sizeofByte){
		String str = null;
		if(sizeofByte < 1024){
			str = sizeofByte+"B";
		}else {
			float size = sizeofByte / 1024;
			if(size < 1024){
				str = String.format("%.2fKB", size);
			}else {
				
				size = size / 1024;
				if(size < 1024){
					str = String.format("%.2fMB", size);
				}
			}
		}
		
		return str;
	}
}
