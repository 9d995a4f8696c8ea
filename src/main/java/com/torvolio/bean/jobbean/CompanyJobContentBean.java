/*
 * Wraps a CompanyPositionsBean under a single content field.
 */
package com.torvolio.bean.jobbean;

public class CompanyJobContentBean {

	public CompanyPositionsBean content;

}
