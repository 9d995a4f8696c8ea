package com.torvolio.utils.share;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 拼音工具 (pinyin4j): 全拼, 以及联系人排序用的分段拼音
 */
public class PinYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼, 如 "张三" -> "zhangsan"; 非汉字原样保留
	 */
	public static String getPingYinMans(String src) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			sb.append(pinyin(src.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * 排序键: 每个字的拼音用 "|" 分隔, 如 "zhang|san"; 空串或非字母开头时以 "#" 开头 (排在最后)
	 */
	public static String getPingYinDivider(String src) {
		if (src == null || src.trim().length() == 0) {
			return "#";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(pinyin(src.charAt(i)).toLowerCase());
		}
		char first = sb.charAt(0);
		if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
			sb.insert(0, '#');
		}
		return sb.toString();
	}

	private static String pinyin(char c) {
		if (c >= 0x4e00 && c <= 0x9fa5) {
			try {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (py != null && py.length > 0) {
					return py[0];
				}
			} catch (Exception ignored) {
			}
		}
		return String.valueOf(c);
	}
}
