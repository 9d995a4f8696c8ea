/*
 * Called with no arguments on interview, job-status and other secretary-type pushes.
 */
package com.torvolio.receiver;

public interface JpushSecretaryNotifyer {
	public void onNewNotice();
}
