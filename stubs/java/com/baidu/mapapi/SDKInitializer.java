// Stand-in for the Baidu map SDK: there is no key to check and no engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
