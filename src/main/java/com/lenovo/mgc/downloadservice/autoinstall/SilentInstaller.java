/*
 * Installs and uninstalls APK packages without user interaction by building a quoted `pm` shell
 * command and running it through the first available privileged channel: a system process, a NAC
 * process, then root. Permission checks decide which channels are usable and cache their NAC and
 * root answers in static fields, with the NAC probe run on a single worker thread under a time
 * limit. `install` validates the archive and picks internal or SD placement. It then confirms
 * success by re-reading the installed version and maps the command's error text onto the
 * `INSTALL_*` result codes.
 */
package com.lenovo.mgc.downloadservice.autoinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.mgc.utils.Log;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class SilentInstaller {

    /**
     * Install results are zero for success, minus one for a missing permission, and positive
     * numbers for each failure category that `install` derives from the command's error text.
     */
    public static final int INSTALL_SUCCESS = 0;

    public static final int INSTALL_PERMISSION_INVALID = -1;

    public static final int INSTALL_FAILED_UNEXPECTED_EXCEPTION = 1;

    public static final int INSTALL_FAILED_CONTAINER_ERROR = 2;

    public static final int INSTALL_FAILED_PACKAGE_UPDATE_ERROR = 3;

    public static final int INSTALL_FAILED_PACKAGE_INVALID = 4;

    public static final int INSTALL_FAILED_PACKAGE_CONTENT_ERROR = 5;

    public static final int INSTALL_FAILED_PACKAGE_CERTIFICATE_ERROR = 6;

    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = 7;

    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = 8;

    public static final int INSTALL_FAILED_TIME_OUT = 9;

    /**
     * Uninstall results reuse the same values as the install codes, so a caller must know which
     * operation produced a code.
     */
    public static final int UNINSTALL_SUCCESS = 0;

    public static final int UNINSTALL_FAILED = 1;

    public static final int UNINSTALL_PERMISSION_INVALID = -1;

    /**
     * Null means not yet probed. It is written by the worker thread and polled by
     * `hasNacPermission`, which is why it is volatile.
     */
    private static volatile Boolean hasNacPermission = null;

    /**
     * Cached result of the root probe; only `hasRootPermission` fills it, and the execute methods
     * read it directly without probing.
     */
    private static volatile Boolean hasRootPermission = null;

    private static volatile Object hasNacPermissionLock = new Object();

    /**
     * A single thread runs NAC probes, so a probe submitted while an earlier one is still blocked
     * waits in the queue behind it.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Runs on the worker thread. The lock and the null check make the NAC probe run at most once,
     * even if several submitted tasks reach this point.
     */
    public static void checkNacPermission(Context context) {
        synchronized (hasNacPermissionLock) {
            if (hasNacPermission == null) {
                hasNacPermission = NACProcess.hasPermission(context);
            }
        }
    }

    /**
     * Waits for the background probe instead of calling it directly, so a NAC server that does not
     * respond cannot block the caller indefinitely.
     */
    public static boolean hasNacPermission(Context context) {
        //here is hang the UI thread, avoid enter
        if (hasNacPermission == null) {
            Future<?> curTask = executorService.submit(new CheckNacPermissionThread(context));
            int i = 0;
            long checkTimeoutLength = 60;// 3 seconds
            long checkTimeper = 50;
            // Polls 60 times with a 50 ms sleep, which gives about 3000 ms in total. The loop
            // stops early once the worker has stored an answer.
            for (i = 0; i < checkTimeoutLength; i++) {
                try {
                    Thread.sleep(checkTimeper);
                } catch (InterruptedException e) {
                }
                if (hasNacPermission != null) {
                    break;
                }
            }
            if (hasNacPermission != null) {
                return hasNacPermission;
            } else {
                boolean iscanle;
                if (curTask != null) {
                    iscanle = curTask.cancel(true);
                    Log.e("Interrupt checking silent install permission for exceeding 3 seconds. Might because nac server is not responding:"
                            + iscanle);
                }
                return false;
            }

        }
        return hasNacPermission;
    }

    /**
     * Not cached here; each call asks `SystemProcess`, serialized on the class lock shared with
     * the other static synchronized methods.
     */
    public static synchronized boolean hasSystemInstallPermission(Context context) {
        return SystemProcess.hasInstallPermission(context);
    }

    public static synchronized boolean hasSystemUnInstallPermission(Context context) {
        return SystemProcess.hasUninstallPermission(context);
    }

    /**
     * The channels are tried in cost order. The root probe runs only when both the system and NAC
     * checks fail, and it caches its answer for the execute methods.
     */
    public static boolean hasNormalInstallPermission(Context context) {
        boolean hasPermission = hasSystemInstallPermission(context) || hasNacPermission(context);
        if (!hasPermission) {
            hasPermission = hasRootPermission();
        }
        return hasPermission;
    }

    public static boolean hasNormalUninstallPermission(Context context) {
        return hasSystemUnInstallPermission(context) || hasNacPermission(context);
    }

    public static synchronized boolean hasRootPermission() {
        if (hasRootPermission == null) {
            hasRootPermission = RootProcess.hasPermission();
        }
        return hasRootPermission;
    }


    /**
     * Install package silently, should not be called within main thread
     *
     * @param context
     * @param apkFileFulPath
     * @return INSTALL_SUCCESS on success, an error code otherwise
     */
    public static int install(Context context, String apkFileFulPath, boolean firstInstallationLocationSD) {
        Log.d("install()");
        boolean hasPermission = hasNormalInstallPermission(context) || (hasRootPermission != null && hasRootPermission);
        if (!hasPermission) {
            Log.d("Has no silent install permission.");
            return INSTALL_PERMISSION_INVALID;
        }

        File file = new File(apkFileFulPath);
        if (!file.exists()) {
            Log.d("APK file not exists! " + apkFileFulPath);
            return INSTALL_FAILED_PACKAGE_INVALID;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e("Could not get PackageManager");
            return INSTALL_FAILED_UNEXPECTED_EXCEPTION;
        }

        PackageInfo pi = pm.getPackageArchiveInfo(apkFileFulPath, PackageManager.GET_ACTIVITIES);
        if (pi == null) {
            Log.e("Could not get PackageInfo for: " + apkFileFulPath);
            return INSTALL_FAILED_PACKAGE_INVALID;
        }

        String packageName = pi.packageName;
        int versionCode = pi.versionCode;
        // When the package is already installed, the SD preference is ignored and the command
        // omits `-s`, so the replacement goes through the plain command.
        boolean perferUnspecialLocation = false;
        PackageInfo oldpi = null;
        try {
            oldpi = pm.getPackageInfo(packageName, 0);
            if (oldpi != null) {
                perferUnspecialLocation = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        ConsoleOutput result = null;
        Locale locale = Locale.getDefault();
        if (perferUnspecialLocation || !firstInstallationLocationSD) {
            Log.d("install on unspecial location memory");
            result = executeInstall(context, apkFileFulPath, false);
        } else {//false is 安装到手机
            Log.d("install on external memory");
            result = executeInstall(context, apkFileFulPath, true);
            // Any unsuccessful SD attempt triggers one retry on internal storage, whatever the
            // error was. The log message names only the missing-card case.
            if (needRetryInternalInstall(result)) {
                Log.d("SD card is not exist, retry install on internal memory");
                result = executeInstall(context, apkFileFulPath, false);
            }

        }

        // Null comes back only when no channel was usable inside `executeInstall`, so it is
        // reported as a permission problem.
        if (result == null) {
            Log.d("Failed to install: " + apkFileFulPath);
            return INSTALL_PERMISSION_INVALID;
        }

        // Judge outputs

        try {
            if (result.isSuccess) {
                // A successful command is not trusted on its own: the installed version must equal
                // the archive's. For example, archive version 12 with version 11 still installed
                // yields `INSTALL_FAILED_PACKAGE_UPDATE_ERROR`.
                PackageInfo checkPi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (checkPi != null && checkPi.versionCode == versionCode) {
                    Log.d("Install succeed!! " + apkFileFulPath + " : " + packageName + " : " + versionCode);
                    return INSTALL_SUCCESS;
                }
                return INSTALL_FAILED_PACKAGE_UPDATE_ERROR;
            }
        } catch (Exception e) {
            // Nothing
        }

        Log.e("Install failed!! " + apkFileFulPath + " : " + packageName + " : " + versionCode + " : " + result.error);

        if (result.error == null) {
            return INSTALL_FAILED_UNEXPECTED_EXCEPTION;
        }

        // The groups are checked in order and the first match wins. For example, "Failure
        // [INSTALL_FAILED_INSUFFICIENT_STORAGE]" matches none of the earlier groups and returns 8.
        // The truncated "NO_CERTIFICA" matches any message starting with that text.
        if (result.error.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING") ||
                result.error.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES") ||
                result.error.contains("INSTALL_PARSE_FAILED_NO_CERTIFICA") ||
                result.error.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            return INSTALL_FAILED_PACKAGE_CERTIFICATE_ERROR;
        }

        if (result.error.contains("INSTALL_FAILED_CONFLICTING_PROVIDER") ||
                result.error.contains("INSTALL_FAILED_DEXOPT") ||
                result.error.contains("INSTALL_FAILED_OLDER_SDK") ||
                result.error.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE") ||
                result.error.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST") ||
                result.error.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME") ||
                result.error.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY") ||
                result.error.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            return INSTALL_FAILED_PACKAGE_CONTENT_ERROR;
        }

        if (result.error.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            return INSTALL_FAILED_MISSING_SHARED_LIBRARY;
        }

        if (result.error.contains("INSTALL_FAILED_INVALID_URI") ||
                result.error.contains("INSTALL_FAILED_INVALID_APK") ||
                result.error.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            return INSTALL_FAILED_PACKAGE_INVALID;
        }

        if (result.error.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE") ||
                result.error.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            return INSTALL_FAILED_PACKAGE_UPDATE_ERROR;
        }

        if (result.error.contains("INSTALL_FAILED_CONTAINER_ERROR"))
            return INSTALL_FAILED_CONTAINER_ERROR;

        if (result.error.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE"))
            return INSTALL_FAILED_INSUFFICIENT_STORAGE;

        // Only these two matches are made case-insensitive, by lowercasing with the default locale
        // captured above. All other checks compare exact upper-case tokens.
        if (result.error.toLowerCase(locale).contains("operation not permitted") ||
                result.error.toLowerCase(locale).contains("permisson denied")) {
            return INSTALL_PERMISSION_INVALID;
        }

        if (result.error.contains("install_time_out"))
            return INSTALL_FAILED_TIME_OUT;

        // Unknown errors are reported as a time-out as well
        return INSTALL_FAILED_TIME_OUT;
    }

    /**
     * Any failed result, including one with no error text, causes the internal-storage retry.
     */
    private static boolean needRetryInternalInstall(ConsoleOutput result) {
        return !result.isSuccess;
    }

    /**
     * Uninstall package silently
     *
     * @param context
     * @param packageName
     * @return UNINSTALL_SUCCESS on success, an error code otherwise
     */
    public static int uninstall(Context context, String packageName) {
        Log.d("uninstall()");
        // Unlike install, this check never probes root itself; root counts only if an earlier call
        // already cached it as true.
        boolean hasPermission = hasNormalUninstallPermission(context) || (hasRootPermission != null && hasRootPermission);
        if (!hasPermission) {
            Log.d("Has no silent install permission.");
            return UNINSTALL_PERMISSION_INVALID;
        }

        ConsoleOutput result = executeUninstall(context, packageName);
        if (result == null) {
            Log.d("Failed to uninstall: " + packageName);
            return UNINSTALL_FAILED;
        } else if (result.isSuccess) {
            Log.d("Uninstall succeed! " + packageName);
            return UNINSTALL_SUCCESS;
        } else {
            Log.e("Uninstall failed! " + packageName);
            return UNINSTALL_FAILED;
        }
    }

    /**
     * Holding the class lock serializes installs, uninstalls and the synchronized permission
     * checks. Because `hasNacPermission` may wait about 3000 ms for its probe, the lock can be
     * held for that long.
     */
    private static synchronized ConsoleOutput executeInstall(Context context, String apkFileFulPath, boolean firstInstallationLocationSD) {
        String cmd = getInstallCmd(apkFileFulPath, firstInstallationLocationSD);
        ConsoleOutput result = null;
        Log.d("Execute install command:" + cmd);
        if (hasSystemInstallPermission(context)) {
            Log.d("Execute install command through SystemProcess");
            result = SystemProcess.execCommand(cmd);
            if (result.isSuccess) {
                return result;
            }
        }

        // A failed system attempt is overwritten by the NAC attempt. The method returns whichever
        // channel ran last, or null if none ran.
        if (hasNacPermission(context)) {
            Log.d("Execute install command through NacProcess");
            result = NACProcess.doInstall(cmd);
            if (result.isSuccess) {
                return result;
            }
        }

        // Root is used only when an earlier `hasRootPermission` call cached true; it is never
        // probed here.
        if (hasRootPermission != null && hasRootPermission) {
            Log.d("Execute install command through RootProcess");
            result = RootProcess.execCommand(cmd);
        }

        return result;
    }

    private static synchronized ConsoleOutput executeUninstall(Context context, String packageName) {
        String cmd = getUninstallCmd(packageName);
        ConsoleOutput result = null;

        if (hasSystemUnInstallPermission(context)) {
            Log.d("Execute uninstall command through SystemProcess");
            result = SystemProcess.execCommand(cmd);
            if (result.isSuccess) {
                return result;
            }
        }

        if (hasNacPermission(context)) {
            Log.d("Execute uninstall command through NacProcess");
            // Uninstall sends the command through `execCommand`, whereas install uses `doInstall`
            // on the same NAC class.
            result = NACProcess.execCommand(cmd);
            if (result.isSuccess) {
                return result;
            }
        }
        if (hasRootPermission != null && hasRootPermission) {
            Log.d("Execute uninstall command through RootProcess");
            result = RootProcess.execCommand(cmd);
        }

        return result;
    }

    /**
     * `-r` replaces an existing installation and `-s` asks `pm` to place the package on external
     * storage.
     */
    private static String getInstallCmd(String apkFileFulPath, boolean firstInstallationLocationSD) {
        if (firstInstallationLocationSD) {
            return "pm install -r -s " + quoteArgument(apkFileFulPath);
        }
        return "pm install -r " + quoteArgument(apkFileFulPath);
    }

    private static String getUninstallCmd(String packageName) {
        return "pm uninstall " + quoteArgument(packageName);
    }

    /**
     * Wraps the value in double quotes and backslash-escapes the four characters a POSIX shell
     * still treats specially inside them. For example, a"b becomes "a\"b". The builder's capacity
     * starts two larger than the value to cover the quotes.
     */
    private static String quoteArgument(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\' || c == '$' || c == '`') {
                sb.append('\\');
            }
            sb.append(c);
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Carries the caller's context onto the executor thread so the NAC probe runs off the calling
     * thread.
     */
    private static final class CheckNacPermissionThread implements Runnable {

        Context mContext;

        public CheckNacPermissionThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            checkNacPermission(mContext);
        }

    }
}
