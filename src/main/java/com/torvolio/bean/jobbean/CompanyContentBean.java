/*
 * Wraps one CompanyBean under a single content field.
 */
package com.torvolio.bean.jobbean;

public class CompanyContentBean {

	public CompanyBean content;

}
