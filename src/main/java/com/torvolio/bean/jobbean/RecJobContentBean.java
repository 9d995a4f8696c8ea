/*
 * Wraps one JobBean list under a single content field.
 */
package com.torvolio.bean.jobbean;

public class RecJobContentBean {

	public JobBean content;
}
