// Stand-in for the HSHttp library (com.hs.hshttplib): the request callback, every method a no-op
// by default; HSHttp calls them all on the main thread, onFinish last.
package com.hs.hshttplib;

import java.io.File;

public abstract class HttpCallBack {

	public void onPreStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(String t) {
	}

	public void onSuccess(File f) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}
