/*
 * Wraps a company id, name and logo under content; the inner class is non-static, so it is tied to
 * an outer instance.
 */
package com.torvolio.bean.userbean;

public class BindCompanyBean {

	public BindCompanyBeanContent content;
	
	public class BindCompanyBeanContent{
		public String company_i; 
		public String company_name;
		public String company_logo;
	}
}
