// Stands in for the Rong Cloud IM SDK (io.rong.common.RLog): error log lines.
package io.rong.common;

import android.util.Log;

public class RLog {

	public static int e(Object obj, String tag, String msg) {
		return Log.e(tag, (obj == null ? "" : obj.getClass().getSimpleName() + ": ") + msg);
	}
}
