package com.torvolio.utils;

import com.torvolio.utils.share.PinYinUtil;

/**
 * 汉字转拼音 (全拼), 其他字符原样保留
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		return PinYinUtil.getPingYinMans(chs);
	}
}
