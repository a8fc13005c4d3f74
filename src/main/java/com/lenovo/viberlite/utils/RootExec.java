/*
 * Installs an APK file on a background thread by trying three privileged routes in turn, then
 * falls back to the system package-installer screen. runInstallSilentFirst stores the package
 * name, context and path in static fields. runInstallSilent then tries su with pm install, then a
 * one-line exchange over a local socket on port 30001, then the ShellCommand service through
 * checkSystem. The static callback tracks that service's outcome and opens the installer itself
 * when a run ends without "Success". Because all of this state is static, a second install started
 * meanwhile overwrites the first one's package name and path.
 */
package com.lenovo.viberlite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.viberlite.db.DbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;

import ledroid.nac.ShellCommand;

public class RootExec {
    private static final String TAG = "RootExec";

    private static int RUN_SUCCESS = 1;
    private static int RUN_FAIL = -1;
    /**
     * Kept here because the callback receives only a command id, so it reads path and context from
     * these fields when it has to open the installer.
     */
    private static String mPath;
    private static Context mContext;
    private static final String PM_INSTALL = "pm install -r ";
    /**
     * Stays empty until an archive parses, and is used in logs, in InstallListener and in the
     * status update on failure.
     */
    private static String mPkgName = "";
    /**
     * Cleared when a run starts and set by the response, so a run that produces no response counts
     * as failed.
     */
    private static boolean INSTALL_SUCCESS;
    /**
     * Written by the callback and read by checkSystem after exec returns; the volatile keeps that
     * read up to date.
     */
    private static volatile boolean mFallbackStarted;

    private static ShellCommand.ShellCommandResponseEx mCallBack = new ShellCommand.ShellCommandResponseEx() {
        @Override
        public void onShellCommandResponse(int cmdId, String param) {
            INSTALL_SUCCESS = true;
            // Only a response equal to "Success", ignoring case, counts as installed; an empty or
            // other text counts as failure.
            if (!TextUtils.isEmpty(param) && param.equalsIgnoreCase("Success")) {
                INSTALL_SUCCESS = true;
                LogUtil.log(getClass(), "install Silent sucess ,and callback is : "
                        + param);
            } else {
                LogUtil.error(getClass(), "install Silent fail");
                INSTALL_SUCCESS = false;
            }
        }

        @Override
        public void onShellCommandResponseStarted(int cmdId) {
            INSTALL_SUCCESS = false;
            LogUtil.log(getClass(), "pkg is : " + mPkgName + " start shell");
        }

        @Override
        public void onShellCommandResponseFinished(int cmdId) {
            if (!INSTALL_SUCCESS) {
                LogUtil.error(getClass(), "install Silent fail");
                // Tells checkSystem that the installer screen is already open, so it reports true
                // and the caller does not open it a second time.
                mFallbackStarted = true;
                doWhenSlientInstallFail(mContext, mPath);
            }
            LogUtil.log(getClass(),
                    "pkg is : " + mPkgName + " finish shell");
        }
    };

    public static void runInstallSilentFirst(final Context context,
            final String installFilePath, final boolean bInstallSilentFirst) {
        // A new thread is used because the su wait and the socket read block until the install
        // ends.
        new Thread() {
            @Override
            public void run() {
                int runSilent = RUN_FAIL;

                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    // Returns null for a file that cannot be parsed, in which case mPkgName keeps
                    // whatever value it held before.
                    PackageInfo info = pm.getPackageArchiveInfo(installFilePath, 0);
                    if (info != null) {
                        mPkgName = info.packageName;
                    }
                }
                mContext = context;
                mPath = installFilePath;
                // When silent install is not requested, runSilent stays RUN_FAIL and the installer
                // screen opens directly.
                if (bInstallSilentFirst) {
                    runSilent = runInstallSilent(PM_INSTALL + shellQuote(installFilePath),
                            context);
                }
                if (runSilent == RUN_FAIL) {
                    doWhenSlientInstallFail(context, installFilePath);
                } else if (runSilent == RUN_SUCCESS) {

                }

            }
        }.start();
    }

    /**
     * Wraps the argument in single quotes and turns each inner quote into '\'' so the shell sees
     * it literally; a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Tries "su" first, then the local install socket, then the system shell service.
     */
    private static int runInstallSilent(String installFileCmd, Context con) {
        int initialResult = RUN_FAIL;
        try {
            Log.i(TAG, "try su first");
            // Exit code 0 returns success at once; any other code logs the output and moves on to
            // the socket route.
            Process p = Runtime.getRuntime().exec("su 0 " + installFileCmd);
            InputStream is = p.getInputStream();
            InputStream isErr = p.getErrorStream();

            p.waitFor();
            Log.i(TAG, "su result " + p.exitValue());
            if (p.exitValue() == 0) {
                return RUN_SUCCESS;
            }

            int stdout;
            byte[] buf = new byte[128];
            // Reads at most 127 bytes from each stream once, only for the log.
            stdout = is.read(buf, 0, buf.length - 1);
            Log.i(TAG, "su stdout: " + stdout + " " + Arrays.toString(buf));
            stdout = isErr.read(buf, 0, buf.length - 1);
            Log.i(TAG, "su stderr: " + stdout + Arrays.toString(buf));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // Any exception here, such as a refused connection, skips to the system shell service.
            Socket client = new Socket("127.0.0.1", 30001);
            PrintWriter socketWriter = new PrintWriter(
                    client.getOutputStream(), true);
            BufferedReader socketReader = new BufferedReader(
                    new InputStreamReader(client.getInputStream()));

            // The command goes out without a line end, and exactly one reply line is read; a
            // closed stream gives null, which counts as failure.
            socketWriter.write(installFileCmd);
            socketWriter.flush();

            boolean success = false;

            String line;
            line = socketReader.readLine();
            if (line != null) {
                success = line.startsWith("success");
            }
            Log.i(TAG, "Socket result: " + line);

            socketWriter.close();
            socketReader.close();
            client.close();

            // Any reply returns here, so the system service is tried only when the socket step
            // throws.
            return success ? RUN_SUCCESS : RUN_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int run_result = RUN_FAIL;
        LogUtil.log(RootExec.class.getName(), "pkg is : " + mPkgName
                + "start relient Install");
        boolean run = checkSystem(true, con, installFileCmd);
        if (run) {
            run_result = RUN_SUCCESS;
        } else {
            run_result = RUN_FAIL;
            LogUtil.error("root", "pm error");
        }

        return run_result;
    }

    /**
     * isSync picks syncExec or exec().waitResponse(0L); the result is false whenever no service
     * instance is available.
     */
    private static boolean checkSystem(boolean isSync, Context con,
            String cmdString) {
        boolean run_result = false;
        ShellCommand nacShellCommand = ShellCommand
                .getNacShellCommandInstance(con);
        if (nacShellCommand != null) {
            nacShellCommand.setResponseCallBack(mCallBack);
            // Reset before the run so a flag left from an earlier install cannot make this one
            // report success.
            mFallbackStarted = false;
            try {
                nacShellCommand.addCommand(cmdString);
                if (isSync) {
                    nacShellCommand.syncExec();
                } else {
                    nacShellCommand.exec().waitResponse(0L);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Even after an IOException, the result depends only on hasExecError, unless the
            // callback has already opened the system installer.
            if (!nacShellCommand.hasExecError() || mFallbackStarted) {
                run_result = true;
            }
        } else {
            LogUtil.log("RootExec", "Cannot get system permision.");

            // Only logs whether the tool file exists; the result stays false either way.
            File f = new File("/system/bin", "nac_server");
            if (f.exists()) {
                LogUtil.log("RootExec", "System tools exist.");
            } else {
                LogUtil.log("RootExec", "System tools doesn't exist.");
            }
        }
        return run_result;
    }

    /**
     * Opens the installer screen for the file and starts an InstallListener for mPkgName; any
     * exception, such as no activity handling the intent, sets the app's status to 9.
     */
    private static void doWhenSlientInstallFail(Context context, String path) {
        try {
            LogUtil.log(RootExec.class.getName(), "start Intent Install");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);

            LogUtil.log(RootExec.class.getName(), "start InstallListener");
            new Thread(new InstallListener(context, mPkgName)).start();
        } catch (Exception e) {
            DbHelper.getInstance().getAppDao()
                    .updateStatus(mPkgName, 9);
            LogUtil.error(RootExec.class.getName(), "Systerm install Fail", e);

        }
    }
}
