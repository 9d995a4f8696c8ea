/*
 * Holds a nested content object whose only field is one job detail.
 */
package com.torvolio.bean;

import com.torvolio.bean.jobbean.JobDetail;

public class InviteBean {

	public InviteContent content;
	
	public static class InviteContent {
		public JobDetail jobdetail;
	}
}
