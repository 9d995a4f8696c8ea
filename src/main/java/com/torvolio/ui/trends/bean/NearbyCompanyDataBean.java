/*
 * Serializable holder for a nearby-company result: a total and a list of Item records. Each Item
 * carries company, place and geo fields. Most are strings, location is a string array, and only
 * create_time and time are longs.
 */
package com.torvolio.ui.trends.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NearbyCompanyDataBean implements Serializable {

	public int total;
	
	public ArrayList<Item> list;
	
	public static class Item implements Serializable{
		
		public String sub_domain;
		public String geotable_id;
		public String type;
		public String user_id;
		public String district;
		public String company_logo;
		public String coord_type;
		public String uid;
		public String direction;
		public String weight;
		public String modify_time;
		public String comp_shortname;
		public String distance;
		public String city;
		public String title;
		public String company_id;
		public String[] location;
		public String is_test;
		public String industry;
		public String province;
		public String num_job_published;
		public String comp_name;
		public long create_time;
		public long time;
	}
	
}
