package com.torvolio.bean.trend;

/**
 * Company and job details attached to a trend, such as company name, logo, job title and location.
 */
public class TrendExtraData {
	public long company_id;
	public String comp_name;
	public String company_logo;  //company icon
	public long job_id;
	public String job_title;
	public String salary_type;
	public String city;
	public String state;
	
	
}
