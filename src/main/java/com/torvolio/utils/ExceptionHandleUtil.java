package com.torvolio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常: 把堆栈写入 files/crash/ 后交给原来的处理器
 */
public class ExceptionHandleUtil implements Thread.UncaughtExceptionHandler {

	private final File dir;
	private final Thread.UncaughtExceptionHandler previous;

	private ExceptionHandleUtil(Context context, Thread.UncaughtExceptionHandler previous) {
		this.dir = new File(context.getFilesDir(), "crash");
		this.previous = previous;
	}

	public static void register(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof ExceptionHandleUtil) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandleUtil(context, current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			dir.mkdirs();
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".txt";
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception ignored) {
		}
		XL.e("ExceptionHandleUtil", ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
