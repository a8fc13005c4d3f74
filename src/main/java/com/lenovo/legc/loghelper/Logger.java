/*
 * Writes debug, info and error messages to logcat under a tag taken from the app's package name,
 * and also appends error messages, with their stack traces, to rotating text files on external
 * storage. One shared instance from getLogger resolves its log directory once, at construction.
 * Each error write then asks checkLogFile for the current file. That file is the newest one
 * already in the directory, or a new one once the current file grows past the size limit. The
 * logcat switch never stops file output.
 */
package com.lenovo.legc.loghelper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lenovo.legc.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	private static final String DEFAULT_LOG_TAG = "LegcLogger";

	/**
	 * Default rotation threshold, and also the lowest limit that setMaxLogFileSize accepts.
	 */
	private static final long DEFAULT_LOG_FILE_SIZE = 1024 * 1024L;

	private static final String DEFAULT_PACKAGENAME = "com.lenovo.legc.loghelper";

	private static Logger mLogger;

	private Context context;

	private File currentLogDir; // log dir specifical for client app to save log
								// message in.

	private File currentLogFile; // log file to save log message. folder is
									// current Log dir

	private long maxLogSize = DEFAULT_LOG_FILE_SIZE;

	/**
	 * Gates only logcat output; e(...) still writes to the log file when this is false.
	 */
	private boolean isLoggerOn = true;

	private String tag = DEFAULT_LOG_TAG;

	private String packageName = DEFAULT_PACKAGENAME;

	/**
	 * Timestamp prefix for file entries, with a two-digit year; one SimpleDateFormat instance is
	 * shared by all writes.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

	/**
	 * The first call builds the instance with its context; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized Logger getLogger(Context context) {
		if (mLogger == null) {
			mLogger = new Logger(context);
		}
		return mLogger;
	}

	private Logger(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		try {
			packageName = context.getPackageName();
			int index = packageName.lastIndexOf(".");
			// The tag becomes the text after the last dot, e.g. a.b.app gives app; with no dot,
			// lastIndexOf returns -1 and the whole name is kept.
			tag = packageName.substring(index + 1);
			// The directory is resolved only here, so a packageName set later through
			// setPackageName never moves it, and a failure here is not retried.
			checkLogDir();
		} catch (Exception e) {
			// If getPackageName fails, this message still goes out under the default tag.
			Log.i(tag, "Logger::init", e);
		}
	}

	public void setLoggerOn(boolean isLoggerOn) {
		this.isLoggerOn = isLoggerOn;
	}

	public void setTag(String tag) {
		if (tag != null) {
			this.tag = tag;
		}
	}

	public void setPackageName(String packageName) {
		if (packageName != null) {
			this.packageName = packageName;
		}
	}

	/**
	 * Values below 1 MiB are ignored, e.g. 512 KB leaves the current limit unchanged.
	 */
	public void setMaxLogFileSize(long size) {
		if (size < DEFAULT_LOG_FILE_SIZE) {
			return;
		}
		this.maxLogSize = size;
	}

	public void d(String msg) {
		if (isLoggerOn) {
			Log.d(tag, msg);
		}
	}

	public void d(String msg, Throwable e) {
		if (isLoggerOn) {
			Log.d(tag, msg, e);
		}
	}

	public void e(String msg) {
		if (isLoggerOn) {
			Log.e(tag, msg);
		}
		// File output happens whatever isLoggerOn says.
		writeToFile(msg);
	}

	public void e(String msg, Throwable e) {
		if (isLoggerOn) {
			Log.e(tag, msg, e);
		}
		writeToFile(msg, e);
	}

	public void i(String msg) {
		if (isLoggerOn) {
			Log.i(tag, msg);
		}
	}

	public void i(String msg, Throwable e) {
		if (isLoggerOn) {
			Log.i(tag, msg, e);
		}
	}

	/**
	 * Appends one line made of the timestamp, the tag in brackets and the message. Nothing is
	 * written when checkLogFile returns false, and any exception is only reported to logcat.
	 */
	private void writeToFile(String msg) {
		try {
			if (checkLogFile()) {
				StringBuilder sb = new StringBuilder();
				sb.append(getDateTime());
				sb.append(" [").append(tag).append("] ");
				sb.append(msg).append("\n");
				FileUtils.writeStringToFile(currentLogFile, sb.toString(), true);
			}
		} catch (Exception e) {
			Log.i(tag, "Logger::writeToFile", e);
		}
	}

	private void writeToFile(String msg, Throwable e) {
		try {
			if (checkLogFile()) {
				StringBuilder message = new StringBuilder();
				message.append(getDateTime());
				message.append(" [").append(tag).append("] ");
				message.append(msg).append("\n");
				FileUtils.writeStringToFile(currentLogFile, message.toString(),
						true);
				// The buffer is reused for the stack trace, which goes to the same file in a
				// second append.
				message.setLength(0);
				message.append(getStackTrace(e));
				message.append("\n");
				FileUtils.writeStringToFile(currentLogFile, message.toString(),
						true);
			}
		} catch (Exception ex) {
			Log.i(tag, "Logger::writeToFile", ex);
		}
	}

	/**
	 * Resolves <external storage>/legc/log/<packageName> and creates it if absent. An existing
	 * non-directory at that path leaves currentLogDir null. Once a directory is set, the method
	 * returns true without doing anything.
	 */
	private boolean checkLogDir() {
		boolean bret = true;
		if (currentLogDir == null) {
			try {
				String rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + Directory.LOG_ROOT_DIR;
				File appLogDir = new File(rootPath + "/" + packageName);
				if (appLogDir.exists()) {
					if (appLogDir.isDirectory()) {
						currentLogDir = appLogDir;
					} else {
						Log.i(tag, "Logger::checkLogDir " + appLogDir
								+ " is not a diretory");
						bret = false;
					}
				} else {
					if (appLogDir.mkdirs()) {
						currentLogDir = appLogDir;
					} else {
						Log.i(tag, "Logger::mkDir fail : "
								+ appLogDir.getAbsolutePath());
						bret = false;
					}
				}
			} catch (Exception e) {
				Log.i(tag,
						"Logger::checkLogDir fail : "
								+ currentLogDir.getAbsolutePath());
				bret = false;
			}
		}
		return bret;
	}

	/**
	 * Returns false only when no directory is known or building the new File fails. On the first
	 * call it adopts the file getNewerFile picks, so a restarted app keeps appending to its latest
	 * file.
	 */
	private boolean checkLogFile() {
		boolean bret = false;
		if (currentLogDir == null) {
			Log.i(tag, "Logger::checkLogFile fail : null current log dir. ");
		} else {
			bret = true;
			if (currentLogFile == null) {
				currentLogFile = getNewerFile(currentLogDir);
			}
			// Rotation is checked before each write with a strict greater-than, so a file can
			// overrun the limit by one entry. With a 1 MiB limit, a file at 1,048,570 bytes still
			// accepts a 200-byte entry, and the next write starts a new file.
			if (currentLogFile == null || !currentLogFile.exists()
					|| currentLogFile.length() > maxLogSize) {
				try {
					currentLogFile = new File(currentLogDir,
							FileNameCreateUtil.createFileName("log", "txt"));
				} catch (Exception e) {
					bret = false;
					Log.i(tag,
							"Logger::checkLogFile create new log file fail", e);
				}
			}
		}
		return bret;
	}

	/**
	 * A linear scan that keeps whichever item FileUtils.isFileNewer ranks above the current pick;
	 * an empty directory gives null.
	 */
	private File getNewerFile(File dir) {
		File[] logFiles = dir.listFiles();
		File resultFile = null;
		for (File item : logFiles) {
			if (resultFile == null) {
				resultFile = item;
				continue;
			} else if (FileUtils.isFileNewer(item, resultFile)) {
				resultFile = item;
			}
		}
		return resultFile;
	}

	private String getDateTime() {
		return format.format(new Date());
	}

	/**
	 * Prints the throwable's trace and then each cause's trace in turn into one string; the writer
	 * is closed after the text is read.
	 */
	private String getStackTrace(Throwable throwable) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		Throwable cause = throwable;
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}
}
