/*
 * Serializable keyed record for one user, holding an update time and a list of strings as its
 * value.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HrInterestedCompanys implements Serializable {
	   public int id;
	   public String key;
	   public String update_time;
	   public long user_id;
	   public ArrayList<String> value;
}
