/*
 * Serializable entry for one recommended person, with profile details, recommendation time, a new
 * flag, and source data naming a job.
 */
package com.torvolio.bean.connbean;

import java.io.Serializable;

public class RecHumanIntro implements Serializable{

	public String usertype;
	public String avatar;
	public String job_title;
	public String name;
	public String city;
	public String company_name;
	public String school_name;
	public String major_name;
	public String cb_usertype;
	public String mb_usertype;
	public String hash;
	public String sex;
	public int avatarapproved;
	public long recommend_userid;
	
	public String state;
	public int recommend_time;
	public int is_new;
	public String source;
	public String dateofbirth;
	
	public RecSourceData source_data;

	/**
	 * Identity is recommend_userid alone, so two entries for the same user are equal whatever
	 * their source; the argument must be a non-null RecHumanIntro.
	 */
	@Override
	public boolean equals(Object arg) {

		RecHumanIntro hiO = (RecHumanIntro) arg;
		if (hiO.recommend_userid== this.recommend_userid) {

			return true;
		}

		return false;
	}
	
	
}
