/*
 * Null-tolerant string checks and conversions: emptiness and blankness tests, whitespace removal,
 * HTML to Spanned, and number parsing that trims the input first and falls back to a default
 * instead of throwing.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		// trim removes chars up to U+0020 at both ends, so "  \n" is blank while "a " is not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 去掉所有空白字符（空格、换行、制表符）
	 */
	public static String removeSpace(String str) {
		if (str == null) {
			return null;
		}
		// \s matches space, tab, newline, carriage return, form feed and vertical tab, so "a b\tc"
		// becomes "abc".
		return str.replaceAll("\\s", "");
	}

	/**
	 * HTML 文本转为可显示的 Spanned；null 按空串处理
	 */
	public static Spanned fromHtml(Context context, String source) {
		return Html.fromHtml(source == null ? "" : source);
	}

	/**
	 * 转为 int，失败返回 0
	 */
	public static int toInt(String str) {
		try {
			// null input, non-digits and values beyond the int range all land in the catch. " 42 "
			// gives 42, while "4.2" gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转为 long，失败返回 0
	 */
	public static long toLong(String str) {
		return toLong(str, 0);
	}

	/**
	 * 转为 long，失败返回 defValue
	 */
	public static long toLong(String str, int defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
