// Stand-in for ShareSDK: one Platform per name (and application), so what it shared can be read back.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = platforms.get(name);
		if (p == null || p.getContext() != context.getApplicationContext()) {
			p = new Platform(context.getApplicationContext(), name);
			platforms.put(name, p);
		}
		return p;
	}

	public static int getSDKVersionCode() {
		return 1;
	}
}
