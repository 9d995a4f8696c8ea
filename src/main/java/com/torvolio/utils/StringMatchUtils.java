package com.torvolio.utils;

/**
 * 字符串格式匹配
 */
public class StringMatchUtils {

	public static boolean isEmail(String s) {
		return FormatTools.isEmail(s);
	}
}
