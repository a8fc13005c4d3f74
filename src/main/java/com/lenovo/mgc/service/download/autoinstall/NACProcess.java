/*
 * Runs shell commands through an external server reached over a local socket. Each command is
 * written to a script file in the app's files directory, the file path is sent to the server, and
 * the server's reply plus the redirected stdout and stderr files become a ConsoleOutput.
 * hasPermission must run first, because it sets mCMDPath, the directory that holds all command
 * files. It probes the server by asking it to rename a test file and checking that the renamed
 * file appears. execCommand is synchronized, sendCommand spaces requests at least 500 ms apart,
 * and doInstall runs execCommand on a worker thread and gives up after about 300 seconds.
 */
package com.lenovo.mgc.service.download.autoinstall;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.SystemClock;

import com.lenovo.mgc.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NACProcess {
	/**
	 * Stays empty until hasPermission sets it, so earlier command paths start at the filesystem
	 * root, for example "/cmd_123".
	 */
	protected static String mCMDPath = "";
	/**
	 * Holds the cached probe result: null means not yet probed; false or true is returned directly
	 * on later calls.
	 */
	private static Boolean permission = null;

	/**
	 * doInstall puts this in ConsoleOutput.error when the worker has not finished in time.
	 */
	public static final String INSTALL_TIME_OUT = "install_time_out";

	public static boolean hasPermission(Context context) {
		if (permission != null) {
			return permission;
		}

		// Set before any check so that every early return leaves false cached; only the full probe
		// path sets true.
		permission = false;
		File filesDir = context.getFilesDir();
		if (filesDir == null) {
			LogHelper.d("could not getFilesDir()");
			return false;
		}
		mCMDPath = filesDir.getAbsolutePath();
		File testDir = new File(mCMDPath);
		if (!testDir.exists()) {
			if (!testDir.mkdirs()) {
				LogHelper.d("could not mkdirs()");
				return false;
			}
		}
		String testCmdFileName = mCMDPath + "/tmpFile";
		// The test file holds only a newline; the renamed copy can exist only if the server really
		// ran the mv command.
		writeCommand("\n", testCmdFileName);
		execCommand("mv " + testCmdFileName + " " + testCmdFileName + "1");

		File testResultFile = new File(testCmdFileName + "1");
		if (testResultFile.exists()) {
			if (!testResultFile.delete()) {
				LogHelper.d("could not delete temp file");
				return false;
			}
		} else {
			return false;
		}

		permission = true;
		return true;
	}

	public synchronized static ConsoleOutput execCommand(String command) {
		LogHelper.d("NACProcess: execCommand() called: " + command);
		ConsoleOutput result = new ConsoleOutput();
		long ts = SystemClock.elapsedRealtime();
		// All three file names share the timestamp ts, for example ts=12345 gives cmd_12345,
		// out_12345 and err_12345, which keeps their names unique across calls.
		String cmdFileName = mCMDPath + "/cmd_" + ts;
		String outFileName = mCMDPath + "/out_" + ts;
		String errFileName = mCMDPath + "/err_" + ts;
		// The command's stdout and stderr are redirected into the out and err files, which are
		// then made readable and writable by everyone so this process can open them whoever
		// created them.
		String pipeCommand = " 1> " + outFileName + " 2> " + errFileName + "\n";
		String outChmodCommand = "chmod 666 " + outFileName + "\n";
		String errChmodCommand = "chmod 666 " + errFileName + "\n";
		String fullCommand = command + pipeCommand + outChmodCommand
				+ errChmodCommand;
		writeCommand(fullCommand, cmdFileName);
		String socketBuf = sendCommand(cmdFileName);

		LogHelper.d("NACProcess: socketBuf: " + socketBuf);
		// Success needs a reply that Tools.isSimilar matches to "success" and both output files
		// present; otherwise the raw reply, which can be null or an exception string, becomes the
		// error.
		boolean isSucess = Tools.isSimilar("success", socketBuf)
				&& resultExist(outFileName, errFileName);

		if (isSucess) {
			result.contents = readOutFile(outFileName);
			result.error = readErrFile(errFileName);
			result.isSuccess = Tools.isSuccess(result);
			LogHelper.d("NACProcess: success: " + result.contents);
		} else {
			result.error = socketBuf;
			LogHelper.e("NACProcess: failed: " + result.error);
		}

		// Runs in both branches, so no command files are left behind.
		clearCmdFiles(cmdFileName, outFileName, errFileName);
		
		return result;
	}
	

	private static final int MIN_EXECUTE_INTERVAL = 500;
	private static long lastNacTime = 0;
	/**
	 * Example: if the last send was 200 ms ago, this sleeps 300 ms. lastNacTime is stamped with
	 * the time taken before sleeping. The local socket is tried first, and its null return
	 * triggers the loopback TCP fallback.
	 */
	private static String sendCommand(String fileName) {
		long now = System.currentTimeMillis();
		long intervalExecute = now - lastNacTime;
		if (intervalExecute < MIN_EXECUTE_INTERVAL) {
			try {
				Thread.sleep(MIN_EXECUTE_INTERVAL - intervalExecute);
			} catch (InterruptedException ee) {
				LogHelper.e("Failed to wait in thread before send nac command.", ee);
			}
		}
		lastNacTime = now;
		String socketBuf = sendCommandToLocalSocketAddress(fileName);
		if (socketBuf == null) {
			socketBuf = sendCommandToSocket(fileName);
		}
		return socketBuf;
	}

	/**
	 * Sends the bare file path with no newline and collects reply lines until the server closes
	 * the stream; on IOException the exception text is returned instead of null.
	 */
	private static String sendCommandToSocket(String fileName) {
		PrintWriter pw = null;
		BufferedReader br = null;
		String socketBuf = null;
		try {
			Socket client = new Socket("127.0.0.1", 30001);
			pw = new PrintWriter(client.getOutputStream(), true);
			br = new BufferedReader(new InputStreamReader(
					client.getInputStream()));
			pw.write(fileName);
			pw.flush();
			StringBuilder buf = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				buf.append(line).append("\n");
			}
			socketBuf = buf.toString();
			client.close();
		} catch (IOException e) {
			socketBuf = e.toString();
			LogHelper.d("loop Socket() failed: ", e);
		} finally {
			Tools.close(pw);
			Tools.close(br);
		}
		return socketBuf;
	}

	/**
	 * Returns null on any failure, including when neither named socket accepts; sendCommand uses
	 * that null as its signal to fall back.
	 */
	private static String sendCommandToLocalSocketAddress(String fileName) {
		PrintWriter pw = null;
		BufferedReader br = null;
		String socketBuf = null;

		try {
			LocalSocket mSocket = initialize();
			if (mSocket == null) {
				return socketBuf;
			}
			pw = new PrintWriter(mSocket.getOutputStream(), true);
			br = new BufferedReader(new InputStreamReader(
					mSocket.getInputStream()));
			pw.write(fileName);
			pw.flush();
			String line;
			StringBuilder buf = new StringBuilder();
			while ((line = br.readLine()) != null) {
				buf.append(line).append("\n");
			}
			socketBuf = buf.toString();
			mSocket.close();
		} catch (IOException e) {
			socketBuf = null;
			LogHelper.d("NAC server LocalSocketAddress() failed: ", e);
		} catch (Exception e) {
			socketBuf = null;
			LogHelper.d("Unknown Exception， maybe socket connect timeout :", e);
		} finally {
			Tools.close(pw);
			Tools.close(br);
		}
		return socketBuf;

	}

	/**
	 * A write failure is only logged, and the caller still sends the path to the server.
	 */
	private static void writeCommand(String command, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(command.getBytes());
			fos.flush();
		} catch (IOException e) {
			LogHelper.e("Failed to write command to file: " + fileName, e);
		} finally {
			Tools.close(fos);
		}
	}

	private static void clearCmdFiles(String cmdFileName, String outFileName,
			String errFileName) {
		if (cmdFileName != null) {
			File rmCmd = new File(cmdFileName);
			if (rmCmd.exists()) {
				rmCmd.delete();
			}
		}
		if (outFileName != null) {
			File rmOut = new File(outFileName);
			if (rmOut.exists()) {
				rmOut.delete();
			}
		}
		if (errFileName != null) {
			File rmErr = new File(errFileName);
			if (rmErr.exists()) {
				rmErr.delete();
			}
		}
	}

	private static boolean resultExist(String outFileName, String errFileName) {
		File outFile = new File(outFileName);
		File errFile = new File(errFileName);

		return outFile.exists() && errFile.exists();
	}

	/**
	 * On any error this returns the lines read so far, which may be an empty list.
	 */
	private static List<String> readOutFile(String outFileName) {
		List<String> r = new ArrayList<String>();
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(
					outFileName));
			String line;
			while (((line = lnr.readLine()) != null)) {
				r.add(line);
			}
			lnr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * Reads the whole file in one buffer sized by available(); an empty file yields "" and an
	 * IOException yields its text.
	 */
	private static String readErrFile(String errFileName) {
		FileInputStream fis = null;
		String result = "";
		try {
			fis = new FileInputStream(errFileName);
			if (fis.available() > 0) {
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				result = new String(buffer);
			}
		} catch (IOException e) {
			result = e.toString();
		} finally {
			Tools.close(fis);
		}
		return result;
	}

	/**
	 * Worker for doInstall; result stays null and isFinish false until execCommand returns.
	 */
	private final static class DoNacInstallThread implements Runnable {

		String command;
		ConsoleOutput result;
		boolean isFinish;

		public ConsoleOutput getResult() {
			return result;
		}

		public boolean isFinish() {
			return isFinish;
		}

		public DoNacInstallThread(String command) {
			this.command = command;
		}

		@Override
		public void run() {
			LogHelper.d("nac install thread run");
			result = execCommand(command);
			isFinish = true;
			LogHelper.d("nac install finish:" + result.isSuccess);
		}
	}

	/**
	 * Polls every 50 ms up to 6000 times, about 300 seconds. On timeout it returns a fresh
	 * ConsoleOutput with isSuccess false and error INSTALL_TIME_OUT, and interrupts the worker.
	 */
	public static ConsoleOutput doInstall(String command) {
		LogHelper.d("nac doInstall");
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		ConsoleOutput result = new ConsoleOutput();
		DoNacInstallThread installThread = new DoNacInstallThread(command);
		Future<?> curTask = executorService.submit(installThread);
		// Stops the pool from accepting new tasks while letting the submitted one run, so its
		// thread ends afterwards.
		executorService.shutdown();

		int time_out_count = 0;
		while (time_out_count < 6000) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			if (installThread.isFinish()) {
				result = installThread.getResult();
				break;
			}
			time_out_count++;
		}
		if (!installThread.isFinish()) {
			result.error = INSTALL_TIME_OUT;
			LogHelper.d("nac install time out:" + result.isSuccess);
		}

		if (curTask != null && !installThread.isFinish()) {
			boolean iscanle = curTask.cancel(true);

			LogHelper
					.e("Interrupt doInstall for exceeding 5 minute. Might because nac server is not responding:"
							+ iscanle);
		}
		return result;
	}

	/**
	 * Tries nac_safe_server first, then nac_server; returns null if neither accepts.
	 */
	private static LocalSocket initialize() {
		LocalSocket socket = initInternal("nac_safe_server");
		if (socket == null) {
			socket = initInternal("nac_server");
		}
		return socket;
	}

	private static LocalSocket initInternal(String name) {
		LocalSocket mSocket;
		try {
			final String mName = name;
			LocalSocketAddress address = new LocalSocketAddress(mName);
			mSocket = new LocalSocket();
			mSocket.connect(address);
		} catch (IOException e) {
			LogHelper.d("nac initInternal fail: " + name);
			return null;
		}
		LogHelper.d("nac initInternal sucess: " + name);
		return mSocket;
	}
}
