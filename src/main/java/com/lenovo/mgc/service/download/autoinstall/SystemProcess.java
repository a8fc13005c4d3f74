/*
 * Checks whether this app holds the install or delete permissions, and runs a shell command,
 * collecting its output into a ConsoleOutput. Standard error is read into one text and standard
 * output into a list of lines. Tools.isSuccess then decides success from those lines, so the exit
 * code is never consulted. Any exception is recorded in the error text instead of being thrown.
 */
package com.lenovo.mgc.service.download.autoinstall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lenovo.mgc.utils.LogHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs commands in the device's shell as this app, for apps that hold the system permissions
 * to install and delete packages.
 */
public class SystemProcess {

	private static final String TAG = "SystemProcess";

	public static boolean hasInstallPermission(Context context) {
		return hasPermission(context, "android.permission.INSTALL_PACKAGES");
	}

	public static boolean hasUninstallPermission(Context context) {
		return hasPermission(context, "android.permission.DELETE_PACKAGES");
	}

	/**
	 * A null context or a null package manager counts as no permission.
	 */
	private static boolean hasPermission(Context context, String permission) {
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The command is handed to sh as one line, so the quoting of the install command holds.
	 */
	public static ConsoleOutput execCommand(String command) {
		LogHelper.d(TAG + ": execCommand(" + command);
		ConsoleOutput result = new ConsoleOutput();
		BufferedReader in = null;
		BufferedReader er = null;
		try {
			// Passing the command to sh with -c lets the shell parse quoting and spaces, instead
			// of Runtime splitting the string on whitespace.
			Process process = Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
			// Closing standard input at once keeps a command that reads input from waiting
			// forever.
			process.getOutputStream().close();
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			er = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String line;
			// Standard error is read to its end before standard output is read.
			while (null != (line = er.readLine())) {
				result.error += line + "\n";
			}
			while (null != (line = in.readLine())) {
				result.contents.add(line);
			}
			// Waits for the process to end; its exit value is not used.
			process.waitFor();
			// Success is decided from the output lines, which also moves any "Failure" lines into
			// the error text.
			result.isSuccess = Tools.isSuccess(result);
		} catch (Exception e) {
			LogHelper.w(TAG + " " + e.toString());
			// The exception text is appended to whatever error text was already collected.
			result.error += e.toString();
		} finally {
			// Both readers are closed on every path; one that was never opened is null and is
			// skipped.
			Tools.close(in);
			Tools.close(er);
		}
		return result;
	}
}
