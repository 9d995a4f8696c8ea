/*
 * Serializable keyed record for one user, holding an update time and a single string value.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import java.io.Serializable;

public class HrInterestedSex implements Serializable {
	   public int id;
	   public String key;
	   public String update_time;
	   public long user_id;
	   public String value;
}
