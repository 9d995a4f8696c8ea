package com.lorvatec.util;

import android.util.Log;

/**
 * 监控模块日志
 */
public class LogUtil {

	public static boolean DEBUG = true;

	public static void log(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
