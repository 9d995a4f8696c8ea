/*
 * Holds an access token and its expires_in value, and is carried inside ChangePwdContentBean.
 */
package com.torvolio.bean.pwd;

public class ChangePwdBean {
	
	public String access_token;
	public int expires_in;
	
}
