/*
 * Login identity and profile basics for one user, where equals matches an account by its login
 * email or login mobile.
 */
package com.torvolio.bean.localmodel;

/**
 * 本地存储的user信息
 */
public class LocalUserData {

	public String login_email;
	
	public String login_mobile;

	public String user_name;

	public String user_avatar;

	public String phone;
	
	/**
	 * Also accepts a String, which matches when it equals either login field. Two records match
	 * when their login emails are equal and non-null, or else their login mobiles are. For
	 * example, records with different emails but the same mobile still match.
	 */
	@Override
	public boolean equals(Object data) {
		if (data == null) {
			return false;
		}
		if (!(data instanceof LocalUserData)) {
			
			if(data instanceof String){
				if(data.equals(login_email)||data.equals(login_mobile)){
					return true;
				}
				return false;
			}else{
				return false;
			}
			
		}
		LocalUserData account = (LocalUserData) data;
		if (login_email != null && login_email.equals(account.login_email)) {
			return true;
		}
		if(login_mobile != null && login_mobile.equals(account.login_mobile)){
			return true;
		}
		return false;
	}

}
