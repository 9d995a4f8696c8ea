package com.torvolio.utils;

import android.util.DisplayMetrics;

import com.torvolio.application.PipaApp;

/**
 * 屏幕信息, 由 PipaApp 启动时填入
 */
public class AppInfoUtil {

	public static int WIDTH;
	public static int HEIGHT;
	public static float DENSITY;

	public static int getScreenWidth() {
		if (WIDTH <= 0) {
			WIDTH = metrics().widthPixels;
		}
		return WIDTH;
	}

	public static int getScreenHeight() {
		if (HEIGHT <= 0) {
			HEIGHT = metrics().heightPixels;
		}
		return HEIGHT;
	}

	private static DisplayMetrics metrics() {
		return PipaApp.getInstance().getResources().getDisplayMetrics();
	}
}
