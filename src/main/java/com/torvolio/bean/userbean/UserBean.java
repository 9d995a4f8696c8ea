package com.torvolio.bean.userbean;

import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;
import java.util.List;

/**
 * Logged-in user, stored in the local database; fields marked json are saved as JSON text.
 */
public class UserBean implements Serializable {

	public String access_token;
	public long expires_in;
	public long id;
	public String name;
	public String hash;
	public String sex;
	public String dateofbirth;
	public String phone;
	public String email;
	public String profile_email;
	public String avatar;
	public String cb_usertype; // normal user:{1:学生 2:工作者 3:高级白领 4:主管 5:中层经理 6:高管 7:其他}
								// company user:{1:职员 2:主管 3:中层经理 4:高级经理 5:其他}
	public String mb_usertype; // 数字版包括了cb_usertype= 4有的所有字段 +
								// {5:HR 6:猎头}
	public String lastest_login;
	/**
	 * Kept together with access_token, which authenticates the user's requests.
	 */
	public String rc_token; // 认证信息
	public String state;
	public int id_state;
	public String city;
	public int id_city;
	/**
	 * Nested object stored as JSON because one column cannot hold it directly.
	 */
	@DBAnno(type = "json")
	public Completion completion;
	public int completed_person_test;
	/**
	 * The list is stored as JSON for the same reason as completion.
	 */
	@DBAnno(type = "json")
	public List<String> mobiles;
}
