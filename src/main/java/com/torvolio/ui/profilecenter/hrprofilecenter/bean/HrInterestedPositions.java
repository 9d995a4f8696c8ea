/*
 * Serializable keyed record for one user. Its value is a list of PositionData entries, and each
 * entry holds id_cat, id_pos_type and id_pos2_type numbers plus an id_pos_type_text string.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HrInterestedPositions implements Serializable {
	   public int id;
	   public String key;
	   public String update_time;
	   public long user_id;
	   public ArrayList<PositionData> value;
	   
	   public static class PositionData implements Serializable{
	       public int id_cat;
	       public int id_pos_type;
	       public int id_pos2_type;
	       public String id_pos_type_text;
	   }
}
