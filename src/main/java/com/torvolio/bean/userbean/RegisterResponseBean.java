/*
 * Pairs the registered UserBean with its MatchDataBean profile data.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class RegisterResponseBean implements Serializable {
	public UserBean userinfo;
	public MatchDataBean match_data;
}
