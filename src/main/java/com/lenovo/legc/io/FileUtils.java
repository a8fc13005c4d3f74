/*
 * Thin static wrappers that pass their arguments unchanged to the commons-io FileUtils methods of
 * the same name, so callers depend on one local class; nothing is kept between calls.
 */
package com.lenovo.legc.io;

import java.io.File;
import java.io.IOException;

/**
 * File helpers used by the logger. Both methods hand on to commons-io.
 */
public class FileUtils {

	/**
	 * True if file was last modified after reference. A missing file is never newer; a missing
	 * reference throws IllegalArgumentException.
	 */
	public static boolean isFileNewer(File file, File reference) {
		// The comparison is strict, so equal modification times give false.
		return org.apache.commons.io.FileUtils.isFileNewer(file, reference);
	}

	/**
	 * Writes data in the default encoding, appending when append is true. Missing parent
	 * directories are created.
	 */
	public static void writeStringToFile(File file, String data, boolean append) throws IOException {
		org.apache.commons.io.FileUtils.writeStringToFile(file, data, append);
	}
}
