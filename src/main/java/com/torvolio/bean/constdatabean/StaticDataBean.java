/*
 * Serializable set of integer-keyed lookup tables: most map an id to a display name, while
 * job_spec, job_pos, city and jobtypes map ids to fuller records.
 */
package com.torvolio.bean.constdatabean;

import java.io.Serializable;
import java.util.HashMap;

public class StaticDataBean implements Serializable{
	
	public HashMap<Integer, String> job_categ;
	/**
	 * Each JobSpec's id_category is looked up in job_categ when specializations are grouped by
	 * category name.
	 */
	public HashMap<Integer, JobSpec> job_spec;
	
	/** key:专业位置id*/
	public HashMap<Integer, JobPos> job_pos;
	public HashMap<Integer, City> city;
	public HashMap<Integer, String> current_stat;
	public HashMap<Integer, String> industry;
	public HashMap<Integer, String> jobtype;
	public HashMap<Integer, String> comp_type;
	public HashMap<Integer, String> comp_size_type;
	public HashMap<Integer, String> province;
	public HashMap<Integer, String> degree_level;
	public HashMap<Integer, String> entry_deadline;
	
	/** key:猎头行业id*/
	public HashMap<Integer, Jobtypes> jobtypes;
	
	/** 年限*/
	public HashMap<Integer, String> skill_exp;
	/**
	 * Like the other name tables, an id-to-name map; none of the helpers shown read it.
	 */
	public HashMap<Integer, String> marriage;

}
