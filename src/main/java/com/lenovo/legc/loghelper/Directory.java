/*
 * Relative paths, appended to external storage or cache roots, where logs, crash files and cached
 * images are kept.
 */
package com.lenovo.legc.loghelper;

public class Directory {
	/**
	 * Root of the log files on external storage. Each app writes its log
	 * files into a sub directory named after its package name.
	 */
	public static final String LOG_ROOT_DIR = "/legc/log";

	public static final String CRASH_ROOT_DIR = "/legc/crash";

	public static final String IMAGE_CACHE = "/legc/imageCache";
}
