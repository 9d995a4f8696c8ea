/*
 * Display fields for one test entry: icon, title, description, alias, id, num and end_time_diff.
 */
package com.torvolio.bean.userbean;

public class AllPersonTestBean {
	public String icon;
	public String description;
	public String title;
	public String end_time_diff;
	public String id;
	public String alias;
	public String num;

}
