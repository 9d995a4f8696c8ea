/*
 * Wraps a ChangePwdBean under a content field, adding one level of response nesting.
 */
package com.torvolio.bean.pwd;

public class ChangePwdContentBean {
	public ChangePwdBean content;
	
}
