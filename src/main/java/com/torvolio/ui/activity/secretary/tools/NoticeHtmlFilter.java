package com.torvolio.ui.activity.secretary.tools;

import java.util.regex.Pattern;

/**
 * 整理通知正文的 HTML 供 TextView 显示: 去掉 style/script 块和图片, 换行转为 <br>
 */
public class NoticeHtmlFilter {

	private static final Pattern BLOCKS = Pattern.compile("(?is)<(style|script)[^>]*>.*?</\\1\\s*>");
	private static final Pattern IMAGES = Pattern.compile("(?is)<img[^>]*>");

	public static String result(String html) {
		if (html == null) {
			return "";
		}
		String s = BLOCKS.matcher(html).replaceAll("");
		s = IMAGES.matcher(s).replaceAll("");
		return s.replace("\r\n", "\n").replace("\n", "<br>").trim();
	}
}
