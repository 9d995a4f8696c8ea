/*
 * Holds one NotificationData of int counters, one field per notification kind, and is itself
 * wrapped by NotificationContentBean.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class NotificationBean implements Serializable {
	public NotificationData notification;

	/**
	 * Static and serializable, so it needs no outer NotificationBean instance; each field is an
	 * int, and any field left unset stays 0.
	 */
	public static class NotificationData implements Serializable {
		public int bindcompany;
		public int boardcast;
		public int applied;
		public int connection;
		public int resumestats;
		public int jobstats;
		public int jobrecommend;
		public int trend;
		public int unreadjobfairs;
		public int apply_unfinish;
		public int interview_unfinish;
		public int trends_comment;
		public int trends_like;
		public int num_jobstats;
		public int num_resumestats;
		public int im;

		public int event;
		public int partynotice;
		public int jobfairnotice; // 招聘会通知
		public int interview;
	}

}
