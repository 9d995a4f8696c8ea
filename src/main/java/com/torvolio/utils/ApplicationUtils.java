package com.torvolio.utils;

import com.torvolio.application.PipaApp;

/**
 * 应用信息
 */
public class ApplicationUtils {

	public static String packageName() {
		return PipaApp.getInstance().getPackageName();
	}
}
