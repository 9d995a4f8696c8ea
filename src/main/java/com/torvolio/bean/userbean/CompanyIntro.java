/*
 * Serializable experience entry holding both job fields and school fields in one shape, so one
 * type serves either kind; SchoolIntro mirrors it with cidl and an int level.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class CompanyIntro implements Serializable {

	public long cid;
	public String eid; //区分经历的id
	public String company_name;
	public String degree_level;
	public String job_text;
	public String job_title;
	/**职位类型*/
	public String id_pos_type;
	public String salary;
	/**
	 * Start and end years for work and for school are kept as separate string pairs.
	 */
	public String job_year_start;
	public String job_year_end;
	public String school_name;
	public String major_name;
	public String school_year_start;
	public String school_year_end;
	public String school_id;
	public String major_id;
	public String level;  //0:学校，1：工作
	public int id_degree_level; //学历
}
