/*
 * Records any uncaught exception in the app's log file, then forwards it to whichever default
 * handler was installed before. init creates the single instance. Its constructor both saves the
 * old default and registers itself, so the chain is set up once per process.
 */
package com.lenovo.legc.loghelper;

import android.content.Context;
import android.util.Log;

/**
 * Writes uncaught exceptions into the log file through Logger, then hands them on to the
 * handler that was the default before, for example the one that ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler crashHandler;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Installs the handler once; later calls do nothing, so it never chains to itself.
	 */
	public static synchronized void init(Context context) {
		if (crashHandler == null) {
			crashHandler = new CrashHandler(context);
		}
	}

	private CrashHandler(Context context) {
		this.context = context;
		// The old default must be read before setDefaultUncaughtExceptionHandler below replaces
		// it; in the other order, defaultHandler would point at this object and forwarding would
		// recurse.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Logger.getLogger(context).e("CrashHandler::uncaughtException in thread " + thread.getName(), ex);
		} catch (Exception e) {
			Log.i("CrashHandler", "CrashHandler::uncaughtException log failed", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
