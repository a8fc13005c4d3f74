/*
 * Runs commands as root through an su binary found on PATH. hasPermission scans PATH once and
 * caches the first su whose test install is accepted. execCommand(String) uses that cached path,
 * so hasPermission must run first, or the call returns null. Each command is written to su's
 * stdin; stderr and then stdout are read until they close, while a watchdog destroys the process
 * after 30 seconds.
 */
package com.lenovo.mgc.service.download.autoinstall;

import android.text.TextUtils;

import com.lenovo.mgc.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * execute root process.
 */
public class RootProcess {

	private static final String TAG = "RootProcess";

	/**
	 * root process path
	 */
	private static String mSuPath = null;

	/**
	 * check root process is exist
	 */
	public static boolean hasPermission() {
		// null means not yet scanned, and "" means scanned with no usable su; both results are
		// kept, so the scan runs at most once.
		if (mSuPath == null) {
			mSuPath = scanRootProcess();
		}
		return !mSuPath.equals("");
	}

	/**
	 * execute command
	 * 
	 * @param fullCommand
	 *            install command
	 * @return execute result
	 */
	public static ConsoleOutput execCommand(String fullCommand) {
		// Returns null when hasPermission has not run or found no su, because the overload rejects
		// an empty path.
		return execCommand(mSuPath, fullCommand);
	}

	/**
	 * execute command
	 * 
	 * @param suPath
	 *            root path
	 * @param fullCommand
	 *            install command
	 * @return execute result
	 */
	private static ConsoleOutput execCommand(String suPath, String fullCommand) {
		LogHelper.d(TAG + ": execCommand(" + suPath + " " + fullCommand);

		if (TextUtils.isEmpty(suPath))
			return null;

		ConsoleOutput result = new ConsoleOutput();
		Process process;
		BufferedReader in = null;
		BufferedReader er = null;
		try {
			process = Runtime.getRuntime().exec(suPath);

			OutputStream writer = process.getOutputStream();
			writer.write((fullCommand + "\n").getBytes());
			writer.flush();
			// Closing stdin ends su's input after the single command line.
			writer.close();

			in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			er = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String line;

			// Started before reading, so a blocked readLine ends once the process is destroyed;
			// the watchdog always waits the full 30 seconds, even after the command finishes.
			startTimeoutDestroy(process);

			while (null != (line = er.readLine())) {
				result.error += line + "\n";
			}
			while (null != (line = in.readLine())) {
				result.contents.add(line);
			}
			result.isSuccess = Tools.isSuccess(result);
		} catch (Exception e) {
			LogHelper.w(TAG + " root " + e.toString());
			// The exception text is appended to any stderr already collected, and isSuccess stays
			// false.
			result.error += e.toString();
		} finally {
			Tools.close(in);
			Tools.close(er);
		}
		return result;
	}
	
	private static void startTimeoutDestroy(final Process process) {
		new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	process.destroy();
            }
        }).start();
	}

	/**
	 * scan root process
	 * 
	 * @return root path
	 */
	private static String scanRootProcess() {
		// Directories are checked in PATH order, and the first su that passes suCanExecute wins.
		String[] paths = System.getenv("PATH").split(":");
		for (String str : paths) {
			File f = new File(str, "su");
			if (f.exists()) {
				String path = f.getAbsolutePath();
				if (suCanExecute(path)){
					return path;
				}
				continue;
			}
			
		}
		return "";
	}

	/**
	 * check has install permission
	 * 
	 * @param suPath
	 *            root path
	 * @return has permission
	 */
	private static boolean suCanExecute(String suPath) {
		// Asks pm to install a path that does not exist; either of these two failure messages is
		// taken as proof that su ran pm with install rights, and any other output rejects this su.
		ConsoleOutput con = execCommand(suPath,
				"pm install /system/.NOT_EXIST_APPLICATION");
		return con.error.contains("INSTALL_FAILED_INVALID_URI") ||
				con.error.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE");
	}
}
