// Stands in for the Rong Cloud IM SDK (io.rong.imkit.RongContext): the IM kit's application context,
// made by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		Context app = context.getApplicationContext();
		instance = new RongContext(app != null ? app : context);
	}

	public static RongContext getInstance() {
		return instance;
	}
}
