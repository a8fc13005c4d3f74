/*
 * Small static helpers for the install code: quiet closing, loose comparison of words and success
 * detection on pm's output.
 */
package com.lenovo.mgc.service.download.autoinstall;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers shared by the install processes.
 */
public class Tools {

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// A failure to close is ignored, since nothing further is read from the stream.
			closeable.close();
		} catch (IOException e) {
		}
	}

	/**
	 * True when both texts are the same word, ignoring case and surrounding blanks, e.g. "success"
	 * and "Success\n".
	 */
	public static boolean isSimilar(String expected, String actual) {
		// Null on either side is never similar, so a null output line never counts as success.
		if (expected == null || actual == null) {
			return false;
		}
		// Locale.US keeps lowercasing fixed; with a Turkish locale, "SUCCESS" would not lower to
		// "success".
		return expected.trim().toLowerCase(Locale.US).equals(actual.trim().toLowerCase(Locale.US));
	}

	/**
	 * pm prints "Success" on its own line when the command worked. It prints its "Failure [...]"
	 * lines on the standard output too, so they are added to the error text, where the callers
	 * look for the reason.
	 */
	public static boolean isSuccess(ConsoleOutput output) {
		if (output == null || output.contents == null) {
			return false;
		}
		// A single Success line is enough. Failure lines found in the same output are still copied
		// to the error text, but the result stays true.
		boolean success = false;
		for (String line : output.contents) {
			if (isSimilar("success", line)) {
				success = true;
			} else if (line != null && line.contains("Failure")) {
				// Modifies the given output: the failure line is appended to its error text with a
				// newline.
				output.error += line + "\n";
			}
		}
		return success;
	}
}
