/*
 * Static logging helpers that write each message to logcat under a fixed tag. While isDebug is
 * true, they also append a timestamped line to log.txt in a folder named after that tag on
 * external storage. The overloads differ only in taking a Class, whose simple name is used, or a
 * String label, and in whether a Throwable is attached. All public methods are synchronized on the
 * class, so file writes from different threads do not interleave.
 */
package com.lenovo.viberlite.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    /**
     * Also used as the name of the log directory under external storage.
     */
    private static final String TAG = "legc_up";

    //为true时才写日志文件
    private static boolean isDebug = true;
    /**
     * Set once directory creation has been attempted, so mkdirs runs at most once per process even
     * if it failed.
     */
    private static boolean fileJudge = false;

    public synchronized static void log(Class<?> clazzName, String log) {
        String cls = "";
        if (clazzName != null) {
            cls = clazzName.getSimpleName();
        }
        Log.i(TAG, cls + "  " + log);
        writeToFile(cls, log);
    }

    public synchronized static void error(Class<?> clazzName, String log, Throwable throwable) {
        String cls = "";
        if (clazzName != null) {
            cls = clazzName.getSimpleName();
        }
        Log.e(TAG, cls + "  " + log, throwable);
        // Logcat gets the full stack trace, but the file only gets the throwable's toString line.
        writeToFile(cls, log + "\n" + throwable);
    }

    public synchronized static void error(Class<?> clazzName, String log) {
        String cls = "";
        if (clazzName != null) {
            cls = clazzName.getSimpleName();
        }
        Log.e(TAG, cls + "  " + log);
        writeToFile(cls, log);
    }

    public synchronized static void log(String className, String log) {
        String cls = "";
        if (className != null) {
            cls = className;
        }
        Log.i(TAG, cls + "  " + log);
        writeToFile(cls, log);
    }

    public synchronized static void error(String className, String log, Throwable throwable) {
        String cls = "";
        if (className != null) {
            cls = className;
        }
        Log.e(TAG, cls + "  " + log, throwable);
        writeToFile(cls, log + "\n" + throwable);
    }

    public synchronized static void error(String className, String log) {
        // Unlike the other overloads, this one checks isDebug before logcat too, so it stays
        // silent in logcat when isDebug is false.
        if (isDebug) {
            String cls = "";
            if (className != null) {
                cls = className;
            }
            Log.e(TAG, cls + "  " + log);
            writeToFile(cls, log);
        }
    }

    private static void writeToFile(String className, String log) {
        if (isDebug) {
            try {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/"
                        + TAG;
                if (!fileJudge) {
                    fileJudge = true;
                    mkdirIfNotExist(path);
                }
                String filename = path + "/log.txt";
                File f = new File(filename);
                StringBuilder sb = new StringBuilder();
                // '#' is not a pattern letter, so each line starts with three literal hashes, then
                // month-day, the time with milliseconds, and two spaces.
                SimpleDateFormat inputFormatter = new SimpleDateFormat("###MM-dd HH:mm:ss SSS  ");
                sb.append(inputFormatter.format(new Date()));
                sb.append(className);
                sb.append("###");
                // Multi-line messages, including any with an attached throwable, start on a new
                // line after the "###" marker.
                if (log.indexOf("\n") >= 0) {
                    sb.append("\n");
                } else {
                    sb.append("  ");
                }
                sb.append(log);
                sb.append("\n");
                FileWriter fw;
                // Once the file grows past 1 MiB (1,048,576 bytes), the next write truncates it
                // and starts fresh, so the file stays only slightly over that size.
                if (f.length() > 1 * 1024 * 1024) { // 1M的文件
                    fw = new FileWriter(filename, false);
                } else {
                    fw = new FileWriter(filename, true);
                }

                fw.append(sb.toString());
                fw.flush();
                fw.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the directory already exists. writeToFile ignores the result, so a failed
     * creation only shows up later as an exception from the FileWriter.
     */
    private static boolean mkdirIfNotExist(String path) {
        boolean bOk = true;
        File file = new File(path);
        if (!file.exists()) {
            try {
                bOk = file.mkdirs();
            } catch (Exception e) {
            }
        }
        return bOk;
    }
}
