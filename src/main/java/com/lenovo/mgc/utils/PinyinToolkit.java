/*
 * Converts Chinese text to pinyin with pinyin4j, as full spellings or as first letters. Both
 * public methods walk the string one char at a time and ask toPinyin. toPinyin returns lowercase
 * pinyin without tones, with ü written as v, or null. Chars that get null are copied through
 * unchanged, so mixed text keeps its Latin letters and digits.
 */
package com.lenovo.mgc.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音。非汉字字符原样保留，多音字取第一个读音。
 */
public class PinyinToolkit {

	/**
	 * 汉字转拼音首字母（小写），如 "神机工场" -> "sjgc"
	 */
	public static String cn2FirstSpell(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String pinyin = toPinyin(c);
			if (pinyin != null && pinyin.length() > 0) {
				sb.append(pinyin.charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 汉字转全拼（小写），如 "神机" -> "shenji"
	 */
	public static String cn2Spell(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String pinyin = toPinyin(c);
			if (pinyin != null) {
				sb.append(pinyin);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String toPinyin(char c) {
		// ASCII chars skip the lookup, so "a1" comes back unchanged from both public methods.
		if (c < 0x80) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			// pinyin4j returns null for chars it cannot spell. Only arr[0] is used, so a character
			// with several readings always gets whichever one the library lists first.
			String[] arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (arr != null && arr.length > 0) {
				return arr[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		return null;
	}
}
