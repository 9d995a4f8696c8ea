package com.torvolio.support;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志: 调试开关, 最低级别, 可选写入本地文件 (保留若干天)
 */
public class Log {

	private static boolean debug = true;
	private static int level = -1;
	private static File logDir;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * 最低输出级别 (android.util.Log 的 VERBOSE..ERROR), -1 表示全部
	 */
	public static void setLevel(int minLevel) {
		level = minLevel;
	}

	public static void setLocalLogFileOutput(Context context, int keepDays, boolean enable) {
		if (!enable || context == null) {
			logDir = null;
			return;
		}
		logDir = new File(context.getFilesDir(), "logs");
		logDir.mkdirs();
		File[] files = logDir.listFiles();
		long limit = System.currentTimeMillis() - keepDays * 24L * 3600 * 1000;
		if (files != null) {
			for (File f : files) {
				if (f.lastModified() < limit) {
					f.delete();
				}
			}
		}
	}

	public static void d(String tag, String msg) {
		print(android.util.Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		print(android.util.Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg) {
		print(android.util.Log.ERROR, tag, msg);
	}

	public static void e(String tag, Throwable t) {
		StringWriter sw = new StringWriter();
		if (t != null) {
			t.printStackTrace(new PrintWriter(sw));
		}
		print(android.util.Log.ERROR, tag, sw.toString());
	}

	private static void print(int priority, String tag, String msg) {
		if (priority < level) {
			return;
		}
		String text = String.valueOf(msg);
		if (debug) {
			android.util.Log.println(priority, tag, text);
		}
		File dir = logDir;
		if (dir != null) {
			Date now = new Date();
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
			String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now);
			synchronized (Log.class) {
				try {
					FileWriter w = new FileWriter(new File(dir, day + ".log"), true);
					w.write(time + " " + tag + ": " + text + "\n");
					w.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
