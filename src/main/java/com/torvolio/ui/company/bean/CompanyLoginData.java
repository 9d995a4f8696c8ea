/*
 * Plain holder of public account, contact and phone-approval fields, with no methods.
 */
package com.torvolio.ui.company.bean;

public class CompanyLoginData {

	public String  email;
	public long    id;
	public String  avatar;
	public String  name;
	public String  phone;
	public String  username;
	public int     phoneapproved;
}
