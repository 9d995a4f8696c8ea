/*
 * Job recommendation display fields: company avatar and name, job title, and unread kept as a
 * string.
 */
package com.torvolio.bean.userbean;

public class JobRecommendBean {
	public String comp_avatar;
	public String comp_name;
	public String job_title;
	public String unread;
}
