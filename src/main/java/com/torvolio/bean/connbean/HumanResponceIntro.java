/*
 * Serializable profile of one person in a list, with identity ids, job, company and school
 * details, relation flag ints, verification fields and tags. Equality rests on the memberid and
 * referenceid pair alone.
 */
package com.torvolio.bean.connbean;

import com.torvolio.ui.label.bean.LabelBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HumanResponceIntro implements Serializable {

	public String ikey;
	
	public long id;
	public String avatar;
	public long memberid;
	public long referenceid;
	public String hash;
	//职位
	public String job_title;
	public String name;
	
	public String city;
	public String company_name;
	public String major_name;
	public String mb_usertype;
	public String sex;

	public long num_connection;
	public String description;

	public String type;	
	public String state;	
	public int block;
	public int accepted;
	public int approved;
	public int pending;
	public int rejected;
	public int removed;
	public int avatarapproved;
	public int status;
	
	public long school_id;
	public String  bind_companyid;
	public String school_name;
	public String school_year_start;
	public long numskills;
	public String skills;
	/**
	 * workexp defaults to the string "-1" and isChecked to 0, and both keep these values unless
	 * the response or a caller sets them.
	 */
	public String workexp = "-1";
	public int isChecked = 0;
	public String membersince;
	public String hr_job_title;
	public String hr_company_name;
	public long company_id;
	public String validate_status;	
	public String verified;
	public String reason; // "申请附言"
	public int requester;
	/**
	 * Starts false on every new instance.
	 */
	public boolean isDelStatus = false;

	public String degree_level;
	public String startsKey;
	public String lastupdatetime;
	
	public ArrayList<LabelBean> tag_list;

	/**
	 * Equal when both memberid and referenceid match, with all other fields ignored; the argument
	 * is cast unchecked, so it must be a non-null HumanResponceIntro.
	 */
	@Override
	public boolean equals(Object arg) {

		HumanResponceIntro hiO = (HumanResponceIntro) arg;
		if (hiO.memberid == this.memberid &&hiO.referenceid==this.referenceid) {

			return true;
			
		}
		return false;
	}
}
