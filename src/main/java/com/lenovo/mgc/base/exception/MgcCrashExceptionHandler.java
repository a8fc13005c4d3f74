/*
 * Installs itself as the default uncaught-exception handler on the first getInstance call, keeping
 * the handler that was default before. On a crash it writes package, version, OS, model, time,
 * message and stack trace as lines to a new text file in the SD card's error-log folder, then
 * hands the exception to the earlier handler. Failures while saving are logged or ignored so the
 * hand-off still happens.
 */
package com.lenovo.mgc.base.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class MgcCrashExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * When the counter reaches this value it is reset to 0, so the sequence fits the five-digit
	 * field.
	 */
	private static final long MAX_INCREMENT_AND_GET = 99999L;
	private static AtomicLong atomicLong = new AtomicLong(0);
	private static String CRASH_FILE_NAME_PREFIX = "crash_";
	private static String FILE_EXTENSION = "txt";

	private String packageName = "";
	private String versionName = "";
	private int versionCode;
	/**
	 * Field initializers run before the constructor body, so this captures the earlier handler
	 * before the constructor replaces it, and chaining never calls back into this one.
	 */
	private Thread.UncaughtExceptionHandler myUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

	private static MgcCrashExceptionHandler crashExceptionHandler = null;

	/**
	 * If installing the handler throws, package info is never read and the names stay empty.
	 */
	private MgcCrashExceptionHandler(Context context) {
		try {
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Exception e) {
			LogHelper.e("CrashHandler::setDefaultUncaughtExceptionHandler failed!", e);
			return;
		}
		initPackageInfo(context);
	}
	
	/**
	 * Synchronized lazy singleton; only the first call's context is used.
	 */
	public static synchronized MgcCrashExceptionHandler getInstance(Context context) {
		if (null == crashExceptionHandler) {
			crashExceptionHandler = new MgcCrashExceptionHandler(context);
		}
		return crashExceptionHandler;
	}

	private void initPackageInfo(Context context) {
		try {
			packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(packageName, 0);
			// If the lookup fails, versionCode stays 0 and the names keep their earlier values.
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (Exception e) {
			LogHelper.e("CrashHandler::initPackageInfo failed!", e);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Catching here means a failure while saving still lets the earlier handler run.
		try {
			saveCrashInfo(ex);
		} catch (Exception exception) {
			LogHelper.e("CrashHandler catch exception ", exception);
		}

		if (myUncaughtExceptionHandler != null) {
			myUncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Writes the crash details to a file on the SD card.
	 * 
	 * @param ex
	 */
	private void saveCrashInfo(Throwable ex) {

		// check sdcard state
		if (!AndroidSysUtils.checkSDExists()) {
			return;
		}
		File filePath = new File(AndroidSysUtils.getSDRootToFile(), AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
		File crash;
		if (!filePath.exists()) {
			// The mkdirs result is not checked; a failed folder makes the write throw IOException,
			// which is ignored below.
			filePath.mkdirs();
		}
		crash = new File(filePath, createFileName(CRASH_FILE_NAME_PREFIX, FILE_EXTENSION));

		List<String> content = new ArrayList<String>();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		content.add("PACKAGE:" + packageName);
		content.add("VERSION NAME:" + versionName);
		content.add("VERSION CODE:" + versionCode);
		content.add("ANDROID :" + Build.VERSION.RELEASE);
		content.add("MODEL :" + Build.MODEL);
		content.add("TIME:" + sdf.format(date));
		content.add("EXCEPTION:" + ex.getMessage());
		content.add("STACKTRACE:" + getStackTrace(ex));

		try {
			FileUtils.writeLines(crash, content);
		} catch (IOException e) {
		}

	}
	
	private String getStackTrace(Throwable th) {
        Throwable t = th;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace already prints the Caused by chain, so each cause's trace appears again
        // for every level it is visited.
        while (t != null) {
            t.printStackTrace(printWriter);
            t = t.getCause();
        }
        String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }

	/**
	 * Builds a file name from the prefix, a timestamp and a sequence number.
	 * 
	 * @param fileName
	 * @param extension
	 * @return
	 */
	private static synchronized String createFileName(String fileName, String extension) {
		if (null == fileName) {
			fileName = "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());

		NumberFormat nf = new DecimalFormat("00000");
		long incrementAndGet = atomicLong.incrementAndGet();
		if (incrementAndGet >= MAX_INCREMENT_AND_GET) {
			atomicLong.set(0);
		}

		String seq = nf.format(incrementAndGet);

		fileName += date + seq;
		// A blank extension leaves the name without a dot.
		if (StringUtils.isNotBlank(extension)) {
			fileName += "." + extension;
		}
		return fileName;
	}
}
