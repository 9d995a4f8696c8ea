/*
 * Serializable experience entry with job and school fields, shaped like CompanyIntro but with cidl
 * and an int level.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class SchoolIntro implements Serializable {

	/**
	 * cidl is a long, named differently from the cid field in CompanyIntro.
	 */
	public long cidl;
	public String company_name;
	public String degree_level;
	public String eid; //区分工作经历
	public String job_text;
	public String job_title;
	public String salary;
	public String job_year_start;
	public String job_year_end;
	public String school_name;
	public String school_year_start;
	public String school_year_end;
	public String school_id;
	public String major_name;
	public String major_id;
	public int level;
	public int id_degree_level;
	/**职位类型*/
	public String id_pos_type;
}
