package com.torvolio.bean.userbean;

import java.io.Serializable;

/**
 * Profile completeness, with total as the overall figure and one part per section.
 */
public class Completion implements Serializable {

	public int total;  //用户资料完整度
	public Basic basic; //基本资料
	public Summary summary; //个人简介
	public Workexp workexp; //工作经历
	public Intention intention;//求职意向
	public Education education;//教育经历
	public Attachment attachment;//附件简历
	public Skill skill; //职业技能
	public Projectexp projectexp; //项目经历
	
}
