/*
 * Runs shell commands through a local command server. execCommand writes the command into a script
 * file under the app's files directory, with its stdout and stderr sent to per-call files. It
 * sends that script's path over a local socket, falling back to a TCP socket on the loopback
 * address. It then reads the output files back into a ConsoleOutput and deletes all three files.
 * hasPermission sets the shared directory that every file name is built from; until it runs, that
 * path is empty and names start at "/". It also caches its answer. Sends are spaced at least 500
 * ms apart, and doInstall runs one command on a worker thread with a bounded wait.
 */
package com.lenovo.mgc.downloadservice.autoinstall;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.SystemClock;

import com.lenovo.mgc.utils.Log;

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

/**
 * NAC server进行命令执行的功能类
 */
public class NACProcess {

	/**
	 * Placed in ConsoleOutput.error by doInstall when the worker has not finished within its wait.
	 */
	public static final String INSTALL_TIME_OUT = "install_time_out";

	/** 当前NAC server执行目录，在hasPermission中设置为context.getFilesDir()的路径 */
	protected static String mCMDPath = "";

	/** 收集是否拿到权限标识。初始值为null表示尚未检测。 */
	private static Boolean permission = null;

	// Minimum interval between two NAC commands, in ms.
	private static final int MIN_EXECUTE_INTERVAL = 500;
	private static long lastNacTime = 0; // Time of last NAC command, in ms

	/**
	 * 获取并收集是否拿到执行权限标识。
	 *
	 * @param context
	 *            the Context.
	 * @return whether has permission.
	 */
	public static boolean hasPermission(Context context) {
		// Once set, the cached answer is returned without touching the context, so a failed check
		// is not retried in this process.
		if (permission != null) {
			return permission;
		}
		File localDir = context.getFilesDir();
		if (localDir == null) {
			Log.d("could not getFilesDir()");
			permission = false;
			return false;
		}
		// Sets the shared working directory that execCommand uses for every script and output
		// file.
		mCMDPath = localDir.getAbsolutePath();
		File cmd = new File(mCMDPath);
		if (!cmd.exists()) {
			boolean result = cmd.mkdirs();
			if (!result) {
				Log.d("could not mkdirs()");
				permission = false;
				return false;
			}
		}
		// A one-line scratch file is written, then the server is asked to rename it; the renamed
		// file only appears if the server really ran the command, so its existence is the
		// permission test.
		String tempFile = mCMDPath + "/tmpFile";
		writeCommand("\n", tempFile);

		// First, check execute permission
		execCommand("mv " + tempFile + " " + tempFile + "1");
		File file1 = new File(tempFile + "1");
		// The renamed copy is removed here; if that delete fails, the result is reported and
		// cached as no permission.
		if (file1.exists()) {
			boolean result = file1.delete();
			if (!result) {
				Log.d("could not delete temp file");
				permission = false;
				return false;
			}
			permission = true;
			return true;
		}

		permission = false;
		return false;
	}

	/**
	 * 执行系统命令的方法。
	 *
	 * @param command
	 *            指定执行的命令。
	 * @return 执行命令结果。
	 */
	public static synchronized ConsoleOutput execCommand(String command) {
		Log.d("NACProcess: execCommand() called: " + command);
		ConsoleOutput result = new ConsoleOutput();

		// Elapsed milliseconds give the three file names a shared suffix, so calls made in
		// different milliseconds use different files.
		long time = SystemClock.elapsedRealtime();
		String cmdFile = mCMDPath + "/cmd_" + time;
		String outFile = mCMDPath + "/out_" + time;
		String errFile = mCMDPath + "/err_" + time;

		// Example: for command "ls" and time 1234 the script is "ls 1> <dir>/out_1234 2>
		// <dir>/err_1234" followed by chmod 666 on both files, making the outputs readable and
		// writable by any user, including this app.
		String exeCmd = " 1> " + outFile + " 2> " + errFile + "\n";
		String outChmod = "chmod 666 " + outFile + "\n";
		String errChmod = "chmod 666 " + errFile + "\n";
		String cmd = command + exeCmd + outChmod + errChmod;
		writeCommand(cmd, cmdFile);

		// Only the script's path is sent; the server's reply text decides how the outputs are
		// treated below.
		String socketBuf = sendCommand(cmdFile);

		Log.d("NACProcess: socketBuf: " + socketBuf);
		// Output files are read only when Tools.isSimilar matches the reply to "success" and both
		// redirect files exist; otherwise the raw reply, possibly an exception string from the TCP
		// fallback, becomes the error.
		if (Tools.isSimilar("success", socketBuf)) {
			if (resultExist(outFile, errFile)) {
				result.contents = readOutFile(outFile);
				result.error = readErrFile(errFile);
				result.isSuccess = Tools.isSuccess(result);
				Log.d("NACProcess: success: " + result.contents);
			} else {
				result.error = socketBuf;
				Log.e("NACProcess: failed: " + result.error);
			}
		} else {
			result.error = socketBuf;
			Log.e("NACProcess: failed: " + result.error);
		}

		// Reached on every path, so scripts and outputs do not pile up in the files directory.
		clearCmdFiles(cmdFile, outFile, errFile);

		return result;
	}

	private static String sendCommand(String cmdFile) {
		// Example: if the last send was at 1000 ms and now is 1200, it sleeps 300 ms; lastNacTime
		// takes the time read before the sleep.
		long now = System.currentTimeMillis();
		long interval = now - lastNacTime;
		if (interval < MIN_EXECUTE_INTERVAL) {
			try {
				Thread.sleep(MIN_EXECUTE_INTERVAL - interval);
			} catch (InterruptedException e) {
				Log.e("Failed to wait in thread before send nac command.", e);
			}
		}
		lastNacTime = now;
		String socketBuf = sendCommandToLocalSocketAddress(cmdFile);
		if (socketBuf == null) {
			socketBuf = sendCommandToSocket(cmdFile);
		}
		return socketBuf;
	}

	/**
	 * 给NAC server通过socket连接发送命令cmdFile
	 *
	 * @param cmdFile
	 *            the command file.
	 * @return socket返回内容，若出现异常则返回异常信息
	 */
	private static String sendCommandToSocket(String cmdFile) {
		Socket client;
		PrintWriter printWriter = null;
		BufferedReader bufferedReader = null;
		String socketBuf;
		try {
			client = new Socket("127.0.0.1", 30001);
			printWriter = new PrintWriter(client.getOutputStream(), true);
			bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
			// The path goes out with no line terminator; the reply is read until the server closes
			// the stream, each line re-terminated with "\n".
			printWriter.write(cmdFile);
			printWriter.flush();
			StringBuilder readBuf = new StringBuilder();
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				readBuf.append(line).append("\n");
			}
			socketBuf = readBuf.toString();
			client.close();
		} catch (IOException e) {
			// Unlike the local-socket path, an I/O failure yields the exception text rather than
			// null, and execCommand stores it as the error.
			socketBuf = e.toString();
			Log.d("loop Socket() failed: ", e);
		} finally {
			Tools.close(printWriter);
			Tools.close(bufferedReader);
		}
		return socketBuf;
	}

	/**
	 * Returns null on any failure so sendCommand can tell "try the fallback" apart from a real
	 * server reply.
	 */
	private static String sendCommandToLocalSocketAddress(String cmdFile) {
		String socketBuf = null;

		LocalSocket lSocket;
		PrintWriter printWriter = null;
		BufferedReader bufferedReader = null;

		try {
			// initialize tries "nac_safe_server" first and then "nac_server"; null means neither
			// accepted a connection.
			lSocket = initialize();
			if (lSocket == null) {
				return null;
			}
			printWriter = new PrintWriter(lSocket.getOutputStream(), true);
			bufferedReader = new BufferedReader(new InputStreamReader(lSocket.getInputStream()));
			printWriter.write(cmdFile);
			printWriter.flush();
			StringBuilder readBuf = new StringBuilder();
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				readBuf.append(line).append("\n");
			}
			socketBuf = readBuf.toString();
			lSocket.close();
		} catch (IOException e) {
			socketBuf = null;
			Log.d("NAC server LocalSocketAddress() failed: ", e);
		} catch (Exception e) {
			socketBuf = null;
			Log.d("Unknown Exception\uff0c maybe socket connect timeout :", e);
		} finally {
			Tools.close(printWriter);
			Tools.close(bufferedReader);
		}
		return socketBuf;
	}

	/**
	 * Uses the platform default charset; a failure is only logged, so execCommand still sends the
	 * path of a missing or partial file.
	 */
	private static void writeCommand(String cmd, String file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(cmd.getBytes());
			fos.flush();
		} catch (IOException e) {
			Log.e("Failed to write command to file: " + file, e);
		} finally {
			Tools.close(fos);
		}
	}

	/**
	 * Each path is deleted only if present, and the result of delete is ignored.
	 */
	private static void clearCmdFiles(String cmdFile, String outFile, String errFile) {
		if (cmdFile != null) {
			File file = new File(cmdFile);
			if (file.exists()) {
				file.delete();
			}
		}
		if (outFile != null) {
			File file = new File(outFile);
			if (file.exists()) {
				file.delete();
			}
		}
		if (errFile != null) {
			File file = new File(errFile);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * The shell creates both redirect targets even when a command prints nothing, so their
	 * presence shows the redirect line ran.
	 */
	private static boolean resultExist(String outFile, String errFile) {
		File o = new File(outFile);
		File e = new File(errFile);
		return o.exists() && e.exists();
	}

	private static List<String> readOutFile(String outFile) {
		List<String> contents = new ArrayList<String>();
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(outFile));
			String line;
			while ((line = lnr.readLine()) != null) {
				contents.add(line);
			}
			lnr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contents;
	}

	/**
	 * available() sizes the buffer and one read fills it; an empty file leaves the result as "".
	 */
	private static String readErrFile(String errFile) {
		String errText = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(errFile);
			if (fis.available() > 0) {
				byte[] content = new byte[fis.available()];
				fis.read(content);
				errText = new String(content);
			}
		} catch (IOException e) {
			errText = e.toString();
		} finally {
			Tools.close(fis);
		}
		return errText;
	}

	/**
	 * 调用本地静默安装方法。
	 * 
	 * @param cmd
	 *            静默安装命令。
	 * @return 安装结果。
	 */
	public static ConsoleOutput doInstall(String cmd) {
		Log.d("nac doInstall");
		// shutdown right after submit lets the single pool thread end once this task completes,
		// without accepting more work.
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
		ConsoleOutput result = new ConsoleOutput();
		DoNacInstallThread installThread = new DoNacInstallThread(cmd);
		Future<?> curTask = fixedThreadPool.submit(installThread);
		fixedThreadPool.shutdown();

		// 50*60*2 = 6000 polls of 50 ms each, about 300 s, i.e. five minutes, checking isFinish
		// after every sleep.
		for (int i = 0; i < 50 * 60 * 2; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// do nothing
			}
			if (installThread.isFinish()) {
				result = installThread.getResult();
				break;
			}
		}
		// On timeout the result is the fresh ConsoleOutput: no contents, isSuccess false, error
		// INSTALL_TIME_OUT.
		if (!installThread.isFinish()) {
			result.error = INSTALL_TIME_OUT;
			Log.d("nac install time out:" + result.isSuccess);
		}
		if (curTask != null && !installThread.isFinish()) {
			// cancel(true) asks the pool to interrupt the worker; the timeout result is returned
			// either way.
			boolean iscanle = curTask.cancel(true);
			Log.e("Interrupt doInstall for exceeding 5 minute. Might because nac server is not responding:" + iscanle);
		}
		return result;
	}

	private static LocalSocket initialize() {
		LocalSocket socket = initInternal("nac_safe_server");
		if (socket == null) {
			socket = initInternal("nac_server");
		}
		return socket;
	}

	/**
	 * A name-only LocalSocketAddress lives in the abstract namespace; a failed connect returns
	 * null instead of throwing.
	 */
	private static LocalSocket initInternal(String name) {
		LocalSocketAddress localSocketAddress;
		String mName = name;
		LocalSocket mSocket;
		try {
			localSocketAddress = new LocalSocketAddress(mName);
			mSocket = new LocalSocket();
			mSocket.connect(localSocketAddress);
			Log.d("nac initInternal sucess: " + name);
		} catch (IOException e) {
			mSocket = null;
			Log.d("nac initInternal fail: " + name);
		}
		return mSocket;
	}

	/**
	 * 在线程中执行安装命令并保存结果。
	 */
	private static final class DoNacInstallThread implements Runnable {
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
			Log.d("nac install thread run");
			// result is stored before isFinish is set, and doInstall polls isFinish before reading
			// result.
			result = NACProcess.execCommand(command);
			isFinish = true;
			Log.d("nac install finish:" + result.isSuccess);
		}
	}
}
