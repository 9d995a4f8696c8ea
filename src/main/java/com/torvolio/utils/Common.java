package com.torvolio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.torvolio.application.PipaApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 常用工具: 字节长度, 日期/年龄换算, 图片尺寸后缀, 版本号, 手机号/邮箱校验
 */
public class Common {

	private static Common instance;

	public static synchronized Common getInstance() {
		if (instance == null) {
			instance = new Common();
		}
		return instance;
	}

	public int getVersionCode() {
		try {
			Context app = PipaApp.getInstance();
			PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按字节计长度: 中文等非 ASCII 字符算 2, 其余算 1
	 */
	public static int length(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/**
	 * "yyyy-MM-dd" 生日转毫秒, 无效日期(如 0000-00-00) 返回 0
	 */
	public static long getTimeLong(String dateofbirth) {
		return parse(dateofbirth, "yyyy-MM-dd");
	}

	/**
	 * 从给定时间到现在的整年数
	 */
	public static int getDifYear(long millis) {
		if (millis == 0) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			years--;
		}
		return years < 0 ? 0 : years;
	}

	public static long getLongDate(String date) {
		return parse(date, "yyyy-MM-dd");
	}

	/**
	 * "HH:mm" 转为当天的毫秒数, 无效时返回 0
	 */
	public static long getLongTime(String time) {
		if (time == null) {
			return 0;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[0].trim()) * 3600000L + Integer.parseInt(parts[1].trim()) * 60000L;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 头像缩略图后缀; 服务器直接返回原图, 不加参数
	 */
	public static String getOtheirLogo(int width, int height) {
		return "";
	}

	public static String getJobFairLogo(int width, int height) {
		return "";
	}

	public static boolean isPhone(String phone) {
		return FormatTools.isMobile(phone);
	}

	public static boolean isEmail(String email) {
		return FormatTools.isEmail(email);
	}

	private static long parse(String text, String pattern) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			Date date = format.parse(text.trim());
			return date == null ? 0 : date.getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
