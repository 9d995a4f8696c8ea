package com.torvolio.utils;

/**
 * 地址显示: "省 市", 市为空或与省相同 (如直辖市) 时只显示省
 */
public class AddrTransUtils {

	public static String convertToaddrIgnoredcity(String state, String city) {
		String s = state == null ? "" : state.trim();
		String c = city == null ? "" : city.trim();
		if (c.length() == 0 || c.equals(s)) {
			return s;
		}
		if (s.length() == 0) {
			return c;
		}
		return s + " " + c;
	}
}
