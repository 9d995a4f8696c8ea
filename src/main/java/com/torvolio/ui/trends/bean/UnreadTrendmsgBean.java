/*
 * Serializable response for unread trend messages. content wraps a total and a list of
 * UnreadTrendmsgData, each pairing message text and status flags with its related TrendData.
 */
package com.torvolio.ui.trends.bean;

import com.torvolio.bean.trend.TrendData;

import java.io.Serializable;
import java.util.ArrayList;

public class UnreadTrendmsgBean implements Serializable{
	
	public UnreadTrendmsgContent content;
	
	public static class UnreadTrendmsgContent implements Serializable{
		
		public int total;
		public ArrayList<UnreadTrendmsgData> list;
		
	}
	
	public static class UnreadTrendmsgData implements Serializable{
		
		public long id;
		public long user_id;
		public String type;
		public String verified;
		public String message;
		public TrendData data;
		public String validate_status;
		public String subject;
		public int toread;
		public int totrash;
		public long date;
		
	}
	
}
