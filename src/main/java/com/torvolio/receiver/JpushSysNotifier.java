/*
 * Called about 50 ms after a bindcompany push arrives.
 */
package com.torvolio.receiver;

public interface JpushSysNotifier {
	public void onNotification();
}
