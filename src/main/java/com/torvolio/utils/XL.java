package com.torvolio.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class XL {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Throwable e) {
		if (DEBUG) {
			Log.e(tag, "", e);
		}
	}
}
