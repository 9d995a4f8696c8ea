package com.torvolio.utils;

import java.util.regex.Pattern;

/**
 * 手机号 / 邮箱格式校验
 */
public class FormatTools {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}
}
