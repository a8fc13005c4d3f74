/*
 * Turns a byte count into a short label: "0k" for zero, a fixed text below 1024 bytes, whole
 * kilobytes, or megabytes with two decimals.
 */
package com.lenovo.mgc.utils;

import java.text.DecimalFormat;

public final class DataSizeUtil {
	private static final long KB = 1024;

	public static String transforSize(long size) {
		String s = "";
		if (size == 0) {
			s = "0k";
		} else if (size < KB) {
			s = "小于1k";
		} else {
			// Integer division truncates, so 2047 bytes gives "1k", and 1572864 bytes gives 1536
			// KB, which prints as "1.50M".
			long kSize = (long) (size / KB);
			if (kSize < KB) {
				s = kSize + "k";
			} else {
				float mSize = (float) kSize / KB;
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String dd = fnum.format(mSize);
				s = dd + "M";
			}
		}

		return s;
	}

}
