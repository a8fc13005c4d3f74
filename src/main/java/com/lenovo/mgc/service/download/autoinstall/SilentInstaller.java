/*
 * Installs and uninstalls APK packages without user interaction by building pm shell commands and
 * running them through up to three channels, SystemProcess, NACProcess and RootProcess, tried in
 * that order. Permission checks gate each entry point, and the NAC and root results are cached in
 * static fields so each probe stops running once it has completed. install reads the archive's
 * package name and version, picks internal or external storage, runs the command, then confirms
 * success by comparing the installed versionCode and maps pm error text to the INSTALL_* codes.
 * Command execution is synchronized on the class, so one install or uninstall command runs at a
 * time.
 */
package com.lenovo.mgc.service.download.autoinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.mgc.utils.LogHelper;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class SilentInstaller {
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application has been successfully installed.
     */
    public static final int INSTALL_SUCCESS = 0;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application has no permission for silent installation.
     */
    public static final int INSTALL_PERMISSION_INVALID = -1;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating session failure: unknown issue.
     */
    public static final int INSTALL_FAILED_UNEXPECTED_EXCEPTION = 1;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating session failure: error in opening container file in install location..
     */
    public static final int INSTALL_FAILED_CONTAINER_ERROR = 2;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application failure: error in updating application.
     */
    public static final int INSTALL_FAILED_PACKAGE_UPDATE_ERROR = 3;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application failure: application is invalid.
     */
    public static final int INSTALL_FAILED_PACKAGE_INVALID = 4;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application failure: error in parsing package content
     */
    public static final int INSTALL_FAILED_PACKAGE_CONTENT_ERROR = 5;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application failure: error in verifying package certificate
     */
    public static final int INSTALL_FAILED_PACKAGE_CERTIFICATE_ERROR = 6;
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating application failure: missing shared library
     */
    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = 7;

    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating session failure: insufficient storage.
     */
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = 8;

    /**
     * return value of  {@link SilentInstaller#uninstall(Context, String)} method,
     * indicating application has been successfully uninstalled .
     */
    public static final int UNINSTALL_SUCCESS = 0;
    /**
     * return value of  {@link SilentInstaller#uninstall(Context, String)}  method,
     * indicating application has no permission to uninstall other applications.
     */
    public static final int UNINSTALL_PERMISSION_INVALID = -1;
    /**
     * return value of  {@link SilentInstaller#uninstall(Context, String)} method,
     * indicating the application could not be uninstalled.
     */
    public static final int UNINSTALL_FAILED = 1;
    
    /**
     * return value of  {@link SilentInstaller#install(Context, String, boolean)} method,
     * indicating session failure: install time out.
     */
    public static final int INSTALL_FAILED_TIME_OUT = 9;
    /**
     * Tri-state cache: null until a NAC probe has finished, then its result. It is written only
     * under hasNacPermissionLock and read without the lock by the polling loop in
     * hasNacPermission, which is why it is volatile.
     */
    private static volatile Boolean hasNacPermission = null;
    /**
     * Guards the check-then-set in checkNacPermission, so only one thread runs the probe at a time
     * and a completed result is not probed again.
     */
    private static volatile Object hasNacPermissionLock = new Object();
    /**
     * Stays null until hasRootPermission() is first called; install, uninstall and the execute
     * methods read it directly and treat null as no root access, so root is only used after that
     * probe has run.
     */
    private static volatile Boolean hasRootPermission = null;
    
    /**
     * Single worker thread, so NAC probes submitted by hasNacPermission queue behind one another
     * instead of running in parallel.
     */
    private final static ExecutorService executorService = Executors.newFixedThreadPool(1);
    
    /**
     * Runnable wrapper that runs the NAC probe on executorService, so the caller can poll with a
     * timeout instead of blocking on the probe.
     */
    private static final class CheckNacPermissionThread implements Runnable {
        Context mContext;
        public CheckNacPermissionThread(Context context) {
            mContext = context;
        }
        @Override
        public void run() {
            SilentInstaller.checkNacPermission(mContext);
        }
    }
    /**
     * Runs NACProcess.hasPermission and stores the result; later calls that find a value return
     * without probing. Holding the lock across the probe makes a second caller wait until the
     * first probe finishes.
     */
    public static void checkNacPermission(Context context) {    
        synchronized(hasNacPermissionLock) {
            if(hasNacPermission == null) {
                hasNacPermission = NACProcess.hasPermission(context);
            }
        }
    }
    /**
     * Returns the cached NAC result if present; otherwise submits a probe and polls every 50 ms
     * for up to 60 rounds, about 3 seconds. If the probe finishes in time its result is returned;
     * otherwise the task is cancelled with interruption and false is returned without caching, so
     * the next call probes again.
     */
    public static boolean hasNacPermission(Context context) {
        if(hasNacPermission == null) {
            Future<?> curTask = executorService.submit(new CheckNacPermissionThread(context));
            // wait up to 3 seconds for the check to finish
            for(int i = 0; i < 60; i++) {
                // An interrupt during the sleep is swallowed and polling simply continues with the
                // next round.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                if(hasNacPermission != null) break;
            }
            if(hasNacPermission != null) {
                return hasNacPermission;
            }
            if(curTask != null) {
                // cancel(true) interrupts the worker if it is still running; the returned boolean
                // only reports whether cancellation took effect, and it is just logged.
                boolean iscanle = curTask.cancel(true);
                LogHelper.e("Interrupt checking silent install permission for exceeding 3 seconds. Might because nac server is not responding:" + iscanle);
            }
            return false;
        }
        return hasNacPermission;
    }

    /**
     * Not cached: each call asks SystemProcess again, and the class lock serialises it with the
     * other synchronized methods, including a running executeInstall.
     */
    public static synchronized boolean hasSystemInstallPermission(Context context) {
        return SystemProcess.hasInstallPermission(context);
    }
    
    public static synchronized boolean hasSystemUnInstallPermission(Context context) {
        return SystemProcess.hasUninstallPermission(context);
    }
    /**
     * Checks system, then NAC, and only if both are false probes root; this is the only place on
     * the install path that fills hasRootPermission. Example: system false and the NAC probe
     * timing out means the root probe decides the answer.
     */
    public static boolean hasNormalInstallPermission(Context context) {
        boolean hasPermission = (hasSystemInstallPermission(context) || hasNacPermission(context));
             if(hasPermission == false)
             hasPermission = hasRootPermission();
        return hasPermission;
    }
    /**
     * Unlike the install check, this never probes root; uninstall can use root only if
     * hasRootPermission was set by an earlier call.
     */
    public static boolean hasNormalUninstallPermission(Context context) {
        return hasSystemUnInstallPermission(context) || hasNacPermission(context);
    }

    /**
     * Probes root access on the first call and keeps the answer for the life of the process;
     * synchronized so concurrent first callers run the probe once.
     */
    public static synchronized boolean hasRootPermission() {
        if (hasRootPermission == null) {
            hasRootPermission = RootProcess.hasPermission();
        }
        return hasRootPermission;
    }

    /**
     * firstInstallationLocationSD only matters for a package not yet on the device; an update
     * always uses the command without -s. Returns one of the INSTALL_* codes.
     */
    public static int install(Context context, String path,
            boolean firstInstallationLocationSD) {
        LogHelper.d("install()");
        // The root term only adds something when hasRootPermission was already cached true,
        // because hasNormalInstallPermission probes root itself when the other channels fail.
        boolean hasPermission = 
            (hasNormalInstallPermission(context) || (hasRootPermission != null && hasRootPermission));
        if (!hasPermission) {
            LogHelper.d("Has no silent install permission.");
            return INSTALL_PERMISSION_INVALID;
        }

        File file = new File(path);
        if(!file.exists()) {
            LogHelper.d("APK file not exists! " + path);
            return INSTALL_FAILED_PACKAGE_INVALID;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogHelper.e("Could not get PackageManager");
            return INSTALL_FAILED_UNEXPECTED_EXCEPTION;
        }

        // Parsing the archive gives the package name and versionCode used later to detect an
        // existing install and to verify the result; an unparsable file counts as an invalid
        // package.
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi == null) {
            LogHelper.e("Could not get PackageInfo for: " + path);
            return INSTALL_FAILED_PACKAGE_INVALID;
        }
        String packageName = pi.packageName;
        int versionCode = pi.versionCode;
        ConsoleOutput result;
        //judge whether exists the old version on the device
        boolean isExist;
        try {
        	// getPackageInfo throws NameNotFoundException for a package that is not installed,
        	// which is mapped to false here.
        	isExist = (pm.getPackageInfo(packageName, 0) != null);
        } catch (PackageManager.NameNotFoundException e) {
        	isExist = false;
        }
        Locale l = Locale.getDefault();
        // check first installation location
        // when no the old version of the package on the device
        if (isExist || (!firstInstallationLocationSD)) {
            LogHelper.d("install on unspecial location memory");
            // An update keeps the package where it already is, and a caller not asking for SD gets
            // a plain internal install.
            result = executeInstall(context,path,false);
        } else {
              LogHelper.d("install on external memory");
              // External install first; on any failure the same APK is tried again without -s, so
              // the error reported is the one from the internal attempt.
              result = executeInstall(context, path, true);
              //the reason of the failed install is not checked before retrying
              if(needRetryInternalInstall(result)){
                  LogHelper.d("SD card is not exist, retry install on internal memory");
                  result = executeInstall(context, path, false);
              }
        }
        
        // null means no channel ran, which happens when every permission check inside the execute
        // method came back false, so it is reported as a permission problem.
        if (result == null) {
            LogHelper.d("Failed to install: " + path);
            return INSTALL_PERMISSION_INVALID;
        }

        try {
            if (result.isSuccess) {
                // A shell success is accepted only when the installed versionCode equals the
                // archive's; for example archive 42 with the device still at 41 yields
                // INSTALL_FAILED_PACKAGE_UPDATE_ERROR. If the lookup throws, the exception is
                // caught and control falls through to the error mapping below.
                pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (pi != null && pi.versionCode == versionCode) {
                    LogHelper.d("Install succeed!! " + path + " : " + packageName + " : " + versionCode);
                    return INSTALL_SUCCESS;
                } 
                return INSTALL_FAILED_PACKAGE_UPDATE_ERROR;
            } 
        } catch (Exception e) { 
        }

        //check result for various installation errors
        int resultValue;
        LogHelper.e("Install failed!! " + path + " : " + packageName + " : " + versionCode + " : " + result.error);
        // pm's error text is mapped by substring and the first matching branch wins, so the order
        // of the branches decides the code when several markers appear.
        if (result.error == null) {
            resultValue = INSTALL_FAILED_UNEXPECTED_EXCEPTION;
        } else if (result.error.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")
                || result.error.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")
                || result.error.contains("INSTALL_PARSE_FAILED_NO_CERTIFICA")
                || result.error.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            resultValue = INSTALL_FAILED_PACKAGE_CERTIFICATE_ERROR;

        } else if (result.error.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")
                || result.error.contains("INSTALL_FAILED_DEXOPT")
                || result.error.contains("INSTALL_FAILED_OLDER_SDK")
                || result.error.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")
                || result.error.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")
                || result.error.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")
                || result.error.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")
                || result.error.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            resultValue = INSTALL_FAILED_PACKAGE_CONTENT_ERROR;

        } else if (result.error.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            resultValue = INSTALL_FAILED_MISSING_SHARED_LIBRARY;

        } else if (result.error.contains("INSTALL_FAILED_INVALID_URI")
                || result.error.contains("INSTALL_FAILED_INVALID_APK")
                || result.error.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            resultValue = INSTALL_FAILED_PACKAGE_INVALID;

        } else if (result.error.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")
                || result.error.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            resultValue = INSTALL_FAILED_PACKAGE_UPDATE_ERROR;

        } else if (result.error.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
            resultValue = INSTALL_FAILED_CONTAINER_ERROR;
        } else if(result.error.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")){
        		resultValue = INSTALL_FAILED_INSUFFICIENT_STORAGE;
        } else if (
                result.error.toLowerCase(l).contains("operation not permitted")
                || result.error.toLowerCase(l).contains("permisson denied")) {
            // Permission wording is compared case-insensitively in the default locale, while the
            // other markers are matched case-sensitively.
            resultValue = INSTALL_PERMISSION_INVALID;
        } else if (result.error.contains("install_time_out")) {
            resultValue = INSTALL_FAILED_TIME_OUT;
        } else {
            // Any error text not matched above is reported with the same code as a timeout.
            resultValue = INSTALL_FAILED_TIME_OUT;
        }
        return resultValue;
	}
    
  //retry install on internal memory whenever the external install failed
    private static boolean needRetryInternalInstall(ConsoleOutput result) {
    	// Any failed external attempt triggers the internal retry, whatever the error text says.
    	return !result.isSuccess;
    }

    /**
     * Same permission gate and channel order as install, but every non-success result, including
     * null, maps to UNINSTALL_FAILED, and no installed-package check follows.
     */
    public static int uninstall(Context context, String packageName) {
        LogHelper.d("uninstall()");
        boolean hasPermission = 
            (hasNormalUninstallPermission(context) || (hasRootPermission != null && hasRootPermission));
        if (!hasPermission) {
            LogHelper.d("Has no silent install permission.");
            return UNINSTALL_PERMISSION_INVALID;
        }

        ConsoleOutput result = executeUninstall(context, packageName);
        if (result == null) {
            LogHelper.d("Failed to uninstall: " + packageName);
            return UNINSTALL_FAILED;
        }
        if (result.isSuccess) {
            LogHelper.d("Uninstall succeed! " + packageName);
            return UNINSTALL_SUCCESS;
        } else {
            LogHelper.e("Uninstall failed! " + packageName);
            return UNINSTALL_FAILED;
        }
    }

    /**
     * Tries the channels in a fixed order and returns the first success; a failed attempt's output
     * is kept, so the caller sees the error of the last channel tried. Synchronized so only one
     * install command runs at a time.
     */
    private static synchronized ConsoleOutput executeInstall(Context context, String apkPath, 
                                                             boolean perferExternal) {
        String command = getInstallCmd(apkPath, perferExternal);
        LogHelper.d("Execute install command:" + command);
        ConsoleOutput result = null;

        if (hasSystemInstallPermission(context)) {
            LogHelper.d("Execute install command through SystemProcess");
            result = SystemProcess.execCommand(command);
            if (result.isSuccess) {
                return result;
            }
        }

        if (hasNacPermission(context)) {
            LogHelper.d("Execute install command through NacProcess");
            // NAC installs go through doInstall, whereas the uninstall path uses
            // NACProcess.execCommand.
            result = NACProcess.doInstall(command);
            if (result.isSuccess) {
                return result;
            }
        }

        // Root is used only if it was already cached true; this method never starts the root probe
        // itself.
        if (hasRootPermission != null && hasRootPermission) {
            LogHelper.d("Execute install command through RootProcess");
            result = RootProcess.execCommand(command);
        }

        return result;
    }

    /**
     * Mirrors executeInstall for the uninstall command, with the same fixed channel order and the
     * same rule that the last attempted channel's output is returned.
     */
    private static synchronized ConsoleOutput executeUninstall(Context context, String packageName) {
        String command = getUninstallCmd(packageName);
        ConsoleOutput result = null;

        if (hasSystemUnInstallPermission(context)) {
            LogHelper.d("Execute uninstall command through SystemProcess");
            result = SystemProcess.execCommand(command);
            if (result.isSuccess) {
                return result;
            }
        }

        if (hasNacPermission(context)) {
            LogHelper.d("Execute uninstall command through NacProcess");
            result = NACProcess.execCommand(command);
            if (result.isSuccess) {
                return result;
            }
        }

        if (hasRootPermission != null && hasRootPermission) {
            LogHelper.d("Execute uninstall command through RootProcess");
            result = RootProcess.execCommand(command);
        }

        return result;
    }
    
    /**
     * -r replaces an existing package and -s asks pm for external storage. The path is
     * double-quoted and escaped, so for example /sdcard/a b.apk becomes pm install -r "/sdcard/a
     * b.apk" with the space kept inside one argument.
     */
    private static String getInstallCmd(String apkPath, boolean perferExternal) {
        String command;
        if (perferExternal) {
            command = "pm install -r -s " + "\"" + escapeForShell(apkPath) + "\"";
        } else {
            command = "pm install -r " + "\"" + escapeForShell(apkPath) + "\"";
        }
        return command;
    }

    private static String getUninstallCmd(String packageName) {
        // The package name is quoted and escaped the same way as install paths.
        String command = "pm uninstall " + "\"" + escapeForShell(packageName) + "\"";
        return command;
    }

    // escapes the characters that keep a special meaning inside shell double quotes
    private static String escapeForShell(String value) {
        // A null value passes through, and string concatenation then puts the text null between
        // the quotes.
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only backslash, double quote, dollar and backtick are prefixed with a backslash; for
            // example a"b$c becomes a\"b\$c, while spaces and other characters are copied
            // unchanged.
            if (c == '\\' || c == '"' || c == '$' || c == '`') {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }
}
