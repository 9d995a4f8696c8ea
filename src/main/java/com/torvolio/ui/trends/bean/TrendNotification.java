/*
 * Serializable notification holder whose total is a string, so readers must parse it; the nested
 * class holds one user's id, hash and avatar.
 */
package com.torvolio.ui.trends.bean;

import java.io.Serializable;

public class TrendNotification implements Serializable{

	public String total;
	
	public static class TrendNotificationData implements Serializable{
		
		public long user_id;
		public String userhash;
		public String avatar;
	}
}
