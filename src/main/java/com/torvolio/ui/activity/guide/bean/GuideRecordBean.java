/*
 * Serializable record of a user type and login user, with guide IDs marked for JSON storage.
 */
package com.torvolio.ui.activity.guide.bean;

import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记录使用者的引导页面
 * 
 */
public class GuideRecordBean implements Serializable{

	public String user_type;

	public String login_user;

	// 添加进去表明用户对改元素已添加
	@DBAnno(type = "json")
	public ArrayList<Integer> guide_type;

}
