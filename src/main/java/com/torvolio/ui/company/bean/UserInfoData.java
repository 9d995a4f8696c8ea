/*
 * Serializable holder of public user fields: account, contact details, two user-type strings and a
 * numeric id, with no methods.
 */
package com.torvolio.ui.company.bean;

import java.io.Serializable;

public class UserInfoData implements Serializable{

	public String account;
	public String phoneapproved;
	public String email;
	public String mb_usertype;
	public String cb_usertype;
	public String phone;
	public String name;
	public long    user_id;
}
