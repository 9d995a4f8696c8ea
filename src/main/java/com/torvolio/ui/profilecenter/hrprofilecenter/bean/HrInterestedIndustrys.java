/*
 * Serializable keyed record for one user. Its value is a list of IndustryData entries, and each
 * entry pairs an id_industry number with an industry string.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HrInterestedIndustrys implements Serializable {
	   public int id;
	   public String key;
	   public String update_time;
	   public long user_id;
	   public ArrayList<IndustryData> value;
	   public static class IndustryData implements Serializable{
	       public int id_industry;
	       public String industry;
	   }
}
