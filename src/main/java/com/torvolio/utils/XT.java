package com.torvolio.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvolio.application.PipaApp;

/**
 * 短提示 Toast, 可在任意线程调用
 */
public class XT {

	private static Toast toast;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(msg);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showNow(msg);
				}
			});
		}
	}

	private static void showNow(String msg) {
		if (toast == null) {
			toast = Toast.makeText(PipaApp.getInstance(), String.valueOf(msg), Toast.LENGTH_SHORT);
		} else {
			toast.setText(String.valueOf(msg));
		}
		toast.show();
	}
}
