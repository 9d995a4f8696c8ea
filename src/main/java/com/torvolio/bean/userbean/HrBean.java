/*
 * Serializable HR user profile with employer and user ids, name, job title, avatar, hash, and
 * integer verified and validate_status values.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class HrBean implements Serializable {

	public long employer_id;
	public long user_id;
	public String name;
	public String jobtitle;
	public String sex;
	public String dateofbirth;
	public String avatar;
	public String hash;
	public int verified;
	public int validate_status;
}
