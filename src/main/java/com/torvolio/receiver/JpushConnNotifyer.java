/*
 * Receives the name, hash, user id and avatar of a new connection.
 */
package com.torvolio.receiver;

public interface JpushConnNotifyer {
	public void onNewConn(String nicheng, String hash, String userid, String avatar);
}
