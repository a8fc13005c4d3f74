/*
 * Builds file names by joining a caller prefix, the current time to the second and a five-digit
 * counter. The counter is static and shared by all callers, and the synchronized method guards it.
 */
package com.lenovo.legc.loghelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class FileNameCreateUtil {
	private static final long MAX_SEQUENCE = 99999L;
	private static AtomicLong sequence = new AtomicLong(0);

	/**
	 * Builds a new file name from the prefix, a timestamp and a sequence number, for example
	 * "log" and "txt" give "log2015061712300500001.txt". The sequence makes names created in the
	 * same second differ. A null prefix counts as "", a null or empty extension leaves no dot.
	 */
	public static synchronized String createFileName(String prefix, String extension) {
		if (prefix == null) {
			prefix = "";
		}
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		// The pattern pads to five digits, so 7 becomes "00007".
		NumberFormat nf = new DecimalFormat("00000");
		long seq = sequence.incrementAndGet();
		// When the counter reaches 99999 it is reset to 0, but this call still uses 99999; the
		// next call gets 00001.
		if (seq >= MAX_SEQUENCE) {
			sequence.set(0);
		}

		String fileName = prefix + date + nf.format(seq);
		if (extension != null && extension.trim().length() > 0) {
			fileName += "." + extension;
		}
		return fileName;
	}
}
