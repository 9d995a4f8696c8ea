/*
 * Groups a UserBean with company login data and user info data from the company UI package.
 */
package com.torvolio.bean.userbean;

import com.torvolio.ui.company.bean.CompanyLoginData;
import com.torvolio.ui.company.bean.UserInfoData;

public class UserContentBean {

	public UserBean content;
	public CompanyLoginData company_info;
	public UserInfoData user_info;
}
