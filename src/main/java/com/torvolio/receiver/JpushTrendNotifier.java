/*
 * Called when a trends_like or trends_comment push arrives.
 */
package com.torvolio.receiver;

public interface JpushTrendNotifier {
	public void onNewTrendMsg();
}
