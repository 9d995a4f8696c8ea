/*
 * Wraps a nested Content that pairs a UserBean with a JobIntro, both levels Serializable.
 */
package com.torvolio.bean.invitebean;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.userbean.UserBean;

import java.io.Serializable;

public class InviteRegisterBean implements Serializable{

	public Content content;
	
	public static class Content implements Serializable{
		public UserBean userinfo;
		
		public JobIntro jobdetail;
	}
}
