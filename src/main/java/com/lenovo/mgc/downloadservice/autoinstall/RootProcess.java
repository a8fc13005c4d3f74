/*
 * Runs shell commands as root by starting an su binary and feeding the command on its stdin,
 * collecting stderr and stdout into a ConsoleOutput. On its first call, hasPermission walks PATH
 * and test-runs a harmless install through each su found. The path of the first one that works, or
 * "" if none works, is cached for every later execCommand. Calling execCommand before
 * hasPermission passes a null su and yields null.
 */
package com.lenovo.mgc.downloadservice.autoinstall;

import android.text.TextUtils;

import com.lenovo.mgc.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 通过su进行命令执行的功能类
 */
public class RootProcess {
	private static final String TAG = "RootProcess";
	/**
	 * null means PATH has not been scanned yet; "" means no working su was found.
	 */
	private static String mSuPath = null;

	public static boolean hasPermission() {
		if (mSuPath == null) {
			mSuPath = scanRootProcess();
		}
		return !mSuPath.equals("");
	}

	public static ConsoleOutput execCommand(String cmd) {
		return execCommand(mSuPath, cmd);
	}

	private static ConsoleOutput execCommand(String su, String cmd) {
		Log.d(TAG + ": execCommand(" + su + " " + cmd);
		ConsoleOutput result;
		// An empty or null su path returns null rather than a ConsoleOutput, so callers must
		// handle null.
		if (TextUtils.isEmpty(su)) {
			result = null;
		} else {
			result = new ConsoleOutput();

			BufferedReader reader = null;
			BufferedReader errorReader = null;
			try {
				Process process = Runtime.getRuntime().exec(su);
				OutputStream outputStream = process.getOutputStream();
				// The command goes in with a newline and stdin is then closed, so the su shell
				// runs it and exits at end of input.
				outputStream.write((cmd + "\n").getBytes());
				outputStream.flush();
				outputStream.close();
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				// The watchdog destroys the process after 30 s, which ends the blocking reads
				// below if they are still waiting.
				startTimeoutDestroy(process);

				String line;
				// stderr is drained to its end before stdout is read.
				while ((line = errorReader.readLine()) != null) {
					result.error = result.error + line + "\n";
				}
				while ((line = reader.readLine()) != null) {
					result.contents.add(line);
				}
				result.isSuccess = Tools.isSuccess(result);
			} catch (Exception e) {
				Log.w(TAG + " root " + e.toString());
				result.error = result.error + e.toString();
			} finally {
				Tools.close(reader);
				Tools.close(errorReader);
			}
		}
		return result;
	}

	private static void startTimeoutDestroy(final Process process) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt is only printed; destroy still runs, even if the process
					// already exited.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				process.destroy();
			}
		}).start();
	}

	/**
	 * @return su所在的位置，如果没有则返回空字符串
	 */
	private static String scanRootProcess() {
		String pathList = System.getenv("PATH");
		// PATH entries are checked in order, and the first su that passes suCanExecute wins.
		String[] pathArray = pathList.split(":");
		for (String path : pathArray) {
			File f = new File(path, "su");
			if (f.exists()) {
				String suPath = f.getAbsolutePath();
				if (suCanExecute(suPath)) {
					return suPath;
				}
			}
		}
		return "";
	}

	/**
	 * 判断su是否能执行。由于在想要install一个不存在的安装路径时若返回INSTALL_FAILED_INVALID_URI则能够表明su可以执行。
	 * 
	 * @param suPath
	 *            system su path
	 * @return true if su can execute
	 */
	private static boolean suCanExecute(String suPath) {
		// pm install of a path that does not exist: if su really ran pm, the error names one of
		// these two failure codes; any other output counts as not working.
		ConsoleOutput con = execCommand(suPath, "pm install /system/.NOT_EXIST_APPLICATION");
		return con.error.contains("INSTALL_FAILED_INVALID_URI")
				|| con.error.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE");
	}
}
