/*
 * Serializable search hit for one member, with company, school and skill details, ids, and
 * relation flags.
 */
package com.torvolio.bean.connbean;

import java.io.Serializable;

public class SearchBean implements Serializable{
	public String name;
	public String hr_verified;
	public String hash;
	public String avatar;
	public long company_id;
	public String cb_usertype;
	public long memberid;
	public String company_name;
	public String job_title;

	public long referenceid;
	public String major_name;
	public long school_id;
	public String  bind_compname;
	public String  school_year_start;
	public String skills;
	public long user_id;
	public String membersince;
	public long bind_companyid;
	public String school_name;
	public String mb_usertype;

	/**
	 * Relation flags default to -1, a value apart from 0 or 1, so a flag never set can be told
	 * apart; isWait starts false.
	 */
	public int requester = -1;
	public int block = -1;
	public int accepted = -1;
	public int approved = -1;
	public int pending = -1;
	public int rejected = -1;
	public int removed  = -1;
	public boolean isWait = false;

}
