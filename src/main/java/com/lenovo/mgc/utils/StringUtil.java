/*
 * Mirror of StringUtils: each method forwards there, except checkBlank, which scans for a
 * Character.isWhitespace char and stops at the first one found.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.text.Spanned;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * 是否含有空白字符（空格、换行、制表符）
	 */
	public static boolean checkBlank(String str) {
		// null counts as containing no whitespace, unlike isBlank, which treats null as blank.
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static String removeSpace(String str) {
		return StringUtils.removeSpace(str);
	}

	public static Spanned fromHtml(Context context, String source) {
		return StringUtils.fromHtml(context, source);
	}
}
