/*
 * Serializable profile data whose work and school entries sit in two string-keyed maps, next to
 * location ids and names.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;
import java.util.HashMap;

public class MatchDataBean implements Serializable {

	public String name;
	public String sex;
	public String dateofbirth;
	public String phone;
	public String email;
	public HashMap<String, CompanyIntro> companylist;
	public HashMap<String, SchoolIntro> schoollist;
	public int workexp;
	public long id_state;
	public String state;
	public long id_city;
	public String city;
}
