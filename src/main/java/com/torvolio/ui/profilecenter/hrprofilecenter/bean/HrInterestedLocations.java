/*
 * Serializable keyed record for one user. Its value is a list of LocationData entries, and each
 * entry holds numeric state and city ids alongside state and city strings.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HrInterestedLocations implements Serializable {
	   public int id;
	   public String key;
	   public String update_time;
	   public long user_id;
	   public ArrayList<LocationData> value;
	   
	   public static class LocationData implements Serializable{
	       public int id_state;
	       public int id_city;
	       public String state;
	       public String city;
	   }
	   
}
