package com.torvolio.bean.nearbys;

import com.torvolio.bean.trend.TrendData;

/**
 * 附近的人数据
 *
 */
public class NearByData {
	/**
	 * 对于HR 此处存放的是曾经是求职者的信息
	 */
	public String avatar;                 // 头像
	public String company_name;           // 公司名称
	public String position;               // 职位
	public String user_hash;              // 头像 的 hash
	/**
	 * Distance from the current user, as a float.
	 */
	public float distance;                // 距离
	public String dateofbirth;            // 出生年月日
	public String name;                   // 名字
	/**
	 * Kept as a String here, unlike the long user_id in MessageIntro.
	 */
	public String user_id;                // user_id
	public TrendData trend;               // trend数据
	
	
	public String sex;                    // 性别
	public String mb_usertype;            // MB认证信息
	public String cb_usertype;            // CB认证信息
	public String verified;               // bigV
	
	
	
	/**
	 * 对于HR 以下信息不存在
	 */
	public String hr_job_title;           // 职位
	public String hr_company_name;        //  企业名称
	public String validate_status;        // HR的 CA认证信息
}
